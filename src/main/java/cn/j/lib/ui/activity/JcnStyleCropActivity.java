/*
 * A UCropActivity crop screen that also offers a horizontal list of styles to apply before
 * cropping. On create it uploads the input image and asks StyleCropPresenter for the style list;
 * the presenter answers through getStylizeListSuccess, stylizeConvertSuccess or
 * stylizeConvertFail. The list gets an extra first entry holding the original image, so item 0
 * reloads the input URI while other items ask the presenter to convert. Every image goes through
 * setImageUri into the crop view. A loading overlay shows on each pick and hides on completion,
 * failure or a repeat of the current image, and a failure reselects the previous item.
 */
package cn.j.lib.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.lib.model.StyleData;
import cn.j.lib.presenter.StyleCropPresenter;
import cn.j.lib.presenter.iview.IStyleCrop;
import cn.j.lib.ui.adapter.StyleListGalleryAdapter;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ToastCompat;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.TransformImageView;

import java.io.File;
import java.util.List;

/**
 * 图片裁剪页面
 */
public class JcnStyleCropActivity extends UCropActivity implements IStyleCrop, StyleListGalleryAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private StyleListGalleryAdapter adapter;
    private StyleCropPresenter styleCropPresenter;
    private RelativeLayout changeBgLoading;
    /**
     * The URL currently loaded or loading in the crop view; setImageUri compares against it.
     */
    private String lastImageUrl;
    /**
     * The item selected before the latest pick, which stylizeConvertFail restores.
     */
    private int lastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super sets the content view from getLayoutId, so initView can find the style list and
        // overlay views afterwards.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onResume(JcnStyleCropActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onPause(JcnStyleCropActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        styleCropPresenter.release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jcn_style_crop;
    }

    private void initView() {
        recyclerView = findViewById(R.id.style_list);
        changeBgLoading = findViewById(R.id.change_bg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initData() {
        styleCropPresenter = new StyleCropPresenter(this, this);
        Parcelable inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // When the extra is missing or is not a Uri, neither the upload nor the style list request
        // runs, so the list stays empty.
        if (inputUri instanceof Uri) {
            styleCropPresenter.uploadImg(inputUri.toString(), "");
            styleCropPresenter.getStylizeList();
        }
    }

    @Override
    public void getStylizeListSuccess(List<StyleData> list) {
        StyleData styleData = new StyleData();
        styleData.setName(getString(R.string.no_style));
        Parcelable inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The added entry carries the input URI as its url; without a Uri the adapter is never
        // set.
        if (inputUri instanceof Uri) {
            styleData.setUrl(inputUri.toString());
            list.add(0, styleData); // 将原始图片添加到样式列表中并实现交互一致
            adapter = new StyleListGalleryAdapter(this, list, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void stylizeConvertSuccess(String imageUrl) {
        setImageUri(Uri.parse(imageUrl));
    }

    private void setImageUri(Uri imageUri) {
        if (imageUri.toString().equals(lastImageUrl)) {
            changeBgLoading.setVisibility(View.GONE);
            return;
        }
        // 使用裁剪模式更换图片
        try {
            // The URL is recorded before the load starts, so later picks of the same URL return at
            // the check above; a failed load forgets it, so the next pick loads it again.
            lastImageUrl = imageUri.toString();
            String suffix = PictureMimeType.getLastImgType(imageUri.toString());
            // The output file goes in the disk cache directory, named by the current time in
            // milliseconds plus the type suffix of the input URL; loadImageListener hides the
            // overlay or reports failure.
            mUCropView.getCropImageView().setImageUri(imageUri, Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this), System.currentTimeMillis() + suffix)), loadImageListener);
        } catch (Exception e) {
            // An exception here closes the screen with an error result instead of waiting for the
            // load listener.
            setResultError(e);
            closeActivity();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The overlay is also hidden whenever the options menu is prepared.
        changeBgLoading.setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void stylizeConvertFail(String errorMsg) {
        changeBgLoading.setVisibility(View.GONE);
        ToastCompat.ShowToast(this, getString(R.string.style_convert_fail));
        // Reselects the previous item so the selection matches the image still shown; load
        // failures also reach this path.
        adapter.changeSelectedItem(lastPosition);
    }

    @Override
    public void onItemClick(int position, int lastPosition) {
        this.lastPosition = lastPosition;
        changeBgLoading.setVisibility(View.VISIBLE);
        // Position 0 is the no-style entry added at the front, so it loads the input image
        // directly without a conversion.
        if (position == 0) {
            Parcelable inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            if (inputUri instanceof Uri) {
                setImageUri((Uri) inputUri);
            }
        } else {
            styleCropPresenter.checkStylizeConvert(position);
        }
    }

    TransformImageView.LoadImageListener loadImageListener = new TransformImageView.LoadImageListener() {
        @Override
        public void onLoadComplete() {
            changeBgLoading.setVisibility(View.GONE);
        }

        @Override
        public void onLoadFailure(Exception e) {
            lastImageUrl = null;
            // A load failure is handled like a failed conversion: the overlay hides, a toast shows
            // and the previous item is reselected.
            stylizeConvertFail(e.getMessage());
        }
    };
}
