// Stand-in for a helper of the customised picture picker (com.luck.picture.lib, not served).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {
    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
