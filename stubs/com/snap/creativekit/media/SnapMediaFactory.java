// Stand-in for Snap Creative Kit's media factory (see SnapCreative). Limits of this stand-in:
// photos up to 15 MB, videos up to 300 MB and 60 s.
package com.snap.creativekit.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.snap.creativekit.exceptions.SnapMediaSizeException;
import com.snap.creativekit.exceptions.SnapVideoLengthException;

import java.io.File;

public class SnapMediaFactory {

    public SnapMediaFactory(Context context) {
    }

    public SnapPhotoFile getSnapPhotoFromFile(File file) throws SnapMediaSizeException {
        if (file.length() > 15L << 20) throw new SnapMediaSizeException("photo over 15 MB");
        return new SnapPhotoFile(file);
    }

    public SnapVideoFile getSnapVideoFromFile(File file) throws SnapMediaSizeException, SnapVideoLengthException {
        if (file.length() > 300L << 20) throw new SnapMediaSizeException("video over 300 MB");
        long ms = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            ms = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception ignored) {
            // unknown length: let the app decide
        }
        if (ms > 60_000) throw new SnapVideoLengthException("video over 60 s");
        return new SnapVideoFile(file);
    }
}
