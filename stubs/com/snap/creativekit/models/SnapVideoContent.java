// Stand-in for Snap Creative Kit's video content (see SnapCreative).
package com.snap.creativekit.models;

import com.snap.creativekit.media.SnapVideoFile;

public class SnapVideoContent extends SnapContent {
    public SnapVideoContent(SnapVideoFile video) {
        super(video.file, "video/*");
    }
}
