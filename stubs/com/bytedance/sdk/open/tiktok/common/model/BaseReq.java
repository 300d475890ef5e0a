// Stand-in for the older TikTok open SDK's request base (see TikTokOpenApiFactory).
package com.bytedance.sdk.open.tiktok.common.model;

public class BaseReq {
}
