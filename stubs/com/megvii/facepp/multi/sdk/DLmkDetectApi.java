// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
// Dense landmarks: setup fails without a handle and nothing is detected.
package com.megvii.facepp.multi.sdk;

import android.graphics.PointF;
import android.graphics.Rect;

import com.megvii.facepp.multi.sdk.denselmk.DlmkFaceDetail;

public class DLmkDetectApi {
    private static final DLmkDetectApi INSTANCE = new DLmkDetectApi();

    public static DLmkDetectApi getInstance() {
        return INSTANCE;
    }

    public int initDLmkDetect() {
        return FaceppApi.MG_RETCODE_INVALID_AUTH;
    }

    /** All face regions (bits 1..512), the detail type asked for by the callers. */
    public int getFullDetailType() {
        return 1023;
    }

    public DlmkFaceDetail detectDenseLmk(FacePPImage image, PointF[] points, Rect rect, int detailType) {
        return null;
    }

    public void releaseDlmDetect() {
    }
}
