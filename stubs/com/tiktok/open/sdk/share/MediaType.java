// Stand-in for the TikTok OpenSDK v2 media type (see ShareApi).
package com.tiktok.open.sdk.share;

/**
 * Has no constants in this stub, unlike the SDK's IMAGE and VIDEO.
 */
public enum MediaType { }
