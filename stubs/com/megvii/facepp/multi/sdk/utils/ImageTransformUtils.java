// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
// Bitmap pixels as B, G, R bytes, row by row.
package com.megvii.facepp.multi.sdk.utils;

import android.graphics.Bitmap;

public class ImageTransformUtils {
    public static byte[] bitmap2BGR(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bgr = new byte[w * h * 3];
        for (int i = 0; i < pixels.length; i++) {
            bgr[i * 3] = (byte) pixels[i];
            bgr[i * 3 + 1] = (byte) (pixels[i] >> 8);
            bgr[i * 3 + 2] = (byte) (pixels[i] >> 16);
        }
        return bgr;
    }
}
