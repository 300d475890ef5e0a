/*
 * Camera screen that previews through a GL renderer, takes a photo or hands off to a picker, and
 * passes the result on. Permissions are requested at creation. The renderer is built lazily in
 * onResume, and only once the camera permission is granted. Until then mRenderer stays null, and
 * the click and pause/resume paths check for that. A shutter tap flips the captured bitmap, saves
 * it as a JPEG under the app's external files directory and wraps it in a LocalMedia list for
 * compressImage. A picker result is instead sent to Unity as JSON and returned as this activity's
 * result.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.j.lib.R;
import cn.j.lib.utils.DeviceUtil;
import cn.j.lib.utils.ImgUtil;
import cn.j.lib.utils.NotifPermissionHelper;
import cn.j.lib.utils.st.PhotoFaceDetectUtil;
import cn.j.muses.render.CameraSceneRendererImpl;
import cn.j.muses.scene.inter.ISceneRendererListener;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoActivity extends BaseMediaActivity implements View.OnClickListener {

    private static String TAG = "TakePhotoActivity";

    private ViewGroup surfaceGroup;
    private ImageView takeImage, selectImage, switchImage, backImage, backDownImage;
    private View settingSure;
    private View faceFrameImage;
    private TextView tipCheckFace;
    /**
     * Set from the "isBackCamera" extra, and false when the extra is absent. It is read only when
     * the renderer is built, so switchCamera does not change it.
     */
    private boolean isBackCamera;
    /**
     * Null until initCamera runs; the click and lifecycle handlers check it before use.
     */
    private CameraSceneRendererImpl mRenderer;
    private static final int SHOW_FACE_TIP = 300;
    private static final int HIDE_FACE_TIP = 301;
    private PhotoFaceDetectUtil faceDetectUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        Intent intent = getIntent();
        if (intent != null) {
            isBackCamera = intent.getBooleanExtra("isBackCamera", false);
        }
        surfaceGroup = findViewById(R.id.magic_canvas);
        backImage = findViewById(R.id.back_image);
        backDownImage = findViewById(R.id.back_down_image);
        faceFrameImage = findViewById(R.id.face_frame_iv);
        tipCheckFace = findViewById(R.id.ts_face);
        takeImage = findViewById(R.id.take_image);
        selectImage = findViewById(R.id.select_image);
        switchImage = findViewById(R.id.switch_image);
        settingSure = findViewById(R.id.setting_btn_sure);
        backImage.setOnClickListener(this);
        backDownImage.setOnClickListener(this);
        takeImage.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        settingSure.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
        faceFrameImage.setVisibility(View.INVISIBLE);
        tipCheckFace.setVisibility(View.INVISIBLE);
        backDownImage.setVisibility(View.INVISIBLE);
        // Camera setup does not start here; it waits until onResume sees the permission granted.
        requestPermissions();
    }

    private void initCamera() {
        // Hides the panel that showSettingLayout reveals, since initCamera is reached only after
        // the camera permission check passes.
        findViewById(R.id.permission_setting).setVisibility(View.GONE);
        GLSurfaceView preview = new GLSurfaceView(this);
        surfaceGroup.addView(preview);
        mRenderer = new CameraSceneRendererImpl(new ISceneRendererListener() {
            @Override
            public void onRendererCreated() {

            }

            @Override
            public void onLayersCreated(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public void onDrawFrame(byte[] data, int width, int height) {

            }

            @Override
            public void onCheckedFace(String info) {

            }

            @Override
            public void onUncheckFace(int code) {

            }

            @Override
            public void onInitFaild(String error) {

            }

            // Reads the size through mRenderer, so this works only after the constructor has
            // returned and the field is assigned; a call made during construction would hit null.
            @Override
            public int getViewWidth() {
                return mRenderer.getGlSurfaceView().getWidth();
            }

            @Override
            public int getViewHeight() {
                return mRenderer.getGlSurfaceView().getHeight();
            }
        }, preview, "", isBackCamera);
        mRenderer.prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRenderer != null) {
            mRenderer.onResume();
        } else {
            // The first resume with the permission granted builds the camera. If the permission
            // was denied, each later resume (for example after coming back from app settings) runs
            // the check again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On notched devices the back and switch buttons move 40dp down. The switch button keeps
        // its side margins, while the back button's other margins are reset to 0.
        if (DeviceUtil.hasNotchInDevice(this)) {
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
            backParams.setMargins(0, DeviceUtil.dp2px(this, 40.0F), 0, 0);
            backImage.setLayoutParams(backParams);
            RelativeLayout.LayoutParams switchParams = (RelativeLayout.LayoutParams) switchImage.getLayoutParams();
            switchParams.setMargins(switchParams.leftMargin, DeviceUtil.dp2px(this, 40.0F),
                    switchParams.rightMargin, 0);
            switchImage.setLayoutParams(switchParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRenderer != null) {
            // Pause and resume are forwarded only once the renderer exists.
            mRenderer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (faceDetectUtil != null) {
            faceDetectUtil.destory();
            faceDetectUtil = null;
        }
        if (mRenderer != null) {
            mRenderer.destory();
        }
    }

    @Override
    protected void showSettingLayout() {
        // Reveals the panel whose confirm button, settingSure, is handled in onClick.
        findViewById(R.id.permission_setting).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for CHOOSE_REQUEST. The picked list is sent to Unity as
        // JSON, but only when photoInfo names a back class. The same data is then returned as this
        // screen's result.
        if (resultCode == RESULT_OK
                && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            Gson gson = new Gson();
            String json = gson.toJson(selectList);
            if (photoInfo != null && !TextUtils.isEmpty(photoInfo.getBackClass())) {
                UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(),
                        json);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons just finish without setting a result.
        if (v == backImage || v == backDownImage) {
            finish();
        } else if (v == takeImage) {
            // A shutter button drawn below full opacity counts as disabled, so the tap is ignored.
            if (takeImage.getAlpha() < 1f) {
                return;
            }
            if (mRenderer == null) {
                return;
            }
            mRenderer.takePhoto(bitmap -> {
                // flip vertically before saving
                Matrix matrix = new Matrix();
                matrix.preScale(1f, -1f);
                // With a non-identity matrix, createBitmap returns a new bitmap of the same size
                // (1080x1920 stays 1080x1920), so the source can be recycled right after.
                Bitmap takeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                bitmap.recycle();
                // The file name is the current time in milliseconds plus .jpg, inside the
                // app-specific external files directory.
                String path = getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                ImgUtil.saveBitmap(takeBitmap, path);
                // The flipped copy is passed on, because the original has already been recycled.
                onTakePhotoFinish(takeBitmap, path);
            });
        } else if (v == switchImage) {
            if (mRenderer == null) {
                return;
            }
            mRenderer.switchCamera();
        } else if (v == selectImage) {
            jumpToSelect();
        } else if (v == settingSure) {
            NotifPermissionHelper.toAppSettings(this, 0);
        }
    }

    /**
     * Wraps the single photo in a list for compressImage. filePath is the saved file, and the
     * entry is flagged as compressed.
     */
    protected void onTakePhotoFinish(Bitmap takeBitmap, String filePath) {
        List<LocalMedia> results = new ArrayList<>();
        LocalMedia resultMedia = new LocalMedia();
        resultMedia.setPath(filePath);
        // The size comes from the flipped bitmap, which is the one written to filePath.
        resultMedia.setWidth(takeBitmap.getWidth());
        resultMedia.setHeight(takeBitmap.getHeight());
        resultMedia.setCompressed(true);
        results.add(resultMedia);
        compressImage(results, false);
    }
}
