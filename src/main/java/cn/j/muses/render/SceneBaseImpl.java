/*
 * Connects a GLSurfaceView to an on-demand GLES 2 renderer and runs a layered camera preview scene
 * with face detection. When the surface is created, the subclass builds its layers, an output
 * surface is attached to multiLayer, and the listener's onRendererCreated is posted to the main
 * thread. Only after that runs does created turn true and let onDrawFrame draw. Raw preview frames
 * from onFrame feed a PreviewFaceDetector built in onInit, and detectListener hands its results to
 * the layers. The lifecycle runs prepare, then start or onResume, then onPause or stop, and
 * finally destory, which queues layer teardown onto the GL thread.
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
import cn.j.lib.utils.st.PreviewFaceDetector;
import cn.j.muses.IEGLProcessor;
import cn.j.muses.TextureDrawProcessor;
import cn.j.muses.layer.MultiLayer;
import cn.j.muses.layer.video.SurfacePreviewLayer;
import cn.j.muses.meida.ITextureProvider;
import cn.j.muses.scene.inter.IFaceDetectExListener;
import cn.j.muses.scene.inter.IPreviewListener;
import cn.j.muses.scene.inter.ISceneDrawer;
import cn.j.muses.scene.inter.ISceneRenderer;
import cn.j.muses.scene.inter.ISceneRendererListener;
import cn.j.muses.utils.TextureHelper;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.utils.STAccelerometer;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * T is the texture provider that is prepared, opened on the preview SurfaceTexture and closed
 * here; it is supplied through setTextureProvider.
 */
public abstract class SceneBaseImpl<T extends ITextureProvider> implements IPreviewListener, ISceneRenderer, ISceneDrawer {
    private static final String TAG = "SceneBaseImpl";

    private boolean debug = false;
    /**
     * Defaults of 480 by 640 exposed through getWidth and getHeight; nothing in this class changes
     * them, so subclasses set them if needed.
     */
    protected int width = 480;
    protected int height = 640;
    private GLSurfaceView glSurfaceView;
    /**
     * Set from outside; it supplies the SurfaceTexture that start opens the provider on, and it is
     * what the default onDrawFrame draws.
     */
    private SurfacePreviewLayer mPreviewLayer;
    private T textureProvider;
    /**
     * Null until onInit and again after destory; every use below checks for null first.
     */
    private PreviewFaceDetector faceDetector;

    /**
     * Protected so subclasses can assign it; setupGLSurfaces attaches the output surface only when
     * it is non-null, and destroyOnGLThread tears it down.
     */
    protected MultiLayer multiLayer;
    /**
     * Output surface attached to multiLayer; a fresh one replaces it on every surface creation.
     */
    private IEGLProcessor mEGLOutputSurface;
    private ISceneRendererListener rendererListener;
    /**
     * Main-thread handler made lazily by getHandler; destory drops it, and a later getHandler call
     * builds a new one.
     */
    private Handler mHandler;

    /**
     * GL texture id of the default image, where -1 means not yet loaded on the current context.
     */
    private int transparentTexture = -1;
    private STAccelerometer mAccelerometer;
    /**
     * Volatile because the posted runnable sets it on the main thread while onDrawFrame reads it
     * on the GL thread.
     */
    private volatile boolean created;

