/*
 * Mutable record of one detected face: eye and mouth type codes, precision points, bounding
 * rectangle, pitch, yaw and roll angles, and its region landmarks.
 */
package cn.j.muses.model;

import android.graphics.PointF;
import android.graphics.Rect;

public class FaceModel {
    public int mouthType;
    public int leftEyeType;  // 左眼类型
    public int rightEyeType; // 右眼类型
    public PointF[] points;//人脸精度点
    public Rect rect;//人脸位置
    public float pitch;
    public float yaw;
    public float roll;
    public FaceLandmark landmark;// 面部分割

    public FaceModel() {
        pitch = 0.0F;
        yaw = 0.0F;
        roll = 0.0F;
    }
}
