// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
// The SDK's licence lives in the model it is handed: this stand-in holds no licence, so
// initHandle always refuses (a non-zero code) and the detectors stay unset.
package com.megvii.facepp.multi.sdk;

public class FaceppApi {
    /** The code returned when the model's licence is refused. */
    public static final int MG_RETCODE_INVALID_AUTH = 4;
    private static final FaceppApi INSTANCE = new FaceppApi();

    public static FaceppApi getInstance() {
        return INSTANCE;
    }

    public int initHandle(byte[] model) {
        return MG_RETCODE_INVALID_AUTH;
    }

    public void ReleaseHandle() {
    }
}
