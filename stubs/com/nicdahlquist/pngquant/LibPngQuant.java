// Stand-in for the pngquant Android binding (com.nicdahlquist.pngquant), whose native library is
// not served. It reads the PNG and writes it again as a PNG, without reducing its palette.
package com.nicdahlquist.pngquant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LibPngQuant {

    /**
     * minQuality, maxQuality and speed are ignored here; the real binding hands them to pngquant.
     */
    public boolean pngQuantFile(File inputFile, File outputFile, int minQuality, int maxQuality, int speed) {
        Bitmap bitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath());
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
