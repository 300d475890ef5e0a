/*
 * Shares an image or video file to the TikTok app by sending a system ACTION_SEND intent to
 * whichever of two TikTok packages is installed, checking them in a fixed order. The result
 * listener is called from onActivityResult only once a ShareApi exists, because the TikTok SDK
 * response is parsed from the returned intent through it. shareApi is created lazily on the first
 * SDK share and reused after that.
 */
package com.j.planetj.auth.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.j.lib.auth.inner.IOpenAuthShareBase;
import cn.j.lib.utils.DeviceUtil;
import cn.j.lib.utils.LogUtil;
import cn.j.lib.utils.MediaUtils;

import com.hjq.toast.ToastUtils;
import com.tiktok.open.sdk.share.Format;
import com.tiktok.open.sdk.share.MediaType;
import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareRequest;
import com.tiktok.open.sdk.share.ShareResponse;
import com.tiktok.open.sdk.share.model.MediaContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** TikTok分享 */
public class TikTokShare extends BaseIntentShare {
    /**
     * Receives success or error together with the TikTok channel value; it may be null, so it is
     * checked before each call.
     */
    private IShareResultListener mShareResultListener;
    /**
     * Chooses which of two client keys the SDK share request is built with.
     */
    private boolean mIsTestPackage;

    public IShareResultListener getShareResultListener() {
        return mShareResultListener;
    }

    public ShareApi getShareApi() {
        return shareApi;
    }

    /**
     * Created on the first SDK share with that activity and reused afterward; while it is null,
     * onActivityResult does nothing.
     */
    private ShareApi shareApi;

    // TikTok 客户端包名
    private static String TIKTOK_M_PACKAGE = "com.zhiliaoapp.musically";
    /**
     * Checked only after the first package, so when both apps are installed the first package
     * wins.
     */
    private static String TIKTOK_T_PACKAGE = "com.ss.android.ugc.trill";

    private static String imageType = "image/*"; // 分享图片的type
    private static String videoType = "video/*"; // 分享视频的type

    public TikTokShare(IShareResultListener listener, boolean isTestPackage) {
        this.mShareResultListener = listener;
        this.mIsTestPackage = isTestPackage;
    }

    @Override
    public boolean shareImage(File imageFile, Activity activity) {
        return shareFileWithIntent(imageFile, activity, imageType);
    }

    @Override
    public boolean shareVideo(File videoFile, Activity activity) {
        return shareFileWithIntent(videoFile, activity, videoType);
    }

    /** 系统Intent分享 */
    private boolean shareFileWithIntent(File file, Activity activity, String type) {
        // Returns false without starting anything when neither package is installed; otherwise it
        // returns true as soon as the intent is started, not when the share completes.
        String installedPackage = "";
        if (DeviceUtil.checkApkExist(activity, TIKTOK_M_PACKAGE)) {
            installedPackage = TIKTOK_M_PACKAGE;
        } else if (DeviceUtil.checkApkExist(activity, TIKTOK_T_PACKAGE)) {
            installedPackage = TIKTOK_T_PACKAGE;
        } else {
            return false;
        }
        // API 24 起使用 content 类型的 Uri
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = MediaUtils.getFileContentUri(activity, file.getAbsolutePath());
        } else {
            fileUri = Uri.fromFile(file);
        }
        // 分享
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType(type);
        // Restricting the intent to the detected package sends it straight to TikTok without
        // showing a chooser.
        shareIntent.setPackage(installedPackage);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 200 is the code passed back to onActivityResult.
        activity.startActivityForResult(shareIntent, 200);
        return true;
    }

    /** sdk分享 */
    private boolean shareFileWithSDK(File file, Activity activity, MediaType mediaType) {
        if (!file.exists()) {
            return false;
        }
        if (shareApi == null) {
            shareApi = new ShareApi(activity);
        }

        ArrayList<String> mediaPaths = new ArrayList<>();
        mediaPaths.add(file.getAbsolutePath());
        // 准备分享数据
        MediaContent mediaContent = new MediaContent(mediaType, mediaPaths);
        // 分享格式：Format: DEFAULT or OPENSDK.
        Format format = Format.DEFAULT;
        // 完成分享请求
        String clientKey = "YOUR_TIKTOK_CLIENT_KEY";
        if (mIsTestPackage) {
            clientKey = "YOUR_TIKTOK_TEST_CLIENT_KEY";
        }
        ShareRequest shareRequest =
                new ShareRequest(
                        clientKey,
                        mediaContent,
                        format,
                        "com.j.planetj",
                        "com.j.planetj.tiktokapi.TikTokShareEntryActivity");

        LogUtil.d("shareRequest", " useTestKey:" + mIsTestPackage);
        return shareApi.share(shareRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareApi == null) {
            return;
        }
        // A null response is ignored, and nothing is reported to the listener.
        ShareResponse shareResponse = shareApi.getShareResponseFromIntent(data);
        if (shareResponse != null) {
            // Success needs both the error code and the sub error code to be 0; any other pair
            // reports an error and shows the whole response in a long toast.
            if (shareResponse.getErrorCode() == 0 && shareResponse.getSubErrorCode() == 0) {
                if (mShareResultListener != null) {
                    mShareResultListener.OnShareSuccess(IOpenAuthShareBase.ShareChannel.TikTok.getValue());
                }
            } else {
                if (mShareResultListener != null) {
                    mShareResultListener.OnShareError(IOpenAuthShareBase.ShareChannel.TikTok.getValue());
                }
                ToastUtils.showLong("shareResponse:" + shareResponse.toString());
            }
            LogUtil.d("shareResponse", shareResponse.toString());
        }
    }
}
