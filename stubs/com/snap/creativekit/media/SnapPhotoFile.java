// Stand-in for Snap Creative Kit's photo file (see SnapCreative).
package com.snap.creativekit.media;

import java.io.File;

public class SnapPhotoFile {
    public final File file;

    SnapPhotoFile(File file) {
        this.file = file;
    }
}
