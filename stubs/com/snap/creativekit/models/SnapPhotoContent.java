// Stand-in for Snap Creative Kit's photo content (see SnapCreative).
package com.snap.creativekit.models;

import com.snap.creativekit.media.SnapPhotoFile;

public class SnapPhotoContent extends SnapContent {
    public SnapPhotoContent(SnapPhotoFile photo) {
        super(photo.file, "image/*");
    }
}
