// Stand-in for the TikTok OpenSDK v2 share request (see ShareApi).
package com.tiktok.open.sdk.share;

import com.tiktok.open.sdk.share.model.MediaContent;

public class ShareRequest {
    final String clientKey, packageName, resultActivityFullPath;
    final MediaContent content;

    /**
     * format is not stored here, so it never reaches TikTok, unlike in the SDK.
     */
    public ShareRequest(String clientKey, MediaContent content, Format format, String packageName, String resultActivityFullPath) {
        this.clientKey = clientKey;
        this.content = content;
        this.packageName = packageName;
        this.resultActivityFullPath = resultActivityFullPath;
    }
}
