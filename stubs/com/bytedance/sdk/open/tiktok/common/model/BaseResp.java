// Stand-in for the older TikTok open SDK's response base (see TikTokOpenApiFactory).
package com.bytedance.sdk.open.tiktok.common.model;

public class BaseResp {
    public int errorCode;
}
