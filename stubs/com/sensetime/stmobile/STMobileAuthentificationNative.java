// Stand-in for the SenseTime face SDK (com.sensetime.stmobile, native, not served).
// Licence check of the SDK: this stand-in holds no licence, so every check is refused.
package com.sensetime.stmobile;

import android.content.Context;

public class STMobileAuthentificationNative {
    public static final int ST_OK = 0;
    public static final int ST_E_INVALID_AUTH = -13;

    /** Checks a licence text; answers ST_OK only for a valid licence, which this stand-in never finds. */
    public static int checkLicense(Context context, String licence) {
        return ST_E_INVALID_AUTH;
    }
}
