/*
 * Previews the first image of a list passed in the "selectList" extra and lets the user confirm or
 * go back. Glide loads the image from its compressed path as a bitmap. It is shown either in a
 * PhotoView or, for long images, in a SubsamplingScaleImageView. Confirming returns the whole list
 * as the result. Resume and pause are reported to the application's lifecycle listener when one is
 * set.
 */
package cn.j.lib.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * @explain:图片预览页面
 */
public class TakePhotoResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the whole list from the intent; only its first entry is displayed, but every entry is
     * returned on confirm.
     */
    private List<LocalMedia> selectImages;


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is fetched again for each call and skipped when null.
        if (JcnApplication.getLifeCycleListener() != null){
            JcnApplication.getLifeCycleListener().onResume("TakePhotoResultActivity");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JcnApplication.getLifeCycleListener() != null){
            JcnApplication.getLifeCycleListener().onPause("TakePhotoResultActivity");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_photo_result);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.picture_left_back).setOnClickListener(this);
        PhotoView imageView = findViewById(R.id.result_image);
        SubsamplingScaleImageView longImg = findViewById(R.id.result_longImg);
        selectImages = (List<LocalMedia>) getIntent().getSerializableExtra("selectList");
        // Null or empty input closes the screen at once, and the return stops get(0) below from
        // throwing.
        if (selectImages == null || selectImages.size() == 0) {
            finish();
            return;
        }
        // Exactly one of the two views is visible, and the first entry alone decides which.
        boolean isLongImg = MediaUtils.isLongImg(selectImages.get(0));
        imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
        longImg.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .asBitmap()
                .load(selectImages.get(0).getCompressPath())
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // isLongImg is captured from onCreate, so the bitmap goes to the view made
                        // visible above.
                        if (isLongImg) {
                            displayLongPic(resource, longImg);
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    private void displayLongPic(Bitmap bmp, SubsamplingScaleImageView longImg) {
        // 设置双击缩放比例
        longImg.setQuickScaleEnabled(true);
        // 设置双击缩放
        longImg.setZoomEnabled(true);
        // 设置平移
        longImg.setPanEnabled(true);
        // 设置双击缩放动画的时间
        longImg.setDoubleTapZoomDuration(100);
        // 设置最小缩放类型
        longImg.setMinimumScaleType(2);
        // 设置双击缩放的DPI
        longImg.setDoubleTapZoomDpi(2);

        // The image is given as an already decoded bitmap with a fixed starting state: centered at
        // the origin with no rotation.
        longImg.setImage(ImageSource.cachedBitmap(bmp), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.picture_left_back) {
            finish();
        } else {
            // Any other click comes from tv_ok, the only other view given this listener.
            Intent result = PictureSelector.putIntentResult(selectImages);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
