/*
 * Uploads a local image, loads the list of available styles and asks the server to convert the
 * uploaded image into a chosen style, reporting each outcome to the IStyleCrop view. uploadImg
 * records the path and, once the server returns an image id, starts stylizeConvert if a style id
 * was given. getStylizeList caches the styles that checkStylizeConvert later indexes by position.
 * checkStylizeConvert either converts the cached image id at once or uploads again with the chosen
 * style. Every request runs on the io scheduler, delivers on the main thread and is registered
 * with addSubscription so that release() can cancel it.
 */
package cn.j.lib.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.j.lib.model.ImgData;
import cn.j.lib.model.StyleData;
import cn.j.lib.model.StyleList;
import cn.j.lib.net2.HttpApi;
import cn.j.lib.net2.UrlConfig;
import cn.j.lib.presenter.iview.IStyleCrop;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StyleCropPresenter extends BasePresenter<IStyleCrop> {
    /**
     * Server id from the last successful upload. While it is empty, a style pick triggers a fresh
     * upload instead of a conversion.
     */
    private String imageId;
    /**
     * Filled by getStylizeList; the list must have arrived before checkStylizeConvert is called,
     * because that method indexes it.
     */
    private List<StyleData> styleData;
    /**
     * Kept so that a later style pick can upload the same image again.
     */
    private String originalPath;

    public StyleCropPresenter(Context context, IStyleCrop iStyleCrop) {
        super(context, iStyleCrop);
    }

    @Override
    public void release() {
        unSubcription();
    }

    public void uploadImg(String path, String styleId) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Stored before the request starts, so a re-upload is still possible even if this upload
        // fails.
        originalPath = path;
        try {
            addSubscription(HttpApi.getInstance().uploadImg(UrlConfig.BASE_URL + "stylize/upload", path.replace("file://", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ImgData>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed upload for a picked style fails that conversion.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (!TextUtils.isEmpty(styleId)) {
                                iview.stylizeConvertFail(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(ImgData imgData) {
                            // Cached so that later style picks skip the upload and convert
                            // directly.
                            imageId = imgData.getImageId();
                            // An empty styleId means upload only, with no conversion.
                            if (!TextUtils.isEmpty(styleId)) {
                                stylizeConvert(imageId, styleId);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getStylizeList() {
        addSubscription(HttpApi.getInstance().getStylizeList(UrlConfig.BASE_URL + "stylize/list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StyleList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(StyleList styleList) {
                        // Cached so that checkStylizeConvert can map a list position to a style
                        // id.
                        styleData = styleList.getList();
                        iview.getStylizeListSuccess(styleList.getList());
                    }
                }));
    }

    public void checkStylizeConvert(int position) {
        // No uploaded image yet, so upload again with the picked style; the conversion then starts
        // from onNext.
        if (TextUtils.isEmpty(imageId)) {
            uploadImg(originalPath,styleData.get(position).getStyleId());
            return;
        }
        stylizeConvert(imageId, styleData.get(position).getStyleId());
    }

    private void stylizeConvert(String imageId, String styleId) {
        addSubscription(HttpApi.getInstance().stylizeConvert(UrlConfig.BASE_URL + "stylize/convert", imageId, styleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ImgData>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Conversion errors reach the view. List errors are only printed.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        iview.stylizeConvertFail(e.getMessage());
                    }

                    @Override
                    public void onNext(ImgData imgData) {
                        // The view receives the URL of the converted image.
                        iview.stylizeConvertSuccess(imgData.getUrl());
                    }
                }));
    }
}
