/*
 * Plain holder for one face's landmark points in the SDK's dense landmark type: each pupil's
 * centre and radius, plus point arrays for each facial region and outline.
 */
package cn.j.muses.model;

import com.megvii.facepp.multi.sdk.denselmk.DlmkPoint;

/**
 * face面部分割
 */
public class FaceLandmark {

    public DlmkPoint leftPupilCenter;
    public float leftPupilRadius;

    public DlmkPoint rightPupilCenter;
    public float rightPupilRadius;

    public DlmkPoint[] leftEye;
    public DlmkPoint[] rightEye;
    public DlmkPoint[] leftEyeBrow;
    public DlmkPoint[] rightEyeBrow;
    public DlmkPoint[] nose;
    public DlmkPoint[] mouth;
    public DlmkPoint[] hairLine;
    public DlmkPoint[] faceLine;

    public DlmkPoint[] noseLine;
    public DlmkPoint[] contour;
}
