// Stand-in for the TikTok OpenSDK v2 share API (see AuthApi): share sends the media to the
// installed TikTok app; its answer comes back as an intent with error codes.
package com.tiktok.open.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.tiktok.open.sdk.auth.AuthApi;

public class ShareApi {
    private final Activity activity;

    public ShareApi(Activity activity) {
        this.activity = activity;
    }

    /** False when no TikTok app is installed. */
    public boolean share(ShareRequest request) {
        String pkg = AuthApi.installedTikTok(activity);
        if (pkg == null) return false;
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(pkg)
                .putExtra("client_key", request.clientKey)
                .putStringArrayListExtra("media_paths", request.content.mediaPaths)
                .putExtra("result_activity", request.packageName + "/" + request.resultActivityFullPath));
        return true;
    }

    /** Null when the intent carries no share answer. */
    public ShareResponse getShareResponseFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("error_code")) return null;
        return new ShareResponse(intent.getIntExtra("error_code", -1), intent.getIntExtra("sub_error_code", 0));
    }
}
