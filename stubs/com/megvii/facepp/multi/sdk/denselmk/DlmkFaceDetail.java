// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
package com.megvii.facepp.multi.sdk.denselmk;

public class DlmkFaceDetail {
    public int detailNum;
    public DlmkFaceLmks[] lmk;
}
