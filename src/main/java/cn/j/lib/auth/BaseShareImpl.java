package cn.j.lib.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.j.lib.net2.support.JcnIOListener;

import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Share helpers shared by the platforms.
 */
public class BaseShareImpl {

    /**
     * Decodes a local file or downloads an http(s) URL on an io thread; the listener runs on the
     * main thread, with null when the data is no image.
     */
    public static void getBitmapPath(String pathOrUrl, JcnIOListener<Bitmap> listener) {
        Observable.fromCallable(() -> {
            if (!pathOrUrl.startsWith("http")) return BitmapFactory.decodeFile(pathOrUrl);
            try (InputStream in = new URL(pathOrUrl).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onComplete, listener::onError);
    }
}
