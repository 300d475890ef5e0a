// Stand-in for the NetEase IM SDK's ServerAddresses (private server settings). The in-process
// stand-in keeps them and talks to no server.
package com.netease.nimlib.sdk;

public class ServerAddresses {
    public String defaultLink;
    public String lbs;
    public String nosUploadLbs;
    public String nosUploadDefaultLink;
    public String nosDownloadUrlFormat;
    public String nosUpload;
    public boolean nosSupportHttps;
}
