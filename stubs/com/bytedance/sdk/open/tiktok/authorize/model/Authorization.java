// Stand-in for the older TikTok open SDK's authorization model (see TikTokOpenApiFactory).
package com.bytedance.sdk.open.tiktok.authorize.model;

import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class Authorization {
    public static class Response extends BaseResp {
        public String authCode;
    }
}
