// Stand-in for the TikTok OpenSDK v2 PKCE helper (see AuthApi): a random URL-safe code verifier.
package com.tiktok.open.sdk.auth.utils;

import android.util.Base64;

import java.security.SecureRandom;

public class PKCEUtils {
    public static final PKCEUtils INSTANCE = new PKCEUtils();

    public String generateCodeVerifier() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
