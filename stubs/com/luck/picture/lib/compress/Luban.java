// Stand-in for the customised picture picker's compression (com.luck.picture.lib, not served).
// Compresses each picture of the list (its cut picture once cropped) on a background thread:
// files of at most ignoreBy KB keep their path; larger ones are scaled to at most 1280 px on the
// long side and written to the cache folder (PNG when alpha is kept, else JPEG 60). The compressed
// path is set on each entry; videos are passed on unchanged. The listener is called on the main thread.
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private final Context context;
    private List<LocalMedia> medias = new ArrayList<>();
    private int ignoreBy = 100;
    private boolean focusAlpha;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban loadMediaData(List<LocalMedia> medias) {
        this.medias = medias;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreBy = sizeKb;
        return this;
    }

    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onStart();
        new Thread(() -> {
            try {
                for (LocalMedia media : medias) {
                    if (media != null && PictureMimeType.isPictureType(media.getPictureType()) != PictureConfig.TYPE_VIDEO) {
                        compress(media);
                    }
                }
                main.post(() -> { if (listener != null) listener.onSuccess(medias); });
            } catch (Exception e) {
                main.post(() -> { if (listener != null) listener.onError(e); });
            }
        }).start();
    }

    private void compress(LocalMedia media) throws IOException {
        String source = media.isCut() && !TextUtils.isEmpty(media.getCutPath()) ? media.getCutPath() : media.getPath();
        File in = new File(source);
        if (!in.isFile()) throw new IOException("no file " + source);
        if (in.length() <= ignoreBy * 1024L) {
            media.setCompressPath(source);
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > 1280) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source, o);
        if (bitmap == null) throw new IOException("cannot decode " + source);
        boolean png = focusAlpha && ".png".equalsIgnoreCase(PictureMimeType.getLastImgType(source));
        File out = new File(PictureFileUtils.getDiskCacheDir(context), System.nanoTime() + (png ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, os);
        }
        bitmap.recycle();
        media.setCompressPath(out.getPath());
        media.setCompressed(true);
    }
}
