// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
package com.megvii.facepp.multi.sdk.denselmk;

public class DlmkPoint {
    public float x;
    public float y;
}
