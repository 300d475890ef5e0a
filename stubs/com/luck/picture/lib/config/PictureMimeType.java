// Stand-in for the customised picture picker's mime helpers (com.luck.picture.lib, not served).
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    public static int ofAll() { return 0; }
    public static int ofImage() { return 1; }
    public static int ofVideo() { return 2; }

    public static boolean isHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** The picture extension of a path, e.g. ".jpg"; ".png" when it has none that is known. */
    public static String getLastImgType(String path) {
        if (path == null) return ".png";
        int q = path.indexOf('?');
        String p = q >= 0 ? path.substring(0, q) : path;
        int dot = p.lastIndexOf('.');
        if (dot < 0 || dot < p.lastIndexOf('/')) return ".png";
        String ext = p.substring(dot);
        switch (ext.toLowerCase(Locale.ROOT)) {
            case ".png": case ".jpg": case ".jpeg": case ".webp": case ".bmp": case ".gif":
                return ext;
            default:
                return ".png";
        }
    }

    /** PictureConfig.TYPE_VIDEO for a "video/..." mime type, else TYPE_IMAGE. */
    public static int isPictureType(String pictureType) {
        return pictureType != null && pictureType.startsWith("video") ? PictureConfig.TYPE_VIDEO : PictureConfig.TYPE_IMAGE;
    }
}
