// Stand-in for a helper of the customised picture picker (com.luck.picture.lib, not served).
package com.luck.picture.lib.tools;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

public class MediaUtils {
    /** A picture more than three times as high as it is wide. */
    public static boolean isLongImg(LocalMedia media) {
        int w = media.getWidth(), h = media.getHeight();
        if (w <= 0 || h <= 0) {
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            w = o.outWidth;
            h = o.outHeight;
        }
        return w > 0 && h > w * 3;
    }
}
