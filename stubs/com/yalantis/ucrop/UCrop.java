// Stand-in for the cropper bundled with the customised picture picker (com.yalantis.ucrop, not
// served): builds the Intent for a crop screen (start(Activity, Class) starts the given
// UCropActivity subclass for REQUEST_CROP) and reads the cropped picture's Uri from its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity, Class<?> cropActivity) {
        activity.startActivityForResult(new Intent(activity, cropActivity).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Look of the crop screen; only the frame, grid and alpha settings change what is done here. */
    public static class Options {
        public static final String EXTRA_SHOW_CROP_FRAME = "com.yalantis.ucrop.ShowCropFrame";
        public static final String EXTRA_SHOW_CROP_GRID = "com.yalantis.ucrop.ShowCropGrid";
        public static final String EXTRA_USE_ALPHA = "com.yalantis.ucrop.UseAlpha";
        public static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        public static final String EXTRA_TOOL_BAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        public static final String EXTRA_TOOL_BAR_WIDGET_COLOR = "com.yalantis.ucrop.ToolbarWidgetColor";

        private final Bundle bundle = new Bundle();

        /**
         * The toolbar colours are stored, but the crop screen here never reads them, whereas
         * uCrop's screen tints its toolbar with them.
         */
        public void setToolbarColor(int color) { bundle.putInt(EXTRA_TOOL_BAR_COLOR, color); }
        public void setStatusBarColor(int color) { bundle.putInt(EXTRA_STATUS_BAR_COLOR, color); }
        public void setToolbarWidgetColor(int color) { bundle.putInt(EXTRA_TOOL_BAR_WIDGET_COLOR, color); }
        public void setShowCropFrame(boolean show) { bundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show); }
        public void setShowCropGrid(boolean show) { bundle.putBoolean(EXTRA_SHOW_CROP_GRID, show); }
        public void setDragFrameEnabled(boolean enabled) { bundle.putBoolean("com.yalantis.ucrop.DragFrameEnabled", enabled); }
        public void setScaleEnabled(boolean enabled) { bundle.putBoolean("com.yalantis.ucrop.ScaleEnabled", enabled); }
        public void setRotateEnabled(boolean enabled) { bundle.putBoolean("com.yalantis.ucrop.RotateEnabled", enabled); }
        /**
         * Stored but never read by the crop screen here; uCrop's screen hides its bottom controls
         * with it.
         */
        public void setHideBottomControls(boolean hide) { bundle.putBoolean("com.yalantis.ucrop.HideBottomControls", hide); }
        public void setUseAlpha(boolean useAlpha) { bundle.putBoolean(EXTRA_USE_ALPHA, useAlpha); }
    }
}
