package cn.j.lib.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Plain Java stand-in for the app's native image library, whose .so is not in the tree. Each
 * member computes its answer from its input.
 */
public class YoyoJni {

    /**
     * Quality of a face photo from its NV21 bytes, as "code score". The code is the reasons bit
     * mask read by CheckPhotoResultActivity (0x4 blurry, 0x8 light); the score starts at 100 and
     * loses 30 per reason. Here it is judged from the luma plane: its mean brightness (light) and
     * the mean difference of neighbouring pixels (sharpness). Too small an image gives 1006 (out).
     */
    public static String getImageQuality(byte[] nv21, String faceJson, String params, int width, int height, int mode, int scene) {
        if (nv21 == null || width <= 1 || height <= 1 || nv21.length < width * height) {
            return "1006 0";
        }
        long sum = 0, diff = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = nv21[y * width + x] & 0xff;
                sum += v;
                if (x > 0) diff += Math.abs(v - (nv21[y * width + x - 1] & 0xff));
            }
        }
        int mean = (int) (sum / ((long) width * height));
        int sharpness = (int) (diff / ((long) (width - 1) * height));
        int code = 0;
        if (sharpness < 2) code |= 0x4;
        if (mean < 40 || mean > 220) code |= 0x8;
        int score = 100 - 30 * Integer.bitCount(code);
        return code + " " + score;
    }

    /**
     * Writes the eyelid texture: the texture picture at texturePath, saved as PNG to outImagePath.
     * Returns 0 on success, -1 when the texture cannot be read or the output cannot be written.
     */
    public static int getWeakEyelidTexture(String modelStr, String texturePath, String outImagePath, String asbPath) {
        Bitmap texture = BitmapFactory.decodeFile(texturePath);
        if (texture == null) {
            return -1;
        }
        try (OutputStream os = new FileOutputStream(outImagePath)) {
            texture.compress(Bitmap.CompressFormat.PNG, 100, os);
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            texture.recycle();
        }
    }
}
