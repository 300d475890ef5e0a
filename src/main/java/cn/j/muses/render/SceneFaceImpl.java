/*
 * Drives a layered camera preview scene on a GLSurfaceView with an on-demand GLES 2 renderer,
 * passing each raw frame to the renderer listener instead of to a face detector. When the surface
 * is created, the subclass builds its layers, an output surface sized to the listener's view is
 * attached to multiLayer, and onRendererCreated is posted to the main thread. created turns true
 * only after that runs, and onDrawFrame draws only then. onFrame hands the bytes to the listener
 * and requests a render, which is what advances the view in its dirty-only mode, while
 * detectListener reports no face data and destory queues layer teardown onto the GL thread.
 */
package cn.j.muses.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.muses.IEGLProcessor;
import cn.j.muses.TextureDrawProcessor;
import cn.j.muses.layer.MultiLayer;
import cn.j.muses.layer.video.SurfacePreviewLayer;
import cn.j.muses.meida.ITextureProvider;
import cn.j.muses.scene.inter.IFaceDetectExListener;
import cn.j.muses.scene.inter.IFrameListener;
import cn.j.muses.scene.inter.IPreviewListener;
import cn.j.muses.scene.inter.ISceneDrawer;
import cn.j.muses.scene.inter.ISceneRenderer;
import cn.j.muses.scene.inter.ISceneRendererListener;
import cn.j.muses.utils.TextureHelper;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.utils.STAccelerometer;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Also an IFrameListener: frame bytes come in through onFrame and go out through
 * onDrawFrame(byte[], int, int).
 */
public abstract class SceneFaceImpl<T extends ITextureProvider> implements IPreviewListener, ISceneRenderer, ISceneDrawer, IFrameListener {
    private static final String TAG = "SceneFaceImpl";

    private boolean debug = false;
    protected int width = 480;
    protected int height = 640;
    private GLSurfaceView glSurfaceView;
    /**
     * Set from outside; it is the source of the SurfaceTexture opened in start and of the texture
     * drawn each frame.
     */
    private SurfacePreviewLayer mPreviewLayer;
    private T textureProvider;

    /**
     * Assigned by subclasses; setupGLSurfaces attaches an output surface only when it is non-null.
     */
    protected MultiLayer multiLayer;
    private IEGLProcessor mEGLOutputSurface;
    private ISceneRendererListener rendererListener;
    private Handler mHandler;

    /**
     * -1 means the default image isn't loaded on the current GL context yet.
     */
    private int transparentTexture = -1;
    private STAccelerometer mAccelerometer;
    /**
     * Volatile: a main-thread runnable writes it, and the GL thread reads it.
     */
    private volatile boolean created;

    /**
     * setEGLContextClientVersion has to come before setRenderer, and setRenderMode after it.
     * Drawing happens only on requestRender, which onFrame issues, and the context is kept across
     * pause.
     */
    public SceneFaceImpl(ISceneRendererListener rendererListener, GLSurfaceView glSurfaceView) {
        this.rendererListener = rendererListener;
        this.glSurfaceView = glSurfaceView;
        this.glSurfaceView.setEGLContextClientVersion(2);
        this.glSurfaceView.setRenderer(surfaceRenderer);
        this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glSurfaceView.setPreserveEGLContextOnPause(true);
    }

    public SurfacePreviewLayer getPreviewLayer() {
        return mPreviewLayer;
    }

    public void setPreviewLayer(SurfacePreviewLayer previewLayer) {
        this.mPreviewLayer = previewLayer;
    }

