// Stand-in for a helper of the customised picture picker (com.luck.picture.lib, not served).
package com.luck.picture.lib.tools;

import android.content.Context;

public class ToastManage {
    public static void s(Context context, String msg) {
        ToastCompat.ShowToast(context, msg);
    }
}
