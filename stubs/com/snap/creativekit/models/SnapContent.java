// Stand-in for Snap Creative Kit's content base (see SnapCreative).
package com.snap.creativekit.models;

import java.io.File;

public abstract class SnapContent {
    public final File file;
    public final String mimeType;

    SnapContent(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }
}
