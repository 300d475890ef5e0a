// Stand-in for the NetEase IM SDK's OnlineClient: another device logged in with the same account.
package com.netease.nimlib.sdk.auth;

public class OnlineClient {
    private final int clientType;

    public OnlineClient(int clientType) {
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }

    public String getCustomTag() {
        return "";
    }
}
