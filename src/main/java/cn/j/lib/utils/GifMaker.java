package cn.j.lib.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a video into a looping GIF: frames taken every periodMs, scaled down by scaleDivisor,
 * coloured with a fixed 6x6x6 palette and LZW-coded.
 */
public class GifMaker {
    private static final String TAG = "GifMaker";
    private final int scaleDivisor;
    private final int delayCs;

    public GifMaker(int scaleDivisor, int fps) {
        // A divisor below 1 keeps the frame size.
        this.scaleDivisor = Math.max(1, scaleDivisor);
        this.delayCs = 100 / Math.max(1, fps);
    }

    /**
     * @return true when the GIF was written; no file is left on failure
     */
    public boolean makeGifFromVideo(String videoPath, long startMs, long endMs, long periodMs, String gifPath) {
        List<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            for (long t = startMs; t < endMs; t += Math.max(1, periodMs)) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    frames.add(Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / scaleDivisor), Math.max(1, frame.getHeight() / scaleDivisor), true));
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "read frames: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        if (frames.isEmpty()) {
            return false;
        }
        File out = new File(gifPath);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            writeGif(frames, os);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "write gif: " + e.getMessage());
            out.delete();
            return false;
        }
    }

    private void writeGif(List<Bitmap> frames, OutputStream os) throws IOException {
        int w = frames.get(0).getWidth();
        int h = frames.get(0).getHeight();
        os.write("GIF89a".getBytes("US-ASCII"));
        writeShort(os, w);
        writeShort(os, h);
        os.write(new byte[]{(byte) 0xF7, 0, 0}); // global colour table of 256 entries
        for (int i = 0; i < 256; i++) {
            int r = i < 216 ? i / 36 * 51 : 0, g = i < 216 ? i / 6 % 6 * 51 : 0, b = i < 216 ? i % 6 * 51 : 0;
            os.write(new byte[]{(byte) r, (byte) g, (byte) b});
        }
        os.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        os.write("NETSCAPE2.0".getBytes("US-ASCII"));
        os.write(new byte[]{3, 1, 0, 0, 0}); // loop forever
        for (Bitmap frame : frames) {
            if (frame.getWidth() != w || frame.getHeight() != h) {
                frame = Bitmap.createScaledBitmap(frame, w, h, true);
            }
            os.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(os, delayCs);
            os.write(new byte[]{0, 0, 0x2C, 0, 0, 0, 0});
            writeShort(os, w);
            writeShort(os, h);
            os.write(new byte[]{0, 8});
            int[] argb = new int[w * h];
            frame.getPixels(argb, 0, w, 0, 0, w, h);
            byte[] indices = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) {
                int c = argb[i];
                indices[i] = (byte) ((((c >> 16) & 0xFF) * 5 + 127) / 255 * 36 + (((c >> 8) & 0xFF) * 5 + 127) / 255 * 6 + ((c & 0xFF) * 5 + 127) / 255);
            }
            lzw(indices, os);
            os.write(0);
        }
        os.write(0x3B);
    }

    /**
     * LZW with 8-bit roots: codes grow from 9 to 12 bits, a clear code restarts a full table.
     */
    private static void lzw(byte[] pixels, OutputStream os) throws IOException {
        BlockWriter out = new BlockWriter(os);
        final int clear = 256, eoi = 257;
        int next = eoi + 1, size = 9;
        Map<Integer, Integer> table = new HashMap<>();
        out.write(clear, size);
        int prefix = pixels[0] & 0xFF;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xFF;
            Integer code = table.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            out.write(prefix, size);
            if (size < 12 && next > (1 << size) - 1) {
                size++;
            }
            if (next < 4096) {
                table.put(prefix << 8 | k, next++);
            } else {
                out.write(clear, size);
                table.clear();
                next = eoi + 1;
                size = 9;
            }
            prefix = k;
        }
        out.write(prefix, size);
        out.write(eoi, size);
        out.flush();
    }

    private static void writeShort(OutputStream os, int v) throws IOException {
        os.write(v & 0xFF);
        os.write((v >> 8) & 0xFF);
    }

    /** Packs codes LSB first into sub-blocks of at most 255 bytes. */
    private static class BlockWriter {
        private final OutputStream os;
        private final byte[] block = new byte[255];
        private int count, bits, nbits;

        BlockWriter(OutputStream os) {
            this.os = os;
        }

        void write(int code, int size) throws IOException {
            bits |= code << nbits;
            nbits += size;
            while (nbits >= 8) {
                add(bits & 0xFF);
                bits >>>= 8;
                nbits -= 8;
            }
        }

        private void add(int b) throws IOException {
            block[count++] = (byte) b;
            if (count == 255) {
                os.write(count);
                os.write(block, 0, count);
                count = 0;
            }
        }

        void flush() throws IOException {
            if (nbits > 0) {
                add(bits & 0xFF);
                bits = 0;
                nbits = 0;
            }
            if (count > 0) {
                os.write(count);
                os.write(block, 0, count);
                count = 0;
            }
        }
    }
}
