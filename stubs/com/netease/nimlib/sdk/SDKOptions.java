// Stand-in for the NetEase IM SDK's SDKOptions. Only sdkStorageRootPath is used here (where
// "uploaded" files are kept); the rest is kept as given.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
    public boolean sessionReadAck;
    public boolean animatedImageThumbnailEnabled;
    public boolean asyncInitSDK;
    public boolean reducedIM;
    public boolean checkManifestConfig;
    public boolean enableTeamMsgAck;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public boolean useXLog;
    public boolean notifyStickTopSession;
    public boolean disableAwake;
    public ServerAddresses serverConfig;
}
