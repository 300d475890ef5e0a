// Stand-in for a helper of the customised picture picker (com.luck.picture.lib, not served).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.util.TypedValue;

public class AttrsUtils {
    /** The colour the current theme gives the attribute, 0 if it gives none. */
    public static int getTypeValueColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }
}
