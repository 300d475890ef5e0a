// Stand-in for Snap Creative Kit's video file (see SnapCreative).
package com.snap.creativekit.media;

import java.io.File;

public class SnapVideoFile {
    public final File file;

    SnapVideoFile(File file) {
        this.file = file;
    }
}
