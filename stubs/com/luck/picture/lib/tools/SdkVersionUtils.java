// Stand-in for a helper of the customised picture picker (com.luck.picture.lib, not served).
package com.luck.picture.lib.tools;

import android.os.Build;

public class SdkVersionUtils {
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
