/*
 * Test screen that draws a bitmap through a flip and watermark filter chain on a GLSurfaceView and
 * records that chain's output texture. The GL thread builds the chain in onSurfaceCreated and
 * publishes it through the volatile mGroupFilter. onDrawFrame renders it on every frame, and the
 * record button reads it on the UI thread. Record, stop and cancel go to a VideoClassForUnity, and
 * the record-listener callbacks only log.
 */
package cn.j.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import cn.j.athena.IMediaRecordListener;
import cn.j.athena.filter.JFlipFilter;
import cn.j.athena.filter.JGroupFilter;
import cn.j.athena.filter.JWatermarkFilter;
import cn.j.athena.filter.inter.IJGLFilter;
import cn.j.athena.utils.JAVMuxUtility;
import cn.j.athena.utils.JTextureUtility;
import cn.j.lib.JavaClassForUnity;
import cn.j.lib.R;
import cn.j.lib.VideoClassForUnity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoEncoderActivity extends Activity implements IMediaRecordListener, GLSurfaceView.Renderer {

    /**
     * Assigned once here and never reassigned, so it is non-null in every handler.
     */
    private VideoClassForUnity videoClassForUnity = new VideoClassForUnity();
    private GLSurfaceView glSurfaceView;
    /**
     * Volatile because it is written on the GL thread and read on the UI thread by
     * onClickRecordBtn.
     */
    private volatile IJGLFilter mGroupFilter;
    private static final String TAG = VideoEncoderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_encoder_layout);
        findViewById(R.id.video_record_btn).setOnClickListener(this::onClickRecordBtn);
        findViewById(R.id.video_stop_btn).setOnClickListener(this::onClickStopBtn);
        findViewById(R.id.video_cancel_btn).setOnClickListener(this::onClickCancelBtn);
        findViewById(R.id.common_test_btn).setOnClickListener(this::onClickTestBtn);
        glSurfaceView = findViewById(R.id.glsurface);

        /**
         * 这个栗子没有使用EGL的相关操作，使用的是GLSurfaceView的相关操作，
         * Render的双缓冲也是GLSL自动管理的，只关注onSurfaceCreated,here onSurfaceChanged
         * and onDrawFrame
         */
        glSurfaceView.setEGLContextClientVersion(2);
        // Asks for 8 bits each of red, green, blue and alpha, plus a 16-bit depth buffer and an
        // 8-bit stencil buffer. The alpha channel is what lets the translucent surface set below
        // show through.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glSurfaceView.setZOrderOnTop(true);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        JavaClassForUnity javaClassForUnity = new JavaClassForUnity();
        javaClassForUnity._registerNetworkChangeCallback();
        javaClassForUnity.initThirdSdk(false,"",false);
    }

    private void onClickTestBtn(View view) {
        getExternalFilesDir("");
    }

    public void onClickRecordBtn(View view) {
        // mGroupFilter is set only in onSurfaceCreated, so a tap before the GL surface exists does
        // nothing.
        if (mGroupFilter == null) return;
        int inputTextureId = mGroupFilter.getOutputTexture();
        // Records the chain's output texture at 540x540, the size onSurfaceCreated builds the
        // filters with.
        videoClassForUnity._startRecord(inputTextureId,540,540,2,3000,"",true);
    }

    private void onClickCancelBtn(View view) {
        if(videoClassForUnity !=null){
            videoClassForUnity._cancelRecord();
        }

    }

    public void onClickStopBtn(View view) {
        if(videoClassForUnity !=null){
            videoClassForUnity._stopRecord();
        }

    }

    public void onClickMuxBtn(View view) {
        String audioPath = Environment.getExternalStorageDirectory() + "/input_audio.aac";
        JAVMuxUtility.combineMedia(Environment.getExternalStorageDirectory() + "/output.mp4", audioPath, Environment.getExternalStorageDirectory() + "/mux.mp4");
    }

    @Override
    public void onRecordComplete(String storePath) {
        // Concatenating an empty string turns a null argument into the text null before logging.
        Log.e(TAG, storePath + "");
    }

    @Override
    public void onRecordProgress(float progress) {
        Log.i(TAG, progress + "");
    }

    @Override
    public void onRecordFailed(String info) {
        Log.e(TAG, info + "");
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // Runs on the GL thread, and runs again each time GLSurfaceView recreates its EGL context.
        // Each run rebuilds the texture and filters and replaces the field.
        JGroupFilter groupFilter = new JGroupFilter(540, 540);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.push);
        // The push drawable is uploaded as a texture and used as the chain's input.
        int textureId = JTextureUtility.createTexture(bitmap)[0];
        groupFilter.setInputTexture(textureId);
        groupFilter.addFilter(new JFlipFilter(540,540,true));
        groupFilter.addFilter(new JWatermarkFilter(540, 540,true));
        // Published only after both filters are added, so the UI thread never sees a half-built
        // chain.
        mGroupFilter = groupFilter;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source ONE with ONE_MINUS_SRC_ALPHA blends premultiplied-alpha output over the cleared
        // buffer.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (mGroupFilter != null) {
            mGroupFilter.drawFrame();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView has to be told about pause and resume so it stops and restarts its render
        // thread.
        glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
