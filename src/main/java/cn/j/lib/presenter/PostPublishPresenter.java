/*
 * Ties the post editor view to the network: each call starts an Rx job on the io thread and hands
 * its result to IPostPublish on the main thread, and every subscription is kept so release cancels
 * pending work. Publishing runs compressImage, then uploadMedia, which turns each file into a url;
 * the view then calls postPublish with the uploaded media. optionsListData is shared with the
 * view, and sourceFrom and postType must be set before the events and the publish that read them.
 */
package cn.j.lib.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.j.lib.model.CommonStatusModel;
import cn.j.lib.model.ImageTag;
import cn.j.lib.model.MomentUploadMedia;
import cn.j.lib.model.PostPublishRequest;
import cn.j.lib.model.UploadDetailInfo;
import cn.j.lib.model.VisibleOptionsData;
import cn.j.lib.net2.HttpApi;
import cn.j.lib.net2.UrlConfig;
import cn.j.lib.presenter.iview.IPostPublish;
import cn.j.lib.utils.ImgUtil;
import cn.j.lib.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Post editor logic: recent media for the quick row, visibility options, topics, compression,
 * upload (api/getUploadInfo, then a PUT of each file), publishing and the editor's statistics.
 */
public class PostPublishPresenter extends BasePresenter<IPostPublish> {
    private static final String TAG = "PostPublishPresenter";
    /**
     * Refilled in place by fetchVisibleOptions; the view and the visibility popup hold this same
     * instance.
     */
    private final List<VisibleOptionsData> optionsListData = new ArrayList<>();
    /**
     * Sent as the from of every event and as its subTypeId when the event gives none; null until
     * setSourceFrom.
     */
    private String sourceFrom;
    /**
     * Copied into each publish request; 0 if setPostType was never called.
     */
    private int postType;

    public PostPublishPresenter(Context context, IPostPublish iview) {
        super(context, iview);
    }

    @Override
    public void release() {
        unSubcription();
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public List<VisibleOptionsData> getOptionsListData() {
        return optionsListData;
    }

    /**
     * Only the first item decides, so a list starting with a video counts as video whatever
     * follows; a null or empty list is not video.
     */
    public boolean isVideo(List<LocalMedia> list) {
        return list != null && !list.isEmpty() && list.get(0) != null
                && PictureMimeType.isPictureType(list.get(0).getPictureType()) == PictureConfig.TYPE_VIDEO;
    }

    /**
     * The newest pictures and videos of the device, newest first, as a fresh list each time; an
     * empty list when they can't be read (no permission).
     */
    public void getRecentImageList(int count) {
        addSubscription(Observable.fromCallable(() -> {
                    List<LocalMedia> list = new ArrayList<>();
                    // Read by index in the loop below, so this order must match getInt(0) through
                    // getLong(5).
                    String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION};
                    String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
                    // Newest first by DATE_ADDED; a null cursor or a query error, such as a
                    // missing permission, leaves the list empty instead of failing the stream.
                    try (Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                            selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                        // Stops at count rows: count 10 with 3 files gives 3, and a count of 0 or
                        // less gives an empty list.
                        while (c != null && c.moveToNext() && list.size() < count) {
                            LocalMedia media = new LocalMedia();
                            media.setOriginId(c.getInt(0));
                            media.setPath(c.getString(1));
                            media.setPictureType(c.getString(2));
                            media.setWidth(c.getInt(3));
                            media.setHeight(c.getInt(4));
                            media.setDuration(c.getLong(5));
                            list.add(media);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "recent media: " + e);
                    }
                    return list;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> iview.getQuickSelectImageSuccess(list), Throwable::printStackTrace));
    }

    public void fetchVisibleOptions() {
        addSubscription(HttpApi.getInstance().fetchVisibleOptions(UrlConfig.BASE_URL + UrlConfig.HTTP_FETCH_VISIBLE_OPTIONS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The same list instance is kept, so the popup's pick is what the view reads.
                    optionsListData.clear();
                    // A null reply or list leaves the options empty, and the view is still told.
                    if (data != null && data.getList() != null) {
                        optionsListData.addAll(data.getList());
                    }
                    iview.getVisibleOptionsSuccess(optionsListData);
                }, Throwable::printStackTrace));
    }

    public void fetchTopicList(String inputTopic, String pageRecord) {
        // A null reply reaches the view as null, not an empty list; pageRecord is passed through
        // unchanged.
        addSubscription(HttpApi.getInstance().fetchTopicList(UrlConfig.BASE_URL + UrlConfig.HTTP_FETCH_MOMENT_POST_TOPIC, inputTopic, pageRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> iview.getQuickTopicTextSuccess(data == null ? null : data.getList()), Throwable::printStackTrace));
    }

