// Stand-in for the SenseTime face SDK (com.sensetime.stmobile, native, not served).
// Face detector behind the licence check: with no model loaded it finds no face.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STImage;
import com.sensetime.stmobile.model.STMobile106;

public class STMobileHumanActionNative {
    public static final int ST_PIX_FMT_RGBA8888 = 6;
    public static final int ST_PIX_FMT_NV21 = 3;

    /**
     * Always returns the licence error here; the SDK returns ST_OK once the model loads.
     */
    public int createInstance(String modelPath) {
        return STMobileAuthentificationNative.ST_E_INVALID_AUTH;
    }

    /** Detects faces in an image; the result carries the image and the faces found (none here). */
    public STHumanAction humanActionDetect(byte[] image, int format, int orientation, int width, int height) {
        STHumanAction action = new STHumanAction();
        action.image = new STImage(image, width, height);
        action.faces = new STMobile106[0];
        return action;
    }

    public void destroyInstance() {
    }
}
