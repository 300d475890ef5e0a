/*
 * Base for the screens that pick or capture media, driven by the UploadPhotoInfo passed in the
 * intent; without it the activity finishes at once. For pinch-face use it first makes sure the
 * face detection setup is ready. Gallery picks are compressed, then given thumbnails and passed
 * on: background types go to cropping, and other types open TakePhotoResultActivity. Cropped
 * images are compressed again and sent to Unity as JSON through the callback class and method
 * named in photoInfo. sendImageToUnity rates a face image with native code and sends Unity a
 * "~^"-joined message. Subclasses supply showSettingLayout and decide when each step runs.
 */
package cn.j.lib.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.lib.jni.YoyoJni;
import cn.j.lib.model.UploadPhotoInfo;
import cn.j.lib.utils.ConUtil;
import cn.j.lib.utils.ImgUtil;
import cn.j.lib.utils.STLicenseUtils;
import cn.j.lib.utils.st.PhotoFaceDetectUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.dialog.PictureDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.luck.picture.lib.tools.AttrsUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastCompat;
import com.megvii.facepp.multi.sdk.DLmkDetectApi;
import com.megvii.facepp.multi.sdk.FaceDetectApi;
import com.megvii.facepp.multi.sdk.FaceppApi;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaActivity extends AppCompatActivity {

    /**
     * Most methods here read this without checking, so it has to be set, which onCreate ensures by
     * finishing the activity when the extra is missing.
     */
    protected UploadPhotoInfo photoInfo;
    /**
     * The media currently being cropped; onActivityResult writes the crop output into it, so
     * startJcnStyleCrop must have set it first.
     */
    private LocalMedia currentSelect;
    /**
     * Only one progress dialog is kept; showPleaseDialog replaces it.
     */
    private PictureDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoInfo = (UploadPhotoInfo) getIntent().getSerializableExtra("photoInfo");
        if (photoInfo == null) {
            finish();
            return;
        }
        Log.d("BaseMediaActivity", "数据：" + new Gson().toJson(photoInfo));

        if (photoInfo.getUseType() == UploadPhotoInfo.UseType.PINCH_FACE) {//捏脸一定要加载模型
            // useFaceSdk chooses between the face SDK setup below and a license check for the
            // other detector.
            if (JcnApplication.useFaceSdk) {
                // A non-null config means the SDK is already set up, and the setup below is
                // skipped.
                if (FaceDetectApi.getInstance().getFaceppConfig() == null) {
                    // The handle is built from the bundled model asset. Any non-zero code shows
                    // the failure toast and finishes the activity.
                    int retCode = FaceppApi.getInstance().initHandle(ConUtil.readAssetsData(this, "megviifacepp_model"));
                    if (retCode != 0) {
                        ToastCompat.ShowToast(this, getString(R.string.face_auth_fail));
                        finish();
                        return;
                    }
                    // The detectors load on a background thread; the activity stays open while
                    // they load.
                    loadModel();
                }
            } else {
                // A failed license check shows the same toast and finishes the activity.
                if (!STLicenseUtils.checkLicense(this)) {
                    ToastCompat.ShowToast(this, getString(R.string.face_auth_fail));
                    finish();
                }
            }
        }
    }

    /**
     * 请求权限
     */
    protected void requestPermissions() {
        if (photoInfo == null) {
            return;
        }
        String permission;
        // Camera use needs CAMERA. Gallery use needs READ_MEDIA_IMAGES on API 33 and above and
        // WRITE_EXTERNAL_STORAGE below that, so a gallery pick on Android 13 asks for
        // READ_MEDIA_IMAGES.
        if (photoInfo.isCamera()) {
            permission = Manifest.permission.CAMERA;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permission).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                // Only a denial is acted on, by letting the subclass show its settings prompt; a
                // grant does nothing here.
                if (!granted) {
                    showSettingLayout();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 展示设置弹窗
     */
    protected abstract void showSettingLayout();

    private void loadModel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The landmark detector is set up only when face detection returned 0, so
                // resultCode holds the first non-zero code, if any.
                final int retCode = FaceDetectApi.getInstance().initFaceDetect();
                int finalRetCode = retCode;
                if (retCode == 0) {
                    finalRetCode = DLmkDetectApi.getInstance().initDLmkDetect();
                }
                final int resultCode = finalRetCode;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the activity finishes with result code 101 for its caller.
                        if (resultCode != 0) {
                            setResult(101);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike BaseMainUnityActivity, this reports the simple class name as the page key.
        String activityName = getClass() != null ? getClass().getSimpleName() : "BaseFaceUnityActivity";
        if (JcnApplication.getLifeCycleListener() != null) {//页面统计
            JcnApplication.getLifeCycleListener().onResume(activityName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String activityName = getClass() != null ? getClass().getSimpleName() : "BaseFaceUnityActivity";
        if (JcnApplication.getLifeCycleListener() != null) {//页面统计
            JcnApplication.getLifeCycleListener().onPause(activityName);
        }
    }

    protected void showPleaseDialog() {
        // Skipped while the activity is finishing. Any dialog already showing is dismissed first,
        // so at most one is visible.
        if (!isFinishing()) {
            dismissDialog();
            dialog = new PictureDialog(this);
            dialog.show();
        }
    }

    protected void dismissDialog() {
        // Errors raised while dismissing are caught and only printed.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据传给unity捏脸
     *
     * @param isAutoFace 是否自动识别
     * @param imgBitmap  原图
     * @param rect       人脸信息
     * @param stJson     素材信息json
     * @param savePath   抠图保存地址
     * @param faceJson   人脸关键点
     */
    protected void sendImageToUnity(boolean isAutoFace, Bitmap imgBitmap, Rect rect, String stJson, String savePath, String faceJson) {
        Log.d("stJson", stJson);
        Log.d("faceJSON", faceJson);
        Log.d("savePath", savePath);
        // Converts the bitmap to NV21 bytes at its own size, which is the input the native quality
        // check takes.
        byte[] image = ImgUtil.bitmapToNv21(imgBitmap, imgBitmap.getWidth(), imgBitmap.getHeight());
        String result = YoyoJni.getImageQuality(image, faceJson, PhotoFaceDetectUtil.detectParams, imgBitmap.getWidth(), imgBitmap.getHeight(), 1001, 1010);
        Log.d("识别结果", result);
        try {//释放
            // The bitmap is recycled here, so callers must not use it after this call.
            imgBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is read as space-separated fields, angle first and score second; for example
        // "12 85" gives angle 12 and score 85. A field that is not a number throws
        // NumberFormatException.
        int angle = Integer.parseInt(result.split(" ")[0]);
        int score = Integer.parseInt(result.split(" ")[1]);
        // The fields are joined by "~^" in this order: mode ("1" automatic, "2" manual), save
        // path, material JSON, score, angle and face JSON. The activity then closes.
        UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), (isAutoFace ? "1" : "2") + "~^" + savePath + "~^" + stJson + "~^" + score + "~^" + angle + "~^" + faceJson);
        finish();
    }

    /**
     * 跳转至选择页面
     */
    protected void jumpToSelect() {
        if (photoInfo == null || isFinishing()) {
            return;
        }
        // blackBg picks picture_wx_style, multiple selection and preview. POST_PUBLISH shows every
        // media type and takes priority over the video-only types. CHOOSE_REQUEST is also used
        // when launching TakePhotoResultActivity.
        boolean blackBg = photoInfo.getUseType() == UploadPhotoInfo.UseType.COMMON_SEND || photoInfo.getUseType() == UploadPhotoInfo.UseType.PHOTO_WALL
                || photoInfo.getUseType() == UploadPhotoInfo.UseType.COMMON_VIDEO
                || photoInfo.getUseType() == UploadPhotoInfo.UseType.POST_PUBLISH;
        // isVideo limits the gallery to videos for CUSTOMIZE_ACTION and COMMON_VIDEO.
        boolean isVideo = photoInfo.getUseType() == UploadPhotoInfo.UseType.CUSTOMIZE_ACTION || photoInfo.getUseType() == UploadPhotoInfo.UseType.COMMON_VIDEO;
        boolean allResource = photoInfo.getUseType() == UploadPhotoInfo.UseType.POST_PUBLISH;
        // The selection limits come from photoInfo. PINCH_FACE also gets preview, and PHOTO_WALL
        // opens in landscape with 6 columns instead of 4.
        PictureSelector.create(this)
                .openGallery(allResource ? PictureMimeType.ofAll() : isVideo ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                .theme(blackBg ? R.style.picture_wx_style : R.style.picture_black_style)
                .isCamera(false)
                .setVideoCanSelect(photoInfo.isVideoCanSelect())
                .minSelectNum(photoInfo.getMinSelectNum())
                .maxSelectNum(photoInfo.getMaxSelectNum())
                .videoMinSecond(photoInfo.getVideoMinSecond())
                .videoMaxSecond(photoInfo.getVideoMaxSecond())
                .fileMaxLength(photoInfo.getMaxFileLength())
                .previewImage(photoInfo.getUseType() == UploadPhotoInfo.UseType.PINCH_FACE || blackBg)
                .selectionMode(blackBg ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .compress(true)
                .isLandscape(photoInfo.getUseType() == UploadPhotoInfo.UseType.PHOTO_WALL)
                .imageSpanCount(photoInfo.getUseType() == UploadPhotoInfo.UseType.PHOTO_WALL ? 6 : 4)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 跳转至裁剪页面
     */
    protected void startJcnStyleCrop(LocalMedia localMedia) {
        Log.d("BaseMediaActivity", "去裁剪");
        // Remembered so that the crop result can be attached to this same item.
        currentSelect = localMedia;
        // The compressed copy is cropped, not the original path.
        String cutPath = localMedia.getCompressPath();//裁剪源路径
        UCrop.Options options = new UCrop.Options();
        // Switches to the wx theme so that the crop colour attributes below resolve from it.
        setTheme(R.style.picture_wx_style);
        int toolbarColor = AttrsUtils.getTypeValueColor(this, R.attr.picture_crop_toolbar_bg);
        int statusColor = AttrsUtils.getTypeValueColor(this, R.attr.picture_crop_status_color);
        int titleColor = AttrsUtils.getTypeValueColor(this, R.attr.picture_crop_title_color);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusColor);
        options.setToolbarWidgetColor(titleColor);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        // The frame is fixed and cannot be dragged; the user can only zoom the image, with no
        // rotation and no bottom controls.
        options.setDragFrameEnabled(false);
        options.setScaleEnabled(true);
        options.setRotateEnabled(false);
        options.setHideBottomControls(true);
        // Ornament backgrounds and photo wall images keep transparency; compressImage uses the
        // same two types.
        options.setUseAlpha(photoInfo.getUseType() == UploadPhotoInfo.UseType.CUSTOMIZE_ORNAMENTS_BG
                || photoInfo.getUseType() == UploadPhotoInfo.UseType.PHOTO_WALL);

        // An empty source path returns here, and no crop screen opens.
        if (TextUtils.isEmpty(cutPath)) {
            return;
        }
        boolean isHttp = PictureMimeType.isHttp(cutPath);
        String suffix = PictureMimeType.getLastImgType(cutPath);// eg：.jpge
        Uri inputUri;
        boolean isAndroidQ = SdkVersionUtils.checkedAndroid_Q();

        // HTTP paths, and any path on Android Q and above, are parsed as URI strings; older local
        // paths become file URIs.
        if (isHttp || isAndroidQ) {
            inputUri = Uri.parse(cutPath);
        } else {
            inputUri = Uri.fromFile(new File(cutPath));
        }

        Uri destinationUri;
        // The output goes to the disk cache directory, named by the current milliseconds plus the
        // source suffix such as ".jpg".
        destinationUri = Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this), System.currentTimeMillis() + suffix));
        // The crop ratio is cropProportion to 1, so a proportion of 2 gives a 2:1 crop.
        UCrop.of(inputUri, destinationUri)
                .withAspectRatio(photoInfo.getCropProportion(), 1)
                .withOptions(options)
                .start(this, JcnStyleCropActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("BaseMediaActivity", "裁剪完成" + resultCode + " requestCode" + requestCode);
        // Only a successful crop is handled here. Other request codes, such as CHOOSE_REQUEST,
        // pass through untouched.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            List<LocalMedia> selectList = new ArrayList<>();
            final Uri resultUri = UCrop.getOutput(data);
            String cutPath = resultUri.getPath();
            // Marks the remembered item as cut and stores the cropped file path in it.
            currentSelect.setCut(true);
            currentSelect.setCutPath(cutPath);
            selectList.add(currentSelect);
            // true marks this as a crop result, so after compression the list goes to Unity and
            // the activity closes.
            compressImage(selectList, true);
        }
    }

    protected void compressImage(List<LocalMedia> result, boolean isCropResult) {
        // Files below the ignoreBy threshold of 100 are left as they are. Transparency is kept for
        // the same two types as in cropping.
        Luban.with(this).loadMediaData(result).ignoreBy(100)
                .setFocusAlpha(photoInfo.getUseType() == UploadPhotoInfo.UseType.CUSTOMIZE_ORNAMENTS_BG || photoInfo.getUseType() == UploadPhotoInfo.UseType.PHOTO_WALL).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<LocalMedia> list) {
                onCompressResult(list, isCropResult);
            }

            @Override
            public void onError(Throwable e) {
                // If compression fails, the uncompressed list is passed on, so the flow still
                // continues.
                onCompressResult(result, isCropResult);
            }
        }).launch();
    }

    private void onCompressResult(List<LocalMedia> list, boolean isCropResult) {
        // A crop result goes to Unity as a JSON list and ends the activity; a gallery pick goes on
        // to thumbnail creation.
        if (isCropResult) {
            String resultStr = new Gson().toJson(list);
            UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), resultStr);
            finish();
            Log.d("BaseMediaActivity", "关闭页面");
        } else {
            onResult(list);
        }
    }

    /**
     * 拿到缩略图res
     */
    protected void onResult(List<LocalMedia> images) {
        // Thumbnails are built in an io task, and toNextPage runs from its onNext with the updated
        // list.
        RxUtils.io(new RxUtils.RxSimpleTask<List<LocalMedia>>() {
            @Override
            public List<LocalMedia> doSth(Object... args) {
                int size = images.size();
                for (int i = 0; i < size; i++) {
                    LocalMedia localMedia = images.get(i);
                    // Null entries and entries without a path are skipped and left unchanged.
                    if (localMedia == null || TextUtils.isEmpty(localMedia.getPath())) {
                        continue;
                    }
                    try {
                        // Scales the original image, saves it to the app's external files
                        // directory under the current milliseconds plus the compress path's
                        // suffix, and points both the thumbnail and compress paths at that file.
                        // On any failure the thumbnail falls back to the existing compress path.
                        Bitmap compressBitmap = ImgUtil.getScaledBmpByMax(localMedia.getPath());
                        String suffix = PictureMimeType.getLastImgType(localMedia.getCompressPath());
                        String compressPath = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + suffix;
                        ImgUtil.saveBitmap(compressBitmap, compressPath);
                        localMedia.setThumbPath(compressPath);
                        localMedia.setCompressPath(compressPath);
                    } catch (Exception e) {
                        localMedia.setThumbPath(localMedia.getCompressPath());
                    }

                }
                return images;
            }

            @Override
            public void onNext(List<LocalMedia> imgList) {
                super.onNext(imgList);
                toNextPage(imgList);
            }
        });
    }

    private void toNextPage(List<LocalMedia> imgList) {
        // Background types crop only the first image, and an empty list does nothing. Other types
        // open TakePhotoResultActivity with CHOOSE_REQUEST and no transition animation.
        if (photoInfo.getUseType() == UploadPhotoInfo.UseType.CUSTOMIZE_ORNAMENTS_BG || photoInfo.getUseType() == UploadPhotoInfo.UseType.CUSTOMIZE_SCENES_BG) {
            if (imgList != null && imgList.size() > 0) {
                startJcnStyleCrop(imgList.get(0));
            }
        } else {
            Bundle bundle = new Bundle();
            // The list is passed whole as a Serializable under "selectList".
            bundle.putSerializable("selectList", (Serializable) imgList);
            Intent intent = new Intent();
            intent.setClass(this, TakePhotoResultActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, PictureConfig.CHOOSE_REQUEST);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory image cache when the screen is destroyed.
        Glide.get(this).clearMemory();
    }

}
