// Stand-in for the TikTok OpenSDK v2 share format (see ShareApi).
package com.tiktok.open.sdk.share;

public enum Format { DEFAULT }
