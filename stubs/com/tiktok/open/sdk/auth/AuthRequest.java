// Stand-in for the TikTok OpenSDK v2 auth request (see AuthApi).
package com.tiktok.open.sdk.auth;

public class AuthRequest {
    final String clientKey, scope, redirectUri, codeVerifier, state;

    /**
     * Drops autoAuthDisabled and language, which the SDK passes on to TikTok.
     */
    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier,
                       boolean autoAuthDisabled, String state, String language) {
        this.clientKey = clientKey;
        this.scope = scope;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
        this.state = state;
    }
}
