package cn.j.lib.utils.st;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import cn.j.lib.JcnApplication;
import cn.j.lib.utils.LogUtil;
import cn.j.muses.meida.ITextureProvider;
import cn.j.muses.scene.inter.IPreviewListener;
import cn.j.muses.scene.inter.ISceneRendererListener;

import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.utils.STAccelerometer;

/**
 * Runs the SenseTime detector on each preview frame (NV21), reports face / no face to the
 * listener and asks the view to draw the frame.
 */
public class PreviewFaceDetector {
    private static final String TAG = "PreviewFaceDetector";
    private final ISceneRendererListener rendererListener;
    private final IPreviewListener previewListener;
    private final ITextureProvider textureProvider;
    private final GLSurfaceView glSurfaceView;
    private final STMobileHumanActionNative humanAction = new STMobileHumanActionNative();
    private volatile STHumanAction lastAction;
    private int createConfig;
    private boolean enableSegment;
    private int fps;
    private int frames;
    private long fpsStart;

    public PreviewFaceDetector(ISceneRendererListener rendererListener, IPreviewListener previewListener, ITextureProvider textureProvider, GLSurfaceView glSurfaceView) {
        this.rendererListener = rendererListener;
        this.previewListener = previewListener;
        this.textureProvider = textureProvider;
        this.glSurfaceView = glSurfaceView;
    }

    public void setHumanActionCreateConfig(int config) {
        createConfig = config;
    }

    public int getHumanActionCreateConfig() {
        return createConfig;
    }

    public void initHumanAction() {
        int ret = humanAction.createInstance(JcnApplication.getAppContext().getFilesDir() + "/M_SenseME_Face_Video.model");
        LogUtil.d(TAG, "initHumanAction " + ret + " config " + createConfig);
        if (ret != 0 && rendererListener != null) {
            rendererListener.onInitFaild("human action " + ret);
        }
    }

    public void onFrame(byte[] data, int width, int height) {
        if (previewListener.hasDisableThread()) {
            return;
        }
        STHumanAction action = humanAction.humanActionDetect(data, STMobileHumanActionNative.ST_PIX_FMT_NV21, STAccelerometer.getDirection(), width, height);
        lastAction = action;
        if (rendererListener != null) {
            if (action != null && action.faces != null && action.faces.length > 0) {
                rendererListener.onCheckedFace("0 " + (int) (action.faces[0].score * 100));
            } else {
                rendererListener.onUncheckFace(0);
            }
        }
        long now = SystemClock.elapsedRealtime();
        if (now - fpsStart >= 1000) {
            fps = frames;
            frames = 0;
            fpsStart = now;
        }
        frames++;
        glSurfaceView.requestRender();
    }

    public STHumanAction getHumanAction() {
        return lastAction;
    }

    public STHumanAction getFaceInfo() {
        return lastAction;
    }

    /**
     * The first face's 106 points (preview pixels), or null without a face.
     */
    public static PointF[] convert106Points(STHumanAction action) {
        return action == null || action.faces == null || action.faces.length == 0 ? null : action.faces[0].points;
    }

    public static boolean checkFaceAction(STHumanAction action, long flag) {
        return action != null && (action.faceAction & flag) != 0;
    }

    public void setEnableSegment(boolean enableSegment) {
        this.enableSegment = enableSegment;
    }

    public boolean isEnableSegment() {
        return enableSegment;
    }

    public int getFps() {
        return fps;
    }

    public void destory() {
        humanAction.destroyInstance();
        lastAction = null;
    }
}
