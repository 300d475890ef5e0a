/*
 * Runs the screen for composing a post: text with #topics, up to nine images or a single video, a
 * visibility choice and an optional rating. The activity reads an optional JSON draft and Unity
 * callback names from its launch intent. It asks PostPublishPresenter for recent media, visibility
 * options and topics, and the results come back through the IPostPublish callbacks. Every change
 * to the selection goes through showChangeSelectedImage, which adopts the list as
 * currentSelectMedia and redraws. Posting compresses any media through the presenter, then
 * uploadSuccess calls postPublish, and publishResult closes the page and notifies Unity on
 * success.
 */
package cn.j.lib.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.j.lib.JavaClassForUnity;
import cn.j.lib.R;
import cn.j.lib.databinding.ActivityPostPublishBinding;
import cn.j.lib.model.ImageTag;
import cn.j.lib.model.MomentUploadMedia;
import cn.j.lib.model.PostPublishData;
import cn.j.lib.model.TopicData;
import cn.j.lib.model.UploadPhotoInfo;
import cn.j.lib.model.VisibleOptionsData;
import cn.j.lib.presenter.PostPublishPresenter;
import cn.j.lib.presenter.iview.IPostPublish;
import cn.j.lib.ui.adapter.NinePictureGridAdapter;
import cn.j.lib.ui.adapter.QuickSelectImageListGalleryAdapter;
import cn.j.lib.ui.adapter.QuickSelectTopicListGalleryAdapter;
import cn.j.lib.ui.widget.VisibleListPopupWindow;
import cn.j.lib.utils.DeviceUtil;
import cn.j.lib.utils.NotifPermissionHelper;
import cn.j.lib.wedgit.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureBaseActivity;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the listener for the quick media strip, the topic strip, the presenter's view callbacks
 * and every click. onClick tells the clicked views apart by comparing references with the
 * binding's views.
 */
