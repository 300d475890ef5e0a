// Stand-in for the older TikTok open SDK (com.bytedance.sdk.open.tiktok, not served): create gives
// an API once init has set the client key; handleIntent turns TikTok's answer into a response.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

public class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig openConfig) {
        config = openConfig;
        return true;
    }

    /** Null until init has run. */
    public static TikTokOpenApi create(Activity activity) {
        return config == null ? null : new TikTokOpenApi();
    }
}
