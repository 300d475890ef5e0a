// Stand-in for the cropper's screen (com.yalantis.ucrop, not served). Shows the layout of
// getLayoutId() (or a bare crop view), loads the input picture into its UCropView, and on the
// layout's "sure_tv" crops the marked area into the output Uri and returns RESULT_OK with
// UCrop.EXTRA_OUTPUT_URI; "revert_tv" reloads the input picture; back cancels; a failure returns
// UCrop.RESULT_ERROR. Rotation is not offered ("turn_pic" is hidden).
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class UCropActivity extends AppCompatActivity {
    protected UCropView mUCropView;

    /** The screen's layout, which holds a UCropView; 0 for a bare crop view. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            mUCropView = findCropView(findViewById(android.R.id.content));
        }
        if (mUCropView == null) {
            mUCropView = new UCropView(this, null);
            setContentView(mUCropView);
        }
        int statusColor = intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0);
        if (statusColor != 0) getWindow().setStatusBarColor(statusColor);
        TransformImageView image = mUCropView.getCropImageView();
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        image.setTargetAspectRatio(x > 0 && y > 0 ? x / y : 0);
        image.setFrameAndGrid(intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true), intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_GRID, true));
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        bindClick("sure_tv", v -> cropAndSaveImage());
        bindClick("revert_tv", v -> image.setImageUri(input, output, null));
        View turn = findViewByName("turn_pic");
        if (turn != null) turn.setVisibility(View.GONE);
        if (input == null || output == null) {
            setResultError(new NullPointerException("input or output Uri missing"));
            closeActivity();
            return;
        }
        image.setImageUri(input, output, new TransformImageView.LoadImageListener() {
            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onLoadFailure(Exception e) {
                setResultError(e);
                closeActivity();
            }
        });
    }

    private View findViewByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void bindClick(String idName, View.OnClickListener listener) {
        View view = findViewByName(idName);
        if (view != null) view.setOnClickListener(listener);
    }

    private static UCropView findCropView(View view) {
        if (view instanceof UCropView) return (UCropView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                UCropView found = findCropView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes the marked area into the output Uri (PNG when alpha is kept or asked for). */
    protected void cropAndSaveImage() {
        TransformImageView image = mUCropView.getCropImageView();
        Bitmap bitmap = image.getBitmap();
        if (bitmap == null) return;
        Rect rect = image.getCropRect();
        Uri output = image.getOutputUri();
        boolean png = getIntent().getBooleanExtra(UCrop.Options.EXTRA_USE_ALPHA, false) || output.getPath().toLowerCase().endsWith(".png");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (OutputStream os = new FileOutputStream(output.getPath())) {
                Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                // Quality is fixed at 90 here; uCrop takes it from its options, with 90 only as
                // the default.
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
                main.post(() -> {
                    // Only the Uri and the cropped size are returned here; uCrop also returns the
                    // crop's aspect ratio and its x and y offsets.
                    setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                            .putExtra("com.yalantis.ucrop.ImageWidth", rect.width())
                            .putExtra("com.yalantis.ucrop.ImageHeight", rect.height()));
                    closeActivity();
                });
            } catch (Exception e) {
                main.post(() -> {
                    setResultError(e);
                    closeActivity();
                });
            }
        }).start();
    }

    protected void setResultError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }

    protected void closeActivity() {
        finish();
    }
}
