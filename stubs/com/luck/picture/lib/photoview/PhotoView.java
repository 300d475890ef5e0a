// Stand-in for a part of the customised picture picker (com.luck.picture.lib, not served).
// The zoomable picture view, here a plain ImageView that fits the picture.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Never zooms, unlike the real PhotoView, which pinch-zooms.
 */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