    /**
     * Saves the video's cover as a file (its thumb path). A video is sent as it is, so its
     * compressed path is its own path.
     */
    public void setVideoThumbPath(Bitmap bitmap, LocalMedia media, boolean isVideo) {
        if (!isVideo || bitmap == null || media == null) {
            return;
        }
        // Named by the current time in the picture library's cache folder, so each cover gets its
        // own file.
        String thumb = PictureFileUtils.getDiskCacheDir(context) + File.separator + "thumb_" + System.currentTimeMillis() + ".jpg";
        ImgUtil.saveBitmap(bitmap, thumb);
        media.setThumbPath(thumb);
        // Filling compressPath makes uploadMedia send the original video file.
        media.setCompressPath(media.getPath());
    }

    /**
     * Compresses the local pictures not compressed yet; with upload, the whole list is uploaded
     * afterwards (a video without compression) and the view gets the uploaded media.
     */
    public void compressImage(List<LocalMedia> list, boolean upload) {
        List<LocalMedia> toCompress = new ArrayList<>();
        // A video list compresses nothing; among pictures, remote urls, empty paths and items
        // already compressed are skipped.
        if (!isVideo(list)) {
            for (LocalMedia media : list) {
                if (!TextUtils.isEmpty(media.getPath()) && !PictureMimeType.isHttp(media.getPath()) && TextUtils.isEmpty(media.getCompressPath())) {
                    toCompress.add(media);
                }
            }
        }
        // With nothing to compress, for example all remote or a video, the upload starts at once;
        // without upload nothing happens.
        if (toCompress.isEmpty()) {
            if (upload) {
                uploadMedia(list);
            }
            return;
        }
        // The compression runs outside the kept subscriptions, so release does not stop it and an
        // upload can still begin afterwards.
        Luban.with(context).loadMediaData(toCompress).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<LocalMedia> compressed) {
                if (upload) {
                    // The whole original list is uploaded, not only the compressed items, so items
                    // that needed no compression are included.
                    uploadMedia(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "compress: " + e);
                // Without upload a compression error is only logged.
                if (upload) {
                    iview.publishResult(e.getMessage(), false);
                }
            }
        }).launch();
    }

    private void uploadMedia(List<LocalMedia> list) {
        boolean video = isVideo(list);
        // Copied so later changes to the caller's list don't alter the run; concatMap uploads one
        // item at a time, keeping the input order, and an empty list reaches uploadSuccess as an
        // empty list.
        addSubscription(Observable.from(new ArrayList<>(list))
                .concatMap(media -> {
                    String file = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
                    // A video is measured by its saved thumb, which also becomes its cover; a
                    // picture is measured from the file it sends.
                    String cover = video ? media.getThumbPath() : file;
                    // Pictures send no cover, so their coverUrl is null; a video with no thumb
                    // sends none either.
                    Observable<String> coverUrl = video && !TextUtils.isEmpty(cover) ? upload(cover) : Observable.just(null);
                    // zip waits for both uploads of the item; any failed upload ends the whole run
                    // and reaches the view as a failed publish.
                    return Observable.zip(upload(file), coverUrl, (url, coverUrlText) -> {
                        MomentUploadMedia uploaded = new MomentUploadMedia();
                        uploaded.setUrl(url);
                        uploaded.setCoverUrl(coverUrlText);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the image size, without decoding pixels.
                        options.inJustDecodeBounds = true;
                        if (!TextUtils.isEmpty(cover)) {
                            BitmapFactory.decodeFile(cover, options);
                        }
                        // When the cover can't be read the media store's size is kept, for example
                        // a video without a thumb keeps the width and height of its media.
                        uploaded.setWidth(options.outWidth > 0 ? options.outWidth : media.getWidth());
                        uploaded.setHeight(options.outHeight > 0 ? options.outHeight : media.getHeight());
                        return uploaded;
                    });
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploaded -> iview.uploadSuccess(uploaded), e -> iview.publishResult(errorMessage(e), false)));
    }

    /**
     * One file: a remote url is kept; a local file gets its upload place from api/getUploadInfo
     * and is put there. Gives the file's url once uploaded.
     */
    private Observable<String> upload(String path) {
        // An http url is already uploaded and is returned as its own url.
        if (PictureMimeType.isHttp(path)) {
            return Observable.just(path);
        }
        int dot = path.lastIndexOf('.');
        // The extension after the last dot: "/a/b.jpg" gives "jpg", and a name without a dot gives
        // "".
        String suffix = dot < 0 ? "" : path.substring(dot + 1);
        return HttpApi.getInstance().fetchUploadInfo(UrlConfig.BASE_URL + UrlConfig.HTTP_FETCH_UPLOAD_INFO, suffix)
                .concatMap(info -> {
                    // Only the first entry is used, one per requested file; an empty list throws
                    // and ends the upload as an error.
                    UploadDetailInfo detail = info.getUploadInfoList().get(0);
                    // The PUT's reply is ignored; the result is the url from the upload info.
                    return HttpApi.getInstance().uploadFile(detail.getUploadUrl(), path, info.getMimeType())
                            .map(reply -> detail.getUrl());
                });
    }

    /**
     * Sends the uploaded media with the text, tags and chosen visibility; success shows the
     * reply's message, failure the server's message or the error's text.
     */
    public void postPublish(List<MomentUploadMedia> mediaList, String content, ArrayList<ImageTag> tagList, int visibleStatus) {
        PostPublishRequest request = new PostPublishRequest();
        request.setContent(content);
        request.setTagList(tagList);
        request.setVisibleStatus(visibleStatus);
        request.setPostType(postType);
        request.setMultimediaList(mediaList);
        addSubscription(HttpApi.getInstance().postPublish(UrlConfig.BASE_URL + UrlConfig.HTTP_PUBLISH_MOMENT_POST, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> iview.publishResult(messageOf(json), true), e -> iview.publishResult(errorMessage(e), false)));
    }

    private static String messageOf(JsonObject json) {
        // Only a primitive "message" counts; a missing, null or object value gives "", never null.
        return json != null && json.has("message") && json.get("message").isJsonPrimitive() ? json.get("message").getAsString() : "";
    }

    /**
     * The server's own message when its error reply carries one, else the error's text.
     */
    private static String errorMessage(Throwable e) {
        LogUtil.e(TAG, "post: " + e);
        // Only an HTTP error reply has a body to read; other errors go straight to their own
        // message.
        if (e instanceof HttpException && ((HttpException) e).response().errorBody() != null) {
            try {
                // The error body can be read only once; text that isn't JSON throws and is
                // ignored, falling back to the error's text.
                String message = messageOf(new Gson().fromJson(((HttpException) e).response().errorBody().string(), JsonObject.class));
                if (!TextUtils.isEmpty(message)) {
                    return message;
                }
            } catch (Exception ignored) {
            }
        }
        return e.getMessage();
    }

    /**
     * What the post holds, for the post button's statistics, e.g. "video_tag_topic" or "image".
     */
    public String GetPostExt(List<LocalMedia> list, boolean hasTag, boolean hasTopic) {
        // A null or empty list gives "text"; for example two pictures with a tag and no topic give
        // "image_tag".
        String ext = list == null || list.isEmpty() ? "text" : isVideo(list) ? "video" : "image";
        return ext + (hasTag ? "_tag" : "") + (hasTopic ? "_topic" : "");
    }

    private void reportPostCommonStatus(String itemId, String subTypeId) {
        // Like TakePhotoPresenter: the event is made from Unity's COMMON_STATUS template; without one
        // nothing is sent.
        CommonStatusModel model = new Gson().fromJson(UrlConfig.COMMON_STATUS, CommonStatusModel.class);
        if (model == null) {
            return;
        }
        // A fresh model is made from the template for each event; itemId names the control, such
        // as "Post_album".
        model.setAction("count");
        model.setTypeId("postPublish");
        model.setItemId(itemId);
        // subTypeId falls back to sourceFrom when the event gives none.
        model.setSubTypeId(subTypeId != null ? subTypeId : sourceFrom);
        model.setFrom(sourceFrom);
        // A new uuid for each event, so repeated events stay distinct.
        model.setUuid(UUID.randomUUID().toString());
        reportCommonStatus(model);
    }

    public void reportPostInputCommonStatus() {
        reportPostCommonStatus("Post_input", null);
    }

    public void reportPostClickBackCommonStatus() {
        reportPostCommonStatus("Post_back", null);
    }

    public void reportPostClickCameraCommonStatus() {
        reportPostCommonStatus("Post_camera", null);
    }

    public void reportPostClickAlbumCommonStatus() {
        reportPostCommonStatus("Post_album", null);
    }

    public void reportPostSelectTopicCommonStatus(String topic) {
        // A null topic falls back to sourceFrom as the subTypeId.
        reportPostCommonStatus("Post_topic", topic);
    }

    public void reportPostHasPhotoCommonStatus() {
        reportPostCommonStatus("Post_hasPhoto", null);
    }

    public void reportBtnPostCommonStatus(String visible, String ext) {
        // subTypeId joins the visibility and GetPostExt's result, so visible "v" and ext
        // "image_tag" give "v_image_tag".
        reportPostCommonStatus("Post_btn", visible + "_" + ext);
    }
}