    /**
     * Order matters: the client version must be set before setRenderer, and the render mode after
     * it, as GLSurfaceView requires. Frames are drawn only on requestRender, and the context is
     * kept over pause so textures and layers survive a pause and resume.
     */
    public SceneBaseImpl(ISceneRendererListener rendererListener, GLSurfaceView glSurfaceView) {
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
     * Built on first use against the main looper, so posted work runs on the UI thread whichever
     * thread asks.
     */
    public Handler getHandler() {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Null when no preview layer has been set, in which case start passes null to the provider's
     * open.
     */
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
     * Runs r on the GL thread; does nothing when the view or r is null.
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
     * Skipped when there is no listener, since the new surface takes its size from the listener's
     * view size. Otherwise the old surface is released and detached before a new one is created
     * and attached, so multiLayer holds only the current one.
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
     * The default output is a TextureDrawProcessor; takePhoto casts to that type, so an override
     * returning anything else makes takePhoto throw ClassCastException.
     */
    protected IEGLProcessor createDrawOutputSurface() {
        return new TextureDrawProcessor(rendererListener.getViewWidth(), rendererListener.getViewHeight());
    }

    /**
     * Stays -1 after each surface creation until the next frame callback has loaded the image.
     */
    public int getDefaultTexture() {
        return transparentTexture;
    }

    /**
     * No-op until the first surface creation has built the output surface.
     */
    public void takePhoto(final TextureDrawProcessor.OnTakePhotoListener onTakePhotoListener) {
        if (mEGLOutputSurface != null)
            ((TextureDrawProcessor) mEGLOutputSurface).takePhoto(onTakePhotoListener);
    }

    /**
     * All callbacks here run on the GL thread.
     */
    private GLSurfaceView.Renderer surfaceRenderer = new GLSurfaceView.Renderer() {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Layers come first so multiLayer exists when setupGLSurfaces attaches the output
            // surface to it.
            setupGLLayers();
            setupGLSurfaces();
            // Drawing is held off until the listener's onRendererCreated has run on the main
            // thread; the posted runnable then turns it back on, even if the listener is null.
            created = false;
            // A new context holds none of the old textures, so the default one is loaded again.
            transparentTexture = -1;
            getHandler().post(() -> {
                if (null != rendererListener) {
                    rendererListener.onRendererCreated();
                }
                created = true;
            });
            // Clears to fully transparent black.
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        // Nothing is resized here; the output surface keeps the listener's view size read at
        // creation.
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        // The default texture is loaded before the created check, so it is ready on the first
        // frame that draws; the scene itself gets index -1.
        @Override
        public void onDrawFrame(GL10 gl) {
            //初始化图片
            setupDefaultTextures();
            if (created) {
                SceneBaseImpl.this.onDrawFrame(gl, -1);
            }
        }
    };

    protected abstract T createTextureProvider();

    protected abstract void setupGLLayers();

    /**
     * Must run on the GL thread with a current context. It decodes the bundled image and uploads
     * it whenever the id is -1, so after a new context the first frame pays for one decode and
     * upload.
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
     * The default draw passes the preview layer's video texture and the index through; subclasses
     * override it to draw more.
     */
    protected void onDrawFrame(GL10 gl, int index) {
        if (mPreviewLayer != null)
            mPreviewLayer.shouldDrawFrame(mPreviewLayer.getVideoTexture(), index);
    }

    /**
     * Hands raw preview bytes to the detector; frames are dropped before onInit, after destory, or
     * when data is null. No render is requested here.
     */
    @Override
    public void onFrame(byte[] data, int width, int height) {
        if (faceDetector != null && data != null) {
            faceDetector.onFrame(data, width, height);
        }
    }

    @Override
    public boolean hasDisableThread() {
        return false;
    }


    /**
     * Adapter that gives layers the detector's latest results; with no detector, every query
     * yields null or false.
     */
    private IFaceDetectExListener detectListener = new IFaceDetectExListener() {

        @Override
        public PointF[] getFace106Points() {
            PointF[] points = null;
            if (faceDetector != null) {
                STHumanAction action = faceDetector.getHumanAction();
                points = PreviewFaceDetector.convert106Points(action);
            }
            // Passes through the getFacePoint hook, which receives null when there is no detector.
            return getFacePoint(points);
        }

        @Override
        public PointF[] getOriginFace106Points() {
            // Same points as getFace106Points, including the pass through the hook.
            return getFace106Points();
        }

        @Override
        public boolean checkBrowJump() {
            // 32: brow jump action flag
            return faceDetector != null && PreviewFaceDetector.checkFaceAction(faceDetector.getFaceInfo(), 32L);
        }

        @Override
        public boolean checkMouthAh() {
            // 4: mouth open action flag
            return faceDetector != null && PreviewFaceDetector.checkFaceAction(faceDetector.getFaceInfo(), 4L);
        }

        // Returns the detector's latest image only when it has bytes and a positive width and
        // height; for example, an empty array or a 0-height image gives null.
        @Override
        public Body getBody() {
            if (faceDetector != null) {
                STHumanAction action = faceDetector.getHumanAction();
                if (action != null && action.image != null && action.image.imageData != null && action.image.imageData.length > 0 && action.image.width > 0 && action.image.height > 0) {
                    // wrap shares the detector's array instead of copying it.
                    ByteBuffer data = ByteBuffer.wrap(action.image.imageData);
                    Body body = new Body();
                    body.data = data;
                    body.width = action.image.width;
                    body.height = action.image.height;
                    return body;
                }
            }
            return null;
        }

        @Override
        public int getDefaultTexture() {
            return SceneBaseImpl.this.getDefaultTexture();
        }
    };

    public IFaceDetectExListener getDetectListener() {
        return detectListener;
    }

    /**
     * Null before onInit or after destory.
     */
    public STHumanAction getHumanAction() {
        return null == faceDetector ? null : faceDetector.getHumanAction();
    }

    /**
     * Ignored while there is no detector.
     */
    @Deprecated
    public void setEnableSegment(boolean enableSegment) {
        if (faceDetector != null)
            faceDetector.setEnableSegment(enableSegment);
    }

    @Deprecated
    public boolean isEnableSegment() {
        return faceDetector != null && faceDetector.isEnableSegment();
    }

    public PreviewFaceDetector getFaceDetector() {
        return faceDetector;
    }

    /**
     * 0 when there is no detector.
     */
    public int getFps() {
        return faceDetector != null ? faceDetector.getFps() : 0;
    }


    /**
     * A failed prepare is only printed; prepare still goes on to onInit.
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
     * Built lazily; onPause and destory discard it, so the next call makes a new one.
     */
    public STAccelerometer getAccelerometer() {
        if (mAccelerometer == null) {
            mAccelerometer = new STAccelerometer(JcnApplication.getAppContext());
        }
        return mAccelerometer;
    }

    /**
     * Identity hook that subclasses can override to transform detected points; points may be null.
     */
    public PointF[] getFacePoint(PointF[] points) {
        return points;
    }


    @Deprecated
    public PointF[] getFacePoints() {
        return null;
    }

    /**
     * The provider is prepared before onInit because onInit hands the provider to the new
     * detector.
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
     * Builds a new detector from the listener, this scene, the provider and the view, then applies
     * the create config before initHumanAction so that initialisation uses it.
     */
    public void onInit() {
        getAccelerometer();
        faceDetector = new PreviewFaceDetector(rendererListener
                , this
                , getTextureProvider()
                , glSurfaceView);
        // Must come after the constructor, because the default getHumanActionCreateConfig reads
        // from faceDetector.
        faceDetector.setHumanActionCreateConfig(getHumanActionCreateConfig());
        faceDetector.initHumanAction();
    }

    /**
     * By default this takes the detector's own config, so faceDetector must already exist;
     * subclasses can override it to choose another.
     */
    protected int getHumanActionCreateConfig() {
        return faceDetector.getHumanActionCreateConfig();
    }

    /**
     * The provider is opened only once renderer creation has finished; earlier calls just resume
     * the view and accelerometer.
     */
    @Deprecated
    @Override
    public void start() {
        onResume();
        if (getTextureProvider() != null && created)
            getTextureProvider().open(getSurefaceTexture());

    }

    /**
     * Resumes the GL thread and starts the accelerometer, building a new one if onPause discarded
     * it.
     */
    public void onResume() {
        getGlSurfaceView().onResume();
        getAccelerometer().start();
    }

    /**
     * Stops and drops the accelerometer before pausing the view.
     */
    public void onPause() {
        if (mAccelerometer != null) {
            mAccelerometer.stop();
            mAccelerometer = null;
        }
        getGlSurfaceView().onPause();
    }

    /**
     * Closes the provider, then does the same as onPause.
     */
    @Override
    public void stop() {
        if (getTextureProvider() != null)
            getTextureProvider().close();
        onPause();
    }

    /**
     * Stops the CPU-side parts first: accelerometer, provider, view, handler and detector. Layers
     * hold GL objects, so their destruction is queued to the GL thread last.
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
        // Dropping the field doesn't cancel an onRendererCreated runnable already posted.
        if (null != mHandler) {
            mHandler = null;
        }
        if (null != faceDetector) {
            faceDetector.destory();
            faceDetector = null;
        }
        queueEvent(this::destroyOnGLThread);
    }

    /**
     * Must run on the GL thread, where destory queues it; afterwards getDrawLayer returns null.
     */
    public void destroyOnGLThread() {
        if (null != multiLayer) {
            multiLayer.destroy();
            multiLayer = null;
        }
    }


}