    /**
     * Bound lazily to the main looper.
     */
    public Handler getHandler() {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public SurfaceTexture getSurefaceTexture() {
        return null == mPreviewLayer ? null : mPreviewLayer.getVideoTexture();
    }

    public void setTextureProvider(T textureProvider) {
        this.textureProvider = textureProvider;
    }

    public boolean isTextureProviderAvailable() {
        return textureProvider != null;
    }

    public T getTextureProvider() {
        return textureProvider;
    }

    public boolean isSurefaceView() {
        return glSurfaceView != null;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    public IEGLProcessor getJglSurface() {
        return mEGLOutputSurface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ISceneRendererListener getRendererListener() {
        return rendererListener;
    }

    /**
     * Runs r on the GL thread; does nothing for a null view or runnable.
     */
    public void queueEvent(final Runnable r) {
        if (null == glSurfaceView || null == r) return;
        if (null != glSurfaceView)
            glSurfaceView.queueEvent(r);
    }

    @Override
    public MultiLayer getDrawLayer() {
        return multiLayer;
    }

    /**
     * The old surface is released and removed before its replacement is created and attached. The
     * replacement is sized from the listener, so nothing happens when there is no listener.
     */
    private void setupGLSurfaces() {
        if (rendererListener == null) return;
        if (mEGLOutputSurface != null)
            mEGLOutputSurface.release();
        if (null != multiLayer && null != mEGLOutputSurface)
            multiLayer.removeSurface(mEGLOutputSurface);
        if (null != multiLayer) {
            mEGLOutputSurface = createDrawOutputSurface();
            multiLayer.addSurface(mEGLOutputSurface);
        }
    }

    /**
     * takePhoto casts this result to TextureDrawProcessor, so overrides must return that type.
     */
    protected IEGLProcessor createDrawOutputSurface() {
        return new TextureDrawProcessor(rendererListener.getViewWidth(), rendererListener.getViewHeight());
    }

    public int getDefaultTexture() {
        return transparentTexture;
    }

    /**
     * Does nothing before the first surface creation.
     */
    public void takePhoto(final TextureDrawProcessor.OnTakePhotoListener onTakePhotoListener) {
        if (mEGLOutputSurface != null)
            ((TextureDrawProcessor) mEGLOutputSurface).takePhoto(onTakePhotoListener);
    }

    private GLSurfaceView.Renderer surfaceRenderer = new GLSurfaceView.Renderer() {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Layers come first so the output surface has a multiLayer to join.
            setupGLLayers();
            setupGLSurfaces();
            // Frames are skipped until the listener's onRendererCreated finishes on the main
            // thread; the posted runnable sets created afterwards.
            created = false;
            // A new context holds none of the old textures, so the default one is loaded again.
            transparentTexture = -1;
            getHandler().post(() -> {
                if (null != rendererListener) {
                    rendererListener.onRendererCreated();
                }
                created = true;
            });
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        // Resizing is not handled; the output surface keeps its creation-time size.
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        // The default texture is loaded on every callback, even before created, so it is ready for
        // the first real draw.
        @Override
        public void onDrawFrame(GL10 gl) {
            //初始化图片
            setupDefaultTextures();
            if (created) {
                SceneFaceImpl.this.onDrawFrame(gl, -1);
            }
        }
    };

    protected abstract T createTextureProvider();

    protected abstract void setupGLLayers();

    /**
     * GL thread only; it decodes and uploads the bundled image whenever the id is -1, for example
     * once per new context.
     */
    private void setupDefaultTextures() {
        if (transparentTexture <= -1) {
            Bitmap bmpNice = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), R.mipmap.nice);
            transparentTexture = TextureHelper.loadTexture(bmpNice, transparentTexture, true);
        }
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * The default draw hands the preview layer's video texture and the index to it; the renderer
     * passes -1 as the index.
     */
    protected void onDrawFrame(GL10 gl, int index) {
        if (mPreviewLayer != null)
            mPreviewLayer.shouldDrawFrame(mPreviewLayer.getVideoTexture(), index);
    }

    /**
     * Forwards the bytes to the listener before calling requestRender, so the listener has the
     * frame before the next draw is requested.
     */
    @Override
    public void onFrame(byte[] data, int width, int height) {
        onDrawFrame(data, width, height);
        glSurfaceView.requestRender();
    }

    /**
     * Dropped when there is no listener.
     */
    @Override
    public void onDrawFrame(byte[] data, int width, int height) {
        if (null != rendererListener)
            rendererListener.onDrawFrame(data, width, height);
    }

    @Override
    public boolean hasDisableThread() {
        return false;
    }


    /**
     * Stub detector answers: no points, no actions and no body image; only the default texture id
     * is real.
     */
    private IFaceDetectExListener detectListener = new IFaceDetectExListener() {

        @Override
        public PointF[] getFace106Points() {
            return null;
        }

        @Override
        public PointF[] getOriginFace106Points() {
            return getFace106Points();
        }

        @Override
        public boolean checkBrowJump() {
            return false;
        }

        @Override
        public boolean checkMouthAh() {
            return false;
        }

        @Override
        public Body getBody() {
            return null;
        }

        @Override
        public int getDefaultTexture() {
            return SceneFaceImpl.this.getDefaultTexture();
        }
    };

    public IFaceDetectExListener getDetectListener() {
        return detectListener;
    }


    /**
     * IOException is printed and swallowed; prepare still runs onInit.
     */
    protected void prepareTextureProvider() {
        if (textureProvider != null) {
            try {
                textureProvider.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Built lazily; onPause and destory discard it.
     */
    public STAccelerometer getAccelerometer() {
        if (mAccelerometer == null) {
            mAccelerometer = new STAccelerometer(JcnApplication.getAppContext());
        }
        return mAccelerometer;
    }

    /**
     * Prepares the provider, then calls onInit, which here only builds the accelerometer.
     */
    @Deprecated
    @Override
    public void prepare() {
        prepareTextureProvider();
        onInit();
    }


    public STHumanAction actionDetect() {
        return null;
    }


    /**
     * No face detector is built here; only the accelerometer is created ahead of onResume.
     */
    public void onInit() {
        getAccelerometer();
    }

    /**
     * Opens the provider only after renderer creation has completed.
     */
    @Deprecated
    @Override
    public void start() {
        onResume();
        if (getTextureProvider() != null && created)
            getTextureProvider().open(getSurefaceTexture());

    }

    /**
     * Resumes the GL thread and starts the accelerometer, creating one again if needed.
     */
    public void onResume() {
        getGlSurfaceView().onResume();
        getAccelerometer().start();
    }

    /**
     * The accelerometer is stopped and dropped before the view pauses.
     */
    public void onPause() {
        if (mAccelerometer != null) {
            mAccelerometer.stop();
            mAccelerometer = null;
        }
        getGlSurfaceView().onPause();
    }

    /**
     * Closes the provider, then pauses as onPause does.
     */
    @Override
    public void stop() {
        if (getTextureProvider() != null)
            getTextureProvider().close();
        onPause();
    }

    /**
     * Stops the accelerometer and provider, pauses the view and drops the handler. Layer teardown
     * is queued on the GL thread last, because it frees GL objects.
     */
    @Override
    public void destory() {
        if (mAccelerometer != null) {
            mAccelerometer.stop();
            mAccelerometer = null;
        }
        if (getTextureProvider() != null)
            getTextureProvider().close();
        getGlSurfaceView().onPause();
        if (null != mHandler) {
            mHandler = null;
        }
        queueEvent(this::destroyOnGLThread);
    }

    /**
     * Must run on the GL thread; afterwards getDrawLayer returns null.
     */
    public void destroyOnGLThread() {
        if (null != multiLayer) {
            multiLayer.destroy();
            multiLayer = null;
        }
    }


}
