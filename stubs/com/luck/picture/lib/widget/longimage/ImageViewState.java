// Stand-in for a part of the customised picture picker (com.luck.picture.lib, not served).
// The state a long picture starts with; only its orientation is used here.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    final int orientation;

    /**
     * Unlike the real class, scale and center are dropped.
     */
    public ImageViewState(float scale, PointF center, int orientation) {
        this.orientation = orientation;
    }
}
