/*
 * Runs a face-photo capture screen. A GL camera preview feeds frames to onDrawFrame; when the face
 * SDK is enabled, it analyses every other frame, builds a FaceModel and a quality code, and posts
 * show or hide messages to MyHandler, which updates the tip text, face frame and shutter alpha on
 * the UI thread. The shutter takes two presses: the first saves a vertically flipped frame and
 * stops the preview, and the second confirms it. A confirmed capture or a gallery pick goes
 * through onTakePhotoFinish, which looks for a face and passes image and face data to
 * sendImageToUnity. The isTakePhoto flag, shared by the frame path and the handler, silences both
 * once a capture starts.
 */
package cn.j.lib.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.lib.jni.YoyoJni;
import cn.j.lib.presenter.TakePhotoPresenter;
import cn.j.lib.utils.DeviceUtil;
import cn.j.lib.utils.FaceUtil;
import cn.j.lib.utils.ImgUtil;
import cn.j.lib.utils.NotifPermissionHelper;
import cn.j.lib.utils.st.PhotoFaceDetectUtil;
import cn.j.muses.model.FaceModel;
import cn.j.muses.model.STFace106;
import cn.j.muses.render.CameraSceneRendererImpl;
import cn.j.muses.scene.inter.ISceneRendererListener;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastCompat;
import com.megvii.facepp.multi.sdk.FaceDetectApi;
import com.megvii.facepp.multi.sdk.FacePPImage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class TakeFacePhotoActivity extends BaseMediaActivity implements View.OnClickListener {

    /**
     * Message code posted when a frame has no usable face: despite its name, the handler hides the
     * tip text and brings back the empty face frame.
     */
    private static final int SHOW_FACE_TIP = 300;
    /**
     * Message code posted when a face is found; arg1 carries the quality code that showDiffTipView
     * turns into a tip.
     */
    private static final int HIDE_FACE_TIP = 301;
    private ViewGroup surfaceGroup;
    private ImageView backImage;
    private ImageView backDownImage;
    private ImageView takeImage;
    private ImageView selectImage;
    private ImageView switchImage;
    private RelativeLayout titleRl;
    private View settingSure;
    private String fileName;
    /**
     * True from the first shutter press until onTakePhotoFinish reaches its end; while true,
     * onDrawFrame skips detection and MyHandler drops every message.
     */
    private boolean isTakePhoto;
    private PhotoFaceDetectUtil faceDetectUtil;
    private TakePhotoPresenter takePhotoPresenter;
    /**
     * Built during activity construction with no Looper argument, so it binds to the main thread's
     * looper and its handleMessage may touch views.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Starts from the launching intent, then is re-read from the texture provider after each
     * camera switch, so it always matches the live camera.
     */
    private boolean isBackCamera;

    private TextView tipCheckFace;
    /**
     * Latest face from frame detection; replaced on every analysed frame with a face and read by
     * the handler to print pose angles.
     */
    private FaceModel faceModel;
    private CameraSceneRendererImpl mRenderer;
    private TextView showYaw;
    private View faceFrameImage;
    private View hasFaceFrameImage;
    private String faceJson;
    /**
     * Stays empty until a capture has been saved; once set, the next shutter press confirms the
     * photo instead of taking another.
     */
    private String takeFilePath;
    /**
     * Null unless the face SDK is on and the renderer has reported creation; onDrawFrame reuses it
     * for every analysed frame.
     */
    private FacePPImage.Builder imageBuilder;
    /**
     * Frame counter cycling through 0..9, used only to thin out face detection.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_face_photo);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extra defaults to false, so the front camera is used.
            isBackCamera = intent.getBooleanExtra("isBackCamera", false);
        }
        surfaceGroup = findViewById(R.id.magic_canvas);
        showYaw = findViewById(R.id.show_yaw);
        backImage = findViewById(R.id.back_image);
        backDownImage = findViewById(R.id.back_down_image);
        faceFrameImage = findViewById(R.id.face_frame_iv);
        hasFaceFrameImage = findViewById(R.id.has_face_frame_iv);
        tipCheckFace = findViewById(R.id.tip_face);
        takeImage = findViewById(R.id.take_image);
        selectImage = findViewById(R.id.select_image);
        switchImage = findViewById(R.id.switch_image);
        titleRl = findViewById(R.id.title_rl);
        settingSure = findViewById(R.id.setting_btn_sure);
        backImage.setOnClickListener(this);
        backDownImage.setOnClickListener(this);
        takeImage.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        settingSure.setOnClickListener(this);
        // The camera is not opened here; onResume opens it once the camera permission is granted.
        requestPermissions();
        takePhotoPresenter = new TakePhotoPresenter(this);
        // photoInfo comes from the base class; the presenter gets a source only when it is
        // present.
        if (photoInfo != null) {
            takePhotoPresenter.setSourceFrom(photoInfo.getFromSource());
        }
        takePhotoPresenter.reportTakeFacePhotoExpCommonStatus();
    }

    private void initCamera() {
        // Hides the permission panel that showSettingLayout may have shown earlier.
        findViewById(R.id.permission_setting).setVisibility(View.GONE);
        descTitleVisible(true);
        final GLSurfaceView surfaceView = new GLSurfaceView(this);
        surfaceGroup.addView(surfaceView);
        mRenderer = new CameraSceneRendererImpl(new ISceneRendererListener() {
            @Override
            public void onDrawFrame(byte[] data, int width, int height) {
                TakeFacePhotoActivity.this.onDrawFrame(data, width, height);
            }

            @Override
            public int getViewWidth() {
                return mRenderer.getGlSurfaceView().getWidth();
            }

            @Override
            public int getViewHeight() {
                return mRenderer.getGlSurfaceView().getHeight();
            }

            @Override
            public void onRendererCreated() {
                if (JcnApplication.useFaceSdk) {
                    // Uses the same swapped order as the builder below: texture height first, then
                    // width.
                    FaceUtil.Companion.setFaceAppConfig(false, mRenderer.getTextureProvider().getHeight(), mRenderer.getTextureProvider().getWidth());
                    int rotation;
                    if (!isBackCamera) {
                        rotation = 90;
                    } else {
                        rotation = 270;
                    }
                    // The builder takes the texture's height as its width and its width as its
                    // height, because frames are analysed rotated. The rotation is 90 for the
                    // front camera and 270 for the back one, and follows a switch of the camera.
                    imageBuilder = new FacePPImage.Builder().setWidth(mRenderer.getTextureProvider().getHeight()).setHeight(mRenderer.getTextureProvider().getWidth())
                            .setMode(2).setRotation(rotation);
                }
            }

            @Override
            public void onUncheckFace(int code) {
                // The hasMessages check keeps at most one pending show message, so frames arriving
                // faster than the UI thread drains them do not pile up.
                if (tipCheckFace != null && myHandler != null && !myHandler.hasMessages(SHOW_FACE_TIP)) {
                    Message message = Message.obtain(myHandler, SHOW_FACE_TIP);
                    myHandler.sendMessage(message);
                }
            }

            @Override
            public void onCheckedFace(String info) {
                if (tipCheckFace != null && !myHandler.hasMessages(HIDE_FACE_TIP)) {
                    Message message = Message.obtain(myHandler, HIDE_FACE_TIP);
                    // info must hold two space-separated integers; the first becomes the tip code.
                    message.arg1 = Integer.parseInt(info.split(" ")[0]);
                    message.arg2 = Integer.parseInt(info.split(" ")[1]);
                    message.sendToTarget();
                }
            }

            @Override
            public void onInitFaild(String msg) {

            }

            @Override
            public void onLayersCreated(SurfaceTexture surfaceTexture, int w, int h) {
            }
        }, surfaceView, "", isBackCamera);
        // The listener above runs once prepare starts the renderer; onRendererCreated is what
        // fills imageBuilder.
        mRenderer.prepare();
    }

    private PhotoFaceDetectUtil getImageFaceDetector() {
        // Created lazily on first use in onTakePhotoFinish; onDestroy releases it and clears the
        // field.
        if (faceDetectUtil == null) {
            faceDetectUtil = new PhotoFaceDetectUtil(this);
        }
        return faceDetectUtil;
    }

    /**
     * The exact codes 1004-1006 are tested first, since their values have flag bits set; then the
     * first flag that is set decides the tip. A code matching no branch leaves the tip text and
     * shutter alpha unchanged.
     */
    private void showDiffTipView(int errorCode) {
        if (errorCode == 0) {
            takeImage.setAlpha(1f);
            tipCheckFace.setVisibility(View.INVISIBLE);
        } else if (errorCode == 1004) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.far_tip);
        } else if (errorCode == 1005) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.near_tip);
        } else if (errorCode == 1006) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.out_tip);
        } else if ((errorCode & 0x10) == 16) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.yaw_tip);
        } else if ((errorCode & 0x20) == 32) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.pitch_down_tip);
        } else if ((errorCode & 0x40) == 64) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.pitch_up_tip);
        } else if ((errorCode & 0x80) == 128) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.emoji_tip);
        } else if ((errorCode & 0x100) == 256) {
            takeImage.setAlpha(0.1f);
            tipCheckFace.setVisibility(View.VISIBLE);
            tipCheckFace.setText(R.string.face_block_tip);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An existing renderer is resumed. Otherwise the camera is built here, only when the
        // permission is held, so returning from the settings screen with the permission newly
        // granted starts the preview.
        if (mRenderer != null) {
            mRenderer.onResume();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        }
    }

    // 刘海屏上将标题栏下移
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DeviceUtil.hasNotchInDevice(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleRl.getLayoutParams();
            // Top margin of 40 dp converted to pixels; the left, right and bottom margins are set
            // to zero.
            params.setMargins(0, DeviceUtil.dp2px(this, 40), 0, 0);
            titleRl.setLayoutParams(params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRenderer != null) {
            mRenderer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Native detector and renderer are released here, and pending handler messages are dropped
        // so no tip update runs on a destroyed activity.
        if (faceDetectUtil != null) {
            faceDetectUtil.destory();
            faceDetectUtil = null;
        }
        if (mRenderer != null) {
            mRenderer.destory();
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void showSettingLayout() {
        findViewById(R.id.permission_setting).setVisibility(View.VISIBLE);
        descTitleVisible(false);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage || v == backDownImage) {//关闭界面
            // Releases the face SDK handle before leaving.
            FaceUtil.Companion.releaseHandle();
            finish();
        } else if (v == selectImage) {
            // 进入相册 以下是例子：不需要的api可以不写
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()

                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .previewImage(false)// 是否可预览图片 true or false
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .compress(true)// 是否压缩 true or false
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else if (v == takeImage) {
            // A dimmed shutter (alpha below 1) means the last face check failed, so presses are
            // ignored until showDiffTipView restores full alpha.
            if (takeImage.getAlpha() < 1) {
                return;
            }
            if (TextUtils.isEmpty(takeFilePath)) {
                // Set before the capture so frames and handler messages stop changing the UI
                // during it.
                isTakePhoto = true;
                mRenderer.takePhoto(bitmap -> {
                        // 翻转图像
                        Matrix matrix = new Matrix();
                        // Mirrors the frame top to bottom; createBitmap with this matrix returns a
                        // new bitmap, which is why the source can be recycled on the next line.
                        matrix.preScale(1.0f, -1.0f);
                        Bitmap faceBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        bitmap.recycle();
                        // A timestamped file in the app-specific external files folder.
                        String path = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                        ImgUtil.saveBitmap(faceBitmap, path);
                        // Setting the path here switches the next shutter press to the confirm
                        // branch.
                        takeFilePath = path;

                        // View changes are posted to the UI thread because the capture callback
                        // need not run on it.
                        runOnUiThread(() -> {
                            descTitleVisible(false);
                            takeImage.setBackgroundResource(R.drawable.but_take_photo_finish);
                            if (mRenderer != null) {
                                // Stops the preview so the screen stays on the captured moment.
                                mRenderer.destory();
                            }
                            // Restores full alpha so the guard at the top of this branch lets the
                            // confirm press through.
                            takeImage.setAlpha(1);
                            faceFrameImage.setVisibility(View.GONE);
                            hasFaceFrameImage.setVisibility(View.GONE);
                            takePhotoPresenter.reportConfirmPhotoExpCommonStatus();
                        });

                });
            } else {
                // 已拍照，确认使用该照片
                onTakePhotoFinish(ImgUtil.compressImg(takeFilePath), takeFilePath);
            }
        } else if (v == switchImage) {
            mRenderer.switchCamera();
            // Reads the camera side back from the texture provider instead of toggling the flag,
            // then keeps the analysis rotation in step.
            isBackCamera = mRenderer.getTextureProvider().isBackCamera();
            if (imageBuilder != null) {
                imageBuilder.setRotation(isBackCamera ? 270 : 90);
            }
        } else if (v == settingSure) {
            // 跳转到设置界面
            NotifPermissionHelper.toAppSettings(this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo picked from the gallery goes the same way as a confirmed capture.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && !selectList.isEmpty()) {
                // Only the first item is used, matching single selection mode; the compressed path
                // is preferred when the picker produced one.
                String path = TextUtils.isEmpty(selectList.get(0).getCompressPath()) ? selectList.get(0).getPath() : selectList.get(0).getCompressPath();
                onTakePhotoFinish(ImgUtil.compressImg(path), path);
            }
        }
    }

    private void descTitleVisible(boolean visible) {
        // The description title and the switch-camera button are always shown or hidden together.
        findViewById(R.id.desc_title_tv).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.switch_image).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same posting rule as the renderer's onUncheckFace callback, used by the frame-analysis path
     * in onDrawFrame.
     */
    private void onUncheckedFace() {
        if (tipCheckFace != null && myHandler != null && !myHandler.hasMessages(SHOW_FACE_TIP)) {
            Message message = Message.obtain(myHandler, SHOW_FACE_TIP);
            myHandler.sendMessage(message);
        }
    }

    /**
     * imageQuality must be two integers separated by a space. A missing part throws, and inside
     * onDrawFrame that throw is caught and shown as no face.
     */
    private void onCheckFace(String imageQuality) {
        // At most one pending hide message; a newer result is dropped while one is waiting.
        if (tipCheckFace != null && !myHandler.hasMessages(HIDE_FACE_TIP)) {
            Message message = Message.obtain(myHandler, HIDE_FACE_TIP);
            message.arg1 = Integer.parseInt(imageQuality.split(" ")[0]);
            message.arg2 = Integer.parseInt(imageQuality.split(" ")[1]);
            message.sendToTarget();
        }
    }

    private static class MyHandler extends Handler {
        WeakReference<TakeFacePhotoActivity> weakReference;

        MyHandler(TakeFacePhotoActivity activity) {
            // The weak reference lets a destroyed activity be collected even if messages are still
            // queued.
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TakeFacePhotoActivity activity = weakReference.get();
            // Messages are discarded once the activity is gone or a capture has begun, so the
            // captured screen is not overwritten.
            if (activity == null || activity.isTakePhoto) {
                return;
            }
            switch (msg.what) {
                case SHOW_FACE_TIP:
                    if (activity.tipCheckFace != null) {
                        activity.tipCheckFace.setVisibility(View.INVISIBLE);
                    }
                    // Only the change from face to no face swaps the frames and dims the shutter;
                    // repeated no-face messages leave that state alone.
                    if (activity.faceFrameImage.getVisibility() == View.GONE) {
                        activity.faceFrameImage.setVisibility(View.VISIBLE);
                        activity.hasFaceFrameImage.setVisibility(View.GONE);
                        activity.takeImage.setAlpha(0.1f);
                    }
                    // The pose label is reset to a fixed placeholder text while no face is seen.
                    activity.showYaw.setText("未知");
                    // Dropping a pending hide message stops a stale face result from overriding
                    // this no-face state.
                    removeMessages(HIDE_FACE_TIP);
                    break;
                case HIDE_FACE_TIP:
                    // arg1 is the quality code from onCheckFace; code 0 restores the shutter, and
                    // the other handled codes dim it and show a tip.
                    activity.showDiffTipView(msg.arg1);

                    if (activity.faceFrameImage.getVisibility() == View.VISIBLE) {
                        activity.faceFrameImage.setVisibility(View.GONE);
                        activity.hasFaceFrameImage.setVisibility(View.VISIBLE);
                    }
                    // Reads faceModel, which onDrawFrame sets before it posts this message.
                    activity.showYaw.setText(new StringBuilder("pitch:")
                            .append(activity.faceModel.pitch)
                            .append("\nyaw:")
                            .append(activity.faceModel.yaw)
                            .append("\nroll:")
                            .append(activity.faceModel.roll)
                            .toString());
                    // Mirrors the show case: a stale no-face message can no longer undo this face
                    // state.
                    removeMessages(SHOW_FACE_TIP);
                    break;
            }
        }
    }

    public void onDrawFrame(byte[] data, int width, int height) {
        if (isTakePhoto) {
            return;
        }
        if (JcnApplication.useFaceSdk) {
            count ++;
            // Example: count runs 1, 2, … 9, then 10 wraps to 0; only odd values pass the check
            // below, so frames at 1, 3, 5, 7 and 9 are analysed, five frames in every ten.
            if (count == 10) {
                count = 0;
            }
            if (count % 2 == 0) {
                return;
            }
            try {
                // The shared builder already holds the swapped size, mode and camera-dependent
                // rotation, so only the frame bytes change here; only the first face found is
                // used.
                FaceDetectApi.Face[] faces = FaceDetectApi.getInstance().detectFace(imageBuilder.setData(data).build());
                if (faces != null && faces.length > 0) {
                    FaceDetectApi.getInstance().getLandmark(faces[0], 106, false);// 获取106 点
                    FaceDetectApi.getInstance().getPose3D(faces[0]);// 获取欧拉角
                    FaceDetectApi.getInstance().getOcclusion(faces[0]);// 获取遮挡信息
                    FaceDetectApi.getInstance().getEyeGaze(faces[0]);// 获取眼球视线
                    FaceDetectApi.getInstance().getAttribute(faces[0]);// 获取脸部属性
                    // A fresh model is built for each analysed face, so the handler always reads
                    // the pose of the latest face.
                    faceModel = new FaceModel();
                    faceModel.points = faces[0].points;
                    faceModel.rect = faces[0].rect;
                    faceModel.pitch = faces[0].pitch;
                    faceModel.yaw = faces[0].yaw;
                    faceModel.roll = faces[0].roll;
                    faceModel.leftEyeType = faces[0].leftEyeType;
                    faceModel.rightEyeType = faces[0].rightEyeType;
                    faceModel.mouthType = faces[0].mouthType;
                    // Used when all three pose angles are exactly zero: parsed as code 0, which
                    // shows no tip and enables the shutter.
                    String imageQuality = "0 100";
                    if (faceModel.pitch != 0 || faceModel.yaw != 0 || faceModel.roll != 0) {
                        // The native quality check receives the frame bytes, the model as JSON,
                        // the detector's shared params, then height before width; its result goes
                        // through the same two-integer parsing.
                        imageQuality = YoyoJni.getImageQuality(imageBuilder.build().getData(), new Gson().toJson(faceModel), PhotoFaceDetectUtil.detectParams, height, width, 1001, 1011);
                    }
                    onCheckFace(imageQuality);

                } else {
                    onUncheckedFace();
                }
            } catch (Exception e) {
                // Any failure in detection, the native check or the parsing of its result is shown
                // as no face.
                onUncheckedFace();
            }
        }
    }

    protected void onTakePhotoFinish(Bitmap bitmap, String filePath) {
        // The click listener is removed so the photo cannot be confirmed twice; it is set again
        // when no face is found.
        takeImage.setOnClickListener(null);
        // The face SDK path decodes the image again from filePath rather than using the passed
        // bitmap, and saves a copy at quality 80 under a new timestamped name.
        if (JcnApplication.useFaceSdk) {
            String path = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
            Bitmap faceBitmap = ImgUtil.compressImg(filePath);
            ImgUtil.saveBitmap(faceBitmap, path, 80);
            FaceModel appModel = FaceUtil.Companion.getFaceAppModel(faceBitmap);
            if (appModel != null) {
                // The face SDK path sends the new file path and the model JSON, with an empty
                // string in the detector-JSON argument.
                sendImageToUnity(true, faceBitmap, appModel.rect, "", path, new Gson().toJson(appModel));
            } else {
                ToastCompat.ShowToast(this, getString(R.string.no_face));
                if (photoInfo != null) {
                    // With no face, the caller's Unity callback named in photoInfo receives an
                    // empty string before the screen closes.
                    UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), "");
                }
                finish();
            }
        } else {
            STFace106 face = getImageFaceDetector().detect(bitmap);
            if (face == null) {
                ToastCompat.ShowToast(this, getString(R.string.no_face));
                // The photo is kept, so the user can press confirm again or pick from the gallery.
                takeImage.setOnClickListener(this);
                return;
            } else {
                takeImage.setBackgroundResource(R.drawable.but_take_photo_finish);
                // The detector path sends the passed bitmap, the face JSON and the original file
                // path, with an empty model-JSON argument.
                sendImageToUnity(true, bitmap, face.getRect().getRect(), new Gson().toJson(face), filePath, "");
            }
        }
        // Reached after sending a face to Unity, and in the face SDK branch even after the no-face
        // finish; the detector path's no-face return skips it.
        isTakePhoto = false;
    }
}
