// Stand-in for the older TikTok open SDK's API (see TikTokOpenApiFactory). An authorization answer
// carries the extras "error_code" and, on success, "auth_code".
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;

public class TikTokOpenApi {

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra("error_code")) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        response.errorCode = intent.getIntExtra("error_code", -1);
        response.authCode = intent.getStringExtra("auth_code");
        handler.onResp(response);
        return true;
    }
}