public class PostPublishActivity extends PictureBaseActivity
        implements QuickSelectImageListGalleryAdapter.OnQuickItemClickListener, QuickSelectTopicListGalleryAdapter.OnTopicItemClickListener, IPostPublish, View.OnClickListener {

    private ActivityPostPublishBinding binding;

    /**
     * Unity target for the success message in publishResult. setViewData overwrites this and the
     * next two fields with intent extras, so they become null when an extra is absent.
     */
    private String callBackClass = "";
    private String callBackMethod = "";
    private String sourceFrom = "";
    /**
     * Name of the draft's first tag, or null. A non-empty value changes the preview flag and the
     * post extension reported on posting.
     */
    private String tag;
    /**
     * Recent media with two empty placeholder entries at indexes 0 and 1. Those indexes mean album
     * and camera in onQuickItemClick.
     */
    private List<LocalMedia> quickMediaList;
    private QuickSelectImageListGalleryAdapter adapter;
    private PostPublishPresenter postPublishPresenter;
    private QuickSelectTopicListGalleryAdapter topicAdapter;
    private ArrayList<TopicData> topicList;
    private NinePictureGridAdapter ninePictureAdapter;

    private PostPublishData postPublishData;
    private TextWatcher textWatcher;
    /**
     * The media chosen for the post, at most nine images or one video. showChangeSelectedImage
     * replaces the reference with whatever list it is given, which can be a list owned by an
     * adapter.
     */
    private List<LocalMedia> currentSelectMedia = new ArrayList<>();
    private JavaClassForUnity javaClassForUnity;
    /**
     * Latest options from the presenter. The first entry whose getLastUse is true is the current
     * visibility.
     */
    private List<VisibleOptionsData> visibleOptionsData;
    private final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private final int READ_PERMISSION_REQUEST_CODE = 101;
    /**
     * Shared by the camera and the album picker. Both hand back LocalMedia through
     * PictureSelector, and the result is appended to the current selection.
     */
    private final ActivityResultLauncher<Intent> requestDataLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    List<LocalMedia> selectMedia = PictureSelector.obtainMultipleResult(result.getData());
                    // currentSelectMedia can be reassigned from outside, so a null list is
                    // replaced before appending.
                    if (currentSelectMedia == null) {
                        currentSelectMedia = new ArrayList<>();
                    }
                    // Appending keeps the earlier picks. openSelectMedia keeps the total within
                    // nine by asking only for the remaining count.
                    currentSelectMedia.addAll(selectMedia);
                    showChangeSelectedImage(currentSelectMedia);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs before initData because it creates ninePictureAdapter.
        // showChangeSelectedImage needs that adapter, and setViewData (inside initData) may call
        // it when restoring a draft.
        binding = ActivityPostPublishBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        initView();
        initData();
    }

    /**
     * onCreate always runs before this, so postPublishPresenter is already set when the recent
     * list is refreshed, for example after returning from the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 重新进入时，判断是否有新的图片
        postPublishPresenter.getRecentImageList(10);
    }

    private void initView() {
        binding.leftBack.setOnClickListener(this);
        binding.deleteImage.setOnClickListener(this);
        binding.rightPost.setOnClickListener(this);
        binding.visibilityIcon.setOnClickListener(this);
        binding.selectedImage.setOnClickListener(this);
        binding.quickSelectionRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.quickTopicRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The gap matches the three-column grid set on the next line; the spacing is 5 dp
        // converted to pixels.
        binding.ninePictureRl.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 5), false));
        binding.ninePictureRl.setLayoutManager(new GridLayoutManager(this, 3));
        javaClassForUnity = new JavaClassForUnity();
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The post button is gray only when both the text and the selection are empty. The
                // same rule decides whether a click on rightPost is ignored and how
                // showChangeSelectedImage colours the button.
                if (s.length() == 0 && currentSelectMedia.isEmpty()) {
                    binding.rightPost.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.next_bg_gray));
                } else {
                    binding.rightPost.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.next_bg));
                }

                // Reported on every edit that leaves text in the field. The null check covers
                // edits made before initData creates the presenter.
                if (s.length() > 0 && postPublishPresenter != null) {
                    postPublishPresenter.reportPostInputCommonStatus();
                }

                checkHasTopic(s);
            }
        };
        binding.sendEditText.addTextChangedListener(textWatcher);
        // Deleting into a #topic takes two presses. For "hi #foo" with the cursor at 7, the match
        // is [3,7). The first DEL selects 3..7 and is consumed. The second press finds the
        // selection already equal to the match, returns false, and the default handling deletes
        // the whole topic.
        binding.sendEditText.setOnKeyListener((v, keyCode, event) -> {
            boolean isMatch = false;
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                List<MatchResult> matchResults = getMatchResults(binding.sendEditText.getText());
                for (MatchResult result : matchResults) {
                    int start = result.start();
                    int end = result.end();

                    // Matches that do not contain the whole current selection are skipped.
                    if (start == result.end() || binding.sendEditText.getSelectionStart() < start || binding.sendEditText.getSelectionEnd() > end) {
                        continue;
                    }

                    if (binding.sendEditText.getSelectionStart() != start || binding.sendEditText.getSelectionEnd() != end) {
                        binding.sendEditText.setSelection(start, end);
                        isMatch = true;
                    }
                }
            }

            return isMatch;
        });
        initDefaultItem();
    }

    private List<MatchResult> getMatchResults(CharSequence s) {
        // A match begins with '#', and the * lets a bare '#' match too. Matches are collected in
        // text order; the pattern is compiled again on each call.
        final String ANNOTATION = "#[^\\s\\W&&[^_]]*";
        Pattern pattern = Pattern.compile(ANNOTATION);
        Matcher matcher = pattern.matcher(s);
        List<MatchResult> matchResults = new ArrayList<>();
        while (matcher.find()) {
            matchResults.add(matcher.toMatchResult());
        }
        return matchResults;
    }

    /**
     * Paints each matched topic blue. Text between topics and after the last one gets a span in
     * the field's current text colour. For "a #x b", [2,4) turns blue and [4,6) gets the default
     * colour. Text before the first topic gets no span because lastEnd is still 0 there. Spans are
     * only added, never removed.
     */
    private void checkHasTopic(Editable s) {
        int lastEnd = 0;

        List<MatchResult> matchResults = getMatchResults(s);
        binding.sendEditText.getCurrentTextColor();
        for (MatchResult result : matchResults) {
            int start = result.start();
            int end = result.end();

            if (lastEnd > 0 && start > lastEnd && start <= s.length()) {
                int textColor = binding.sendEditText.getCurrentTextColor();
                s.setSpan(new ForegroundColorSpan(textColor), lastEnd, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int color = start != result.end() ? Color.BLUE : binding.sendEditText.getCurrentTextColor();
            // The end is clamped so the span never runs past the text.
            if (end > s.length()) {
                end = s.length();
            }
            s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastEnd = end;
        }

        // With no matches lastEnd stays 0, so all non-empty text gets the default colour. Empty
        // text matches neither branch.
        if (lastEnd != s.length()) {
            int textColor = binding.sendEditText.getCurrentTextColor();
            s.setSpan(new ForegroundColorSpan(textColor), lastEnd, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Creates the presenter, then asks for ten recent items, the visibility options and the topic
     * list; the answers arrive later through the IPostPublish callbacks. setSourceFrom comes after
     * setViewData because that is where sourceFrom is read from the intent.
     */
    private void initData() {
        postPublishPresenter = new PostPublishPresenter(this, this);
        postPublishPresenter.getRecentImageList(10);
        postPublishPresenter.fetchVisibleOptions();
        postPublishPresenter.fetchTopicList("", "");
        setViewData();
        postPublishPresenter.setSourceFrom(sourceFrom);
    }

    /**
     * Restores a draft from the "postData" JSON extra. The callback extras are read before the
     * early return, so they are set even when there is no draft.
     */
    private void setViewData() {
        binding.sendEditText.requestFocus();
        String postData = getIntent().getStringExtra("postData");
        callBackClass = getIntent().getStringExtra("callBackClass");
        callBackMethod = getIntent().getStringExtra("callBackMethod");
        sourceFrom = getIntent().getStringExtra("sourceFrom");

        if (TextUtils.isEmpty(postData)) {
            return;
        }

        Gson gson = new Gson();
        postPublishData = gson.fromJson(postData, PostPublishData.class);
        if (postPublishData != null) {
            if (postPublishData.getTagList() != null && postPublishData.getTagList().size() > 0) {
                // Only the first tag is used, both for the label and for tag.
                tag = postPublishData.getTagList().get(0).getName();
                String tagName = postPublishData.getTagList().get(0).getName();
                // The non-greedy pattern removes each "[:...]" group on its own before the rest is
                // shown as HTML. For example, "[:a]Cats" becomes "Cats".
                tagName = tagName.replaceAll("\\[:.*?\\]", "");
                binding.tagName.setText(Html.fromHtml(tagName));
                binding.tagName.setVisibility(View.VISIBLE);
            } else {
                binding.tagName.setVisibility(View.GONE);
            }
            String content = postPublishData.getContent();
            if (!TextUtils.isEmpty(content)) {
                binding.sendEditText.setText(content);
                // Puts the cursor at the end of the restored text.
                binding.sendEditText.setSelection(content.length());
            }
            if (postPublishData.getSourceData() != null) {
                currentSelectMedia = new ArrayList<>();

                for (int i = 0; i < postPublishData.getSourceData().size(); i++) {
                    String localFilePath = postPublishData.getSourceData().get(i).getLocalFilePath();
                    // An entry is kept when its path is empty, starts with "http", or names an
                    // existing file, so local files that no longer exist are dropped. Each kept
                    // path serves as both the path and the compress path.
                    if (TextUtils.isEmpty(localFilePath) || localFilePath.startsWith("http") || new File(localFilePath).exists()) {
                        LocalMedia media = new LocalMedia();
                        media.setPath(localFilePath);
                        media.setCompressPath(localFilePath);
                        currentSelectMedia.add(media);
                    }
                }

                showChangeSelectedImage(currentSelectMedia);
            }
        }
    }

    private void closeActivity(String scheme) {
        // An empty scheme means plain back navigation. Otherwise the scheme target is opened and
        // the page closes.
        if (TextUtils.isEmpty(scheme)) {
            onBackPressed();
        } else {
            SchemeActivity.openAppByScheme(this, scheme);
            finish();
        }
    }

    /**
     * Leaves at once when there is no media and the text is empty or whitespace only. Otherwise
     * the user is asked to confirm first.
     */
    protected void leaveActivity(String scheme) {
        if (currentSelectMedia.isEmpty() && binding.sendEditText.getText().toString().trim().isEmpty()) {
            closeActivity(scheme);
        } else {
            dialogShow(scheme);
        }
    }

    /**
     * Hides the keyboard, then builds the confirm dialog from a custom layout. The dialog cannot
     * be cancelled, so only its two buttons close it. The window is sized after show() to 85% of
     * the display width, for example 918 px on a 1080 px display.
     */
    private void dialogShow(String scheme) {
        DeviceUtil.hiddenSoftKeyboard(binding.sendEditText, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.custom_dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agree_reminder, null);
        TextView dialog_title = dialogView.findViewById(R.id.dialog_title);
        TextView dialog_content = dialogView.findViewById(R.id.dialog_content);
        Button btn_sure = dialogView.findViewById(R.id.dialog_btn_sure);
        Button btn_cancel = dialogView.findViewById(R.id.dialog_btn_cancel);
        btn_sure.setText(getResources().getString(R.string.sure_crop));
        btn_cancel.setText(getResources().getString(R.string.picture_cancel));
        dialog_title.setText(getResources().getString(R.string.close_publish_alert_content));
        dialog_content.setVisibility(View.GONE);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawableResource(R.color.white);
        lp.width = (int) (display.getWidth() * 0.85);
        dialogWindow.setAttributes(lp);
        dialogWindow.setContentView(dialogView);
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Confirming dismisses the dialog and then closes or redirects through closeActivity with
        // the same scheme.
        btn_sure.setOnClickListener(v -> {
            dialog.dismiss();
            closeActivity(scheme);
        });
    }

    @Override
    public void onClick(View view) {
        if (view == binding.leftBack) {
            postPublishPresenter.reportPostClickBackCommonStatus();
            leaveActivity("");
            return;
        }
        if (view == binding.deleteImage) {
            currentSelectMedia.clear();
            showChangeSelectedImage(currentSelectMedia);
            return;
        }
        if (view == binding.visibilityIcon) {
            // The popup lists the presenter's options. Picking one re-runs
            // getVisibleOptionsSuccess with the stored list, which redraws the icon from whichever
            // entry has lastUse set. The keyboard is hidden while the popup is open and shown
            // again when it closes.
            VisibleListPopupWindow window = new VisibleListPopupWindow(this, postPublishPresenter.getOptionsListData());
            window.show();
            window.setOnItemClickListener(position -> {
                getVisibleOptionsSuccess(visibleOptionsData);
            });

            window.setOnDismissListener(dialogInterface -> DeviceUtil.showSoftKeyboard(binding.sendEditText, this));

            DeviceUtil.hiddenSoftKeyboard(binding.sendEditText, this);
            return;
        }
        if (view == binding.rightPost) {
            // Same emptiness rule as the gray button: no media and blank text means nothing
            // happens.
            if (currentSelectMedia.isEmpty() && binding.sendEditText.getText().toString().trim().isEmpty()) {
                return;
            }

            // A video post waits until its single item has a compress path. Until then the click
            // is ignored with no feedback.
            if (
                // 判断视频是否压缩好
            postPublishPresenter.isVideo(currentSelectMedia) && TextUtils.isEmpty(currentSelectMedia.get(0).getCompressPath())) {
                return;
            }

            // The progress dialog is given a callback that releases the presenter.
            showPleaseDialog(() -> {
                postPublishPresenter.release();
            });

            // Media are compressed with the flag set to true, while showChangeSelectedImage uses
            // false. A text-only post skips that step and goes straight to uploadSuccess with null
            // media.
            if (currentSelectMedia != null && !currentSelectMedia.isEmpty()) {
                postPublishPresenter.compressImage(currentSelectMedia, true);
            } else {
                uploadSuccess(null);
            }

            // The report carries the visibility value, plus an extension built from the media,
            // whether a tag is set and whether the text contains a #topic.
            postPublishPresenter.reportBtnPostCommonStatus(
                    findVisibleOptionsDataValue() + "",
                    postPublishPresenter.GetPostExt(currentSelectMedia, !TextUtils.isEmpty(tag), !getMatchResults(binding.sendEditText.getText()).isEmpty())
            );
            return;
        }
        if (view == binding.selectedImage) {
            // A video is played from its original path. Images open the preview at index 0, and
            // the preview is told whether tag is null or empty.
            if (postPublishPresenter.isVideo(currentSelectMedia)) {
                JavaClassForUnity javaClassForUnity = new JavaClassForUnity();
                javaClassForUnity.playVideo(currentSelectMedia.get(0).getPath(), 0);
            } else {
                PictureSelectionModel model = PictureSelector.create(this).themeStyle(R.style.picture_black_style);
                model.openExternalPreview(0, currentSelectMedia, false, tag == null || tag.isEmpty(), JcnPreviewActivity.class);
            }

        }
    }

    /**
     * A topic that carries a scheme leaves the page through leaveActivity, so a non-empty draft
     * asks for confirmation first. Otherwise the topic text and a space replace the current
     * selection.
     */
    @Override
    public void onTopicItemClick(String content, String scheme) {
        postPublishPresenter.reportPostSelectTopicCommonStatus(content);

        if (!TextUtils.isEmpty(scheme)) {
            leaveActivity(scheme);
            return;
        }

        // Negative selection values are raised to 0, and min and max handle a reversed selection.
        // A selection of 5..2 replaces [2,5).
        int start = Math.max(binding.sendEditText.getSelectionStart(), 0);
        int end = Math.max(binding.sendEditText.getSelectionEnd(), 0);
        binding.sendEditText.getText()
                .replace(Math.min(start, end), Math.max(start, end), content + " ", 0, (content + " ").length());
    }

    @Override
    public void onQuickItemClick(int position) {
        // Indexes 0 and 1 are the placeholders added in getQuickSelectImageSuccess; later indexes
        // add that recent item to the selection.
        if (position == 0) {
            checkReadPermission();
            return;
        }

        if (position == 1) {
            checkCameraPermission();
            return;
        }

        if (currentSelectMedia == null) {
            currentSelectMedia = new ArrayList<>();
        }
        currentSelectMedia.add(quickMediaList.get(position));
        showChangeSelectedImage(currentSelectMedia);
    }

    /**
     * The adapter supplies the updated selection, and that list becomes currentSelectMedia.
     */
    @Override
    public void onQuickItemDelete(List<LocalMedia> selectMedia) {
        showChangeSelectedImage(selectMedia);
    }

    /**
     * A checked rating sets post type 1 and shows the rating panel; unchecked sets type 0 and
     * hides it.
     */
    @Override
    public void onRatingItemSelect(boolean isChecked) {
        if (isChecked) {
            postPublishPresenter.setPostType(1);
            binding.ratingRl.getRoot().setVisibility(View.VISIBLE);
        } else {
            postPublishPresenter.setPostType(0);
            binding.ratingRl.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Opens the camera at once if permission is granted; otherwise onRequestPermissionsResult
     * opens it after a grant. The click is reported in either case.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            openCamera();
        }

        postPublishPresenter.reportPostClickCameraCommonStatus();
    }

    private void checkReadPermission() {
        postPublishPresenter.reportPostClickAlbumCommonStatus();

        // Below Android M with no read permission, the method returns without opening anything. On
        // Android 13 and later it requests the media-video and media-images permissions; before
        // that, write storage.
        if (javaClassForUnity.hasReadPermission(this)) {
            openSelectMedia();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
    }

    /**
     * Uses the shared launcher, so photos taken are appended to the selection.
     */
    private void openCamera() {
        UploadPhotoInfo photoInfo = new UploadPhotoInfo();
        photoInfo.setUseType(UploadPhotoInfo.UseType.COMMON_SEND);
        photoInfo.setCamera(true);
        Intent intent = new Intent(this, TakePhotoActivity.class);
        intent.putExtra("photoInfo", photoInfo);
        requestDataLauncher.launch(intent);
    }

    /**
     * Allows nine minus the current count, so with four selected the picker allows five. Videos
     * can be picked only when nothing is selected yet, and they must be 1 to 30 seconds long. The
     * file size cap is 30 * 1024 * 1024 = 31457280 bytes.
     */
    private void openSelectMedia() {
        UploadPhotoInfo photoInfo = new UploadPhotoInfo();
        photoInfo.setUseType(UploadPhotoInfo.UseType.POST_PUBLISH);
        photoInfo.setMaxSelectNum(9 - (currentSelectMedia == null ? 0 : currentSelectMedia.size()));
        photoInfo.setVideoMaxSecond(30);
        photoInfo.setVideoMinSecond(1);
        photoInfo.setMaxFileLength(30 * 1024 * 1024L);
        photoInfo.setVideoCanSelect(currentSelectMedia.isEmpty());
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        intent.putExtra("photoInfo", photoInfo);
        requestDataLauncher.launch(intent);
    }

    /**
     * Only the first grant result is checked; for the read request on Android 13 and later, that
     * is READ_MEDIA_VIDEO. After a denial where the system reports that no rationale should be
     * shown, the user is sent to the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                NotifPermissionHelper.toAppSettings(this, 0);
            }
        } else if (requestCode == READ_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSelectMedia();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                NotifPermissionHelper.toAppSettings(this, 0);
            }
        }

    }

    /**
     * Changes the list it is given by putting two empty LocalMedia at the front for the album and
     * camera tiles. The first call creates the adapter; later calls push the list and the current
     * selection into it.
     */
    @Override
    public void getQuickSelectImageSuccess(List<LocalMedia> list) {
        list.add(0, new LocalMedia());
        list.add(0, new LocalMedia());
        this.quickMediaList = list;

        if (adapter == null) {
            adapter = new QuickSelectImageListGalleryAdapter(this, quickMediaList, this);
            binding.quickSelectionRv.setAdapter(adapter);
        } else {
            adapter.showMedia(list, currentSelectMedia);
        }
    }

    /**
     * The topic strip always starts with a rating entry at index 0, and fetched topics are added
     * after it. The nine-picture adapter is created here too.
     */
    private void initDefaultItem() {
        topicList = new ArrayList<>();

        TopicData rating = new TopicData();
        rating.setName(getString(R.string.rating));
        topicList.add(rating);

        topicAdapter = new QuickSelectTopicListGalleryAdapter(topicList, this);
        binding.quickTopicRv.setAdapter(topicAdapter);
        binding.quickTopicRv.setVisibility(View.VISIBLE);
        ninePictureAdapter = new NinePictureGridAdapter(this, this);
        binding.ninePictureRl.setAdapter(ninePictureAdapter);
    }

    /**
     * A null or empty result leaves the strip as it is; otherwise the topics are added after the
     * existing entries.
     */
    @Override
    public void getQuickTopicTextSuccess(List<TopicData> topicList) {
        if (topicList == null || topicList.isEmpty()) {
            return;
        }

        this.topicList.addAll(topicList);
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the options and shows the small icon of the entry marked last used. The icon is
     * hidden when no entry is marked.
     */
    @Override
    public void getVisibleOptionsSuccess(List<VisibleOptionsData> visibleOptionsData) {
        this.visibleOptionsData = visibleOptionsData;
        VisibleOptionsData optionsData = findVisibleOptionsData();

        if (optionsData == null) {
            binding.visibilityIcon.setVisibility(View.GONE);
        } else {
            binding.visibilityIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(optionsData.getSmallIcon()).into(binding.visibilityIcon);
        }
    }

    /**
     * Returns the first entry marked last used, or null when the list is null or has no marked
     * entry.
     */
    private VisibleOptionsData findVisibleOptionsData() {
        if (visibleOptionsData != null) {
            for (VisibleOptionsData datum : visibleOptionsData) {
                if (datum.getLastUse()) {
                    return datum;
                }
            }
        }
        return null;
    }

    /**
     * Returns the value of the entry marked last used, or 0 when there is none.
     */
    private int findVisibleOptionsDataValue() {
        if (visibleOptionsData != null) {
            for (VisibleOptionsData datum : visibleOptionsData) {
                if (datum.getLastUse()) {
                    break;
                }
            }
        }

        VisibleOptionsData optionsData = findVisibleOptionsData();

        if (optionsData == null) {
            return 0;
        }

        return optionsData.getValue();
    }

    /**
     * Sends the untrimmed text, the draft's tags (or null without a draft) and the visibility
     * value. mediaList is null for a text-only post.
     */
    @Override
    public void uploadSuccess(List<MomentUploadMedia> mediaList) {
        ArrayList<ImageTag> tagList = null;
        if (postPublishData != null) {
            tagList = postPublishData.getTagList();
        }

        postPublishPresenter.postPublish(mediaList,
                binding.sendEditText.getText().toString(), tagList, findVisibleOptionsDataValue());
    }

    /**
     * Always dismisses the progress dialog and shows the message. Only on success is Unity sent an
     * empty message on the stored class and method and the page finished; on failure it stays
     * open.
     */
    @Override
    public void publishResult(String message, boolean isSuccess) {
        dismissDialog();
        ToastUtils.show(message);
        if (isSuccess) {
            UnityPlayer.UnitySendMessage(
                    callBackClass,
                    callBackMethod,
                    ""
            );
            this.finish();
        }
    }

    /**
     * Shows a single video as one rounded, centre-cropped frame and hides the grid and the quick
     * strip. The compressed file is used when present, otherwise the original path. The old image
     * is cleared first. The loaded bitmap is also passed to the presenter as the video thumbnail.
     */
    public void showVideoView(final LocalMedia localMedia) {
        if (localMedia == null) {
            return;
        }

        String path = localMedia.getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = localMedia.getPath();
        }
        binding.deleteImage.setVisibility(View.VISIBLE);
        binding.selectedImage.setVisibility(View.VISIBLE);
        binding.ninePictureRl.setVisibility(View.GONE);
        binding.quickSelectionRv.setVisibility(View.GONE);
        binding.videoTagImage.setVisibility(View.VISIBLE);
        binding.selectedImage.setImageBitmap(null);
        Glide.with(this).asBitmap().load(path).placeholder(R.drawable.image_placeholder).thumbnail(0.1f).transform(new CenterCrop(), new GlideRoundTransform(4)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                binding.selectedImage.setImageBitmap(resource);
                postPublishPresenter.setVideoThumbPath(resource, localMedia, postPublishPresenter.isVideo(currentSelectMedia));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {}
        });
    }

    /**
     * Draws the screen for the given selection, which becomes currentSelectMedia. A video gets the
     * single-preview layout. Images show the grid and are compressed with the flag set to false.
     * At nine images the quick strip is hidden so no more can be added from it.
     */
    private void showChangeSelectedImage(List<LocalMedia> list) {
        this.currentSelectMedia = list;
        if (postPublishPresenter.isVideo(currentSelectMedia)) {
            showVideoView(currentSelectMedia.get(0));
        } else {
            binding.deleteImage.setVisibility(View.GONE);
            binding.selectedImage.setVisibility(View.GONE);
            binding.videoTagImage.setVisibility(View.GONE);
            binding.ninePictureRl.setVisibility(View.VISIBLE);
            postPublishPresenter.compressImage(currentSelectMedia, false);

            ninePictureAdapter.setSelectedMedia(currentSelectMedia);
            binding.quickTopicRv.setVisibility(View.VISIBLE);

            if (currentSelectMedia.size() == 9) {
                binding.quickSelectionRv.setVisibility(View.GONE);
            } else {
                binding.quickSelectionRv.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    //快捷图片展示 (a copy: it may be the adapter's own list, which showMedia clears)
                    adapter.showMedia(new ArrayList<>(quickMediaList), currentSelectMedia);
                }
            }
        }

        // Same button colour rule as the text watcher, checked here because a selection change
        // does not fire the watcher.
        if (TextUtils.isEmpty(binding.sendEditText.getText()) && currentSelectMedia.isEmpty()) {
            binding.rightPost.setBackground(ContextCompat.getDrawable(this, R.mipmap.next_bg_gray));
        } else {
            binding.rightPost.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.next_bg));
        }
        postPublishPresenter.reportPostHasPhotoCommonStatus();

    }
}
