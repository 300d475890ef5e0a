// Stand-in for the NetEase IM SDK's entry point NIMClient. Every service is answered by the
// in-process NimServer.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    static Context context;
    static SDKOptions options;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context;
        NIMClient.options = options;
        if (info != null) NimServer.server.login(info);
    }

    public static void initSDK() {
        NimServer.server.initSDK();
    }

    public static <T> T getService(Class<T> service) {
        // A service NimServer lacks throws ClassCastException; the real SDK serves every service.
        return service.cast(NimServer.server);
    }

    public static StatusCode getStatus() {
        return NimServer.server.status;
    }
}
