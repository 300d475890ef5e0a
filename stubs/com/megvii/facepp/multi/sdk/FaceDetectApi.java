// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
// With no handle (FaceppApi always refuses) there is no config, setup fails and no face is found.
package com.megvii.facepp.multi.sdk;

import android.graphics.PointF;
import android.graphics.Rect;

public class FaceDetectApi {
    private static final FaceDetectApi INSTANCE = new FaceDetectApi();
    private FaceppConfig config;

    public static FaceDetectApi getInstance() {
        return INSTANCE;
    }

    public static class FaceppConfig {
        public float face_confidence_filter;
        public int detectionMode;
        public boolean is_bind_big_cpu;
        public int minFaceSize;
    }

    public static class Face {
        public PointF[] points;
        public Rect rect;
        public float pitch;
        public float yaw;
        public float roll;
        public int leftEyeType;
        public int rightEyeType;
        public int mouthType;
    }

    public FaceppConfig getFaceppConfig() {
        return config;
    }

    public void setFaceppConfig(FaceppConfig config) {
        this.config = config;
    }

    public int initFaceDetect() {
        return FaceppApi.MG_RETCODE_INVALID_AUTH;
    }

    public Face[] detectFace(FacePPImage image) {
        return new Face[0];
    }

    /**
     * Empty in this stub, as are the pose, occlusion, gaze, attribute and rect calls below, so a
     * Face passed in keeps its fields as they were; the Face++ SDK fills them in.
     */
    public void getLandmark(Face face, int pointCount, boolean isSmooth) {
    }

    public void getPose3D(Face face) {
    }

    public void getOcclusion(Face face) {
    }

    public void getEyeGaze(Face face) {
    }

    public void getAttribute(Face face) {
    }

    public void getRect(Face face, boolean normalized) {
    }

    public void releaseFaceDetect() {
        config = null;
    }
}
