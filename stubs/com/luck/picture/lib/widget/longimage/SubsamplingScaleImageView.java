// Stand-in for a part of the customised picture picker (com.luck.picture.lib, not served).
// The long-picture view: here an ImageView that shows the bitmap at full width, from the top.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SubsamplingScaleImageView extends AppCompatImageView {
    public static final int ORIENTATION_0 = 0;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_START);
    }

    /**
     * These settings and the ones below are ignored: the view never zooms or pans, while the real
     * view does both by default.
     */
    public void setQuickScaleEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setDoubleTapZoomDuration(int durationMs) {
    }

    public void setMinimumScaleType(int scaleType) {
    }

    public void setDoubleTapZoomDpi(int dpi) {
    }

    public void setImage(ImageSource source, ImageViewState state) {
        setRotation(state == null ? 0 : state.orientation);
        setImageBitmap(source.bitmap);
    }
}
