/*
 * Opens a media picker as soon as it is created, then processes the picked items according to the
 * inherited photoInfo's use type. Pinch-face picks run face detection off the main thread, save a
 * compressed copy, and pass the image and face data to sendImageToUnity; when no face is found,
 * the picker reopens with a toast. Background-customisation picks go straight to onResult.
 * Photo-wall picks are center-cropped by startJcnAutoCrop. All other types get thumbnails and
 * recompressed copies before the list is sent as JSON to photoInfo's back class and method. Both
 * Unity paths finish the activity once the message is sent.
 */
package cn.j.lib.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.lib.model.UploadPhotoInfo;
import cn.j.lib.utils.ConUtil;
import cn.j.lib.utils.FaceUtil;
import cn.j.lib.utils.ImgUtil;
import cn.j.lib.utils.st.PhotoFaceDetectUtil;
import cn.j.muses.model.FaceModel;
import cn.j.muses.model.STFace106;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.luck.picture.lib.tools.ToastCompat;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectPhotoActivity extends BaseMediaActivity {
    private String fileName;
    private String faceJson;

    /**
     * Overridden with an empty body, so nothing happens when the base class calls it.
     */
    @Override
    protected void showSettingLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens immediately; its result comes back through onActivityResult.
        jumpToSelect();
    }

    private PhotoFaceDetectUtil faceDetectUtil;

    /**
     * Created lazily and reused across retries; it is only used when useFaceSdk is false.
     */
    private PhotoFaceDetectUtil getImageFaceDetector() {
        if (faceDetectUtil == null) {
            faceDetectUtil = new PhotoFaceDetectUtil(this);
        }
        return faceDetectUtil;
    }

    /**
     * RESULT_OK is handled by use type. Result code 100 or UCrop.RESULT_ERROR reopens the picker.
     * Any other code, such as a cancel, releases the face SDK handle and closes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Without photoInfo there is no use type or callback target, so the result is
                // ignored and the activity stays open.
                if (photoInfo == null) return;
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (photoInfo.getUseType() == UploadPhotoInfo.UseType.PINCH_FACE) {
                    // Runs on the IO scheduler. With useFaceSdk it emits only the loaded image
                    // from ConUtil, otherwise the detector's result. An empty selection emits
                    // nothing, so the subscriber never runs.
                    Observable
                            .create(subscriber -> {
                                if (selectList != null && selectList.size() > 0) {
                                    if(JcnApplication.useFaceSdk)
                                        subscriber.onNext(ConUtil.getImage(selectList.get(0).getCompressPath()));
                                    else
                                        subscriber.onNext(getImageFaceDetector().detect(selectList.get(0).getCompressPath()));
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(detected -> {
                                // A null emission is treated as "no face": the picker reopens with
                                // a toast.
                                if (detected == null) {
                                    jumpToSelect();
                                    ToastCompat.ShowToast(SelectPhotoActivity.this, getString(R.string.no_face));
                                    return;
                                }
                                // The file name is the current time in milliseconds, placed in the
                                // app's external files directory.
                                String faceImgPath = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                                Bitmap bitmap = ImgUtil.compressImg(selectList.get(0).getCompressPath());
                                ImgUtil.saveBitmap(bitmap, faceImgPath, 80);

                                // With the face SDK, the face model is computed here from the
                                // compressed bitmap. Its JSON goes in the last argument, and the
                                // face JSON argument is left empty; the detector path swaps the
                                // two.
                                if(JcnApplication.useFaceSdk)
                                {
                                    FaceModel model = FaceUtil.Companion.getFaceAppModel(bitmap);
                                    if(model!=null)
                                    {
                                        sendImageToUnity(false, bitmap, model.rect, "", faceImgPath, new Gson().toJson(model));
                                    }
                                    else{
                                        jumpToSelect();
                                        ToastCompat.ShowToast(SelectPhotoActivity.this, getString(R.string.no_face));
                                    }

                                }else{
                                    // The cast relies on the detector path having emitted an
                                    // STFace106.
                                    STFace106 face = (STFace106) detected;
                                    sendImageToUnity(false, bitmap, face.getRect().getRect(), new Gson().toJson(face), faceImgPath, "");
                                }

                            }, throwable -> {
                                // Any failure during loading or detection gets the same treatment
                                // as finding no face.
                                throwable.printStackTrace();
                                jumpToSelect();
                                ToastCompat.ShowToast(SelectPhotoActivity.this, getString(R.string.no_face));
                            });
                } else if (photoInfo.getUseType() == UploadPhotoInfo.UseType.CUSTOMIZE_ORNAMENTS_BG || photoInfo.getUseType() == UploadPhotoInfo.UseType.CUSTOMIZE_SCENES_BG) {
                    Log.d("BaseMediaActivity", "选择完成");
                    onResult(selectList);
                } else {
                    if (photoInfo == null) return;
                    if (photoInfo.getUseType() == UploadPhotoInfo.UseType.PHOTO_WALL) {
                        startJcnAutoCrop(selectList);
                    } else {
                        Observable
                                .create(subscriber -> {
                                    if (selectList != null && selectList.size() > 0) {
                                        // Each item gets a thumbnail from MediaStore if it has
                                        // none. Videos then get an empty compress path. Images are
                                        // recompressed into a new file, and their path is replaced
                                        // with it.
                                        for (int i = 0; i < selectList.size(); i++) {
                                            //取缩略图地址
                                            if (TextUtils.isEmpty(selectList.get(i).getThumbPath())) {
                                                // Looks up the video or image thumbnail by originId,
                                                // depending on the item's picture type.
                                                Bitmap thumb = PictureMimeType.isPictureType(selectList.get(i).getPictureType()) == PictureConfig.TYPE_VIDEO ? MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), selectList.get(i).getOriginId(), MediaStore.Video.Thumbnails.MINI_KIND, null)
                                                        : MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), selectList.get(i).getOriginId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
                                                String thumbPath = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + "_thumb.jpg";
                                                ImgUtil.saveBitmap(thumb, thumbPath);
                                                selectList.get(i).setThumbPath(thumbPath);
                                                // Bitmaps are recycled right after saving to free
                                                // memory on this background thread; they may be
                                                // null, hence the checks.
                                                if (thumb != null)
                                                    thumb.recycle();
                                            }

                                            if (PictureMimeType.isPictureType(selectList.get(i).getPictureType()) == PictureConfig.TYPE_VIDEO) {
                                                selectList.get(i).setCompressPath("");
                                            } else {
                                                String newPath = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                                                Bitmap bitmap = ImgUtil.compressImg(selectList.get(i).getPath());
                                                ImgUtil.saveBitmap(bitmap, newPath, 80);
                                                selectList.get(i).setPath(newPath);
                                                if (bitmap != null)
                                                    bitmap.recycle();
                                            }
                                        }
                                    }
                                    // The list is mutated in place and emitted; the subscriber
                                    // serialises the same selectList object.
                                    subscriber.onNext(selectList);
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(o -> {
                                    String json = new Gson().toJson(selectList);
                                    // The Unity message is sent only when a back class is set; the
                                    // picker's result is passed back and the activity finishes
                                    // either way.
                                    if (!TextUtils.isEmpty(photoInfo.getBackClass()))
                                        UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), json);
                                    setResult(resultCode, data);
                                    finish();
                                });
                    }
                }
            }
        } else if (resultCode == 100 || resultCode == UCrop.RESULT_ERROR) {
            jumpToSelect();
        } else {
            // Leaving without a usable result releases the face SDK handle before closing.
            FaceUtil.Companion.releaseHandle();
            finish();
        }
    }


    /**
     * Runs on the IO thread. Each image's compress path is center-cropped and saved under a
     * millisecond-time name that keeps the original extension. That new file becomes both the
     * thumb and the compress path. Items that are null or have an empty path are skipped, and a
     * failure on one item is logged and leaves it unchanged.
     */
    protected void startJcnAutoCrop(List<LocalMedia> images) {
        RxUtils
                .io(new RxUtils.RxSimpleTask<List<LocalMedia>>() {
                    @Override
                    public List<LocalMedia> doSth(Object... params) {
                        int size = images.size();
                        for (int i = 0; i < size; i++) {
                            LocalMedia media = images.get(i);
                            // The skip check looks at getPath, while the crop below reads
                            // getCompressPath.
                            if (media == null || TextUtils.isEmpty(media.getPath())) {
                                continue;
                            }
                            try {
                                Bitmap croppedBitmap = ImgUtil.scaleCenterCrop(media.getCompressPath());
                                String postFix = PictureMimeType.getLastImgType(media.getCompressPath());
                                String path = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + postFix;
                                ImgUtil.saveBitmap(croppedBitmap, path);
                                media.setThumbPath(path);
                                media.setCompressPath(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return images;
                    }

                    @Override
                    public void onNext(List<LocalMedia> images) {
                        super.onNext(images);
                        String json = new Gson().toJson(images);
                        if (!TextUtils.isEmpty(photoInfo.getBackClass()))
                            UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), json);
                        // Finishes whether or not a Unity back class was set.
                        finish();
                    }
                });
    }
}
