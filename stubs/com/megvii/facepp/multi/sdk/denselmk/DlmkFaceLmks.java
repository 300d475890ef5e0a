// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
// The dense landmarks of one face region.
package com.megvii.facepp.multi.sdk.denselmk;

public class DlmkFaceLmks {
    public int detailType;
    public DlmkPoint[] data;
    public int pointNum;
    public Desc desc;

    public static class Desc {
        public float pupilRadius;
        public DlmkPoint point;
    }
}
