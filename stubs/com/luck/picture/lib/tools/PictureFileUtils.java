// Stand-in for a helper of the customised picture picker (com.luck.picture.lib, not served).
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    /** The folder for crop output and compressed files. */
    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        dir.mkdirs();
        return dir.getPath();
    }
}
