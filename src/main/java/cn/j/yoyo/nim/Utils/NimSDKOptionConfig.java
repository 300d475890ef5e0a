/*
 * Builds the SDKOptions used to start the NIM SDK. getSDKOptions picks an app key by the debug
 * flag, points SDK storage at a nim folder under the app cache directory, sizes thumbnails from
 * the screen width, and turns off several optional features. For one specific package name it
 * swaps in a second key pair, disables awake, and overrides the link, LBS and NOS server
 * addresses. getAppCacheDir and getImageMaxEdge exist to feed those options.
 */
package cn.j.yoyo.nim.Utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.j.lib.JcnApplication;
import cn.j.yoyo.nim.NIMKit;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;

import java.io.IOException;

public class NimSDKOptionConfig {
    /**
     * Returns the canonical external cache path; if that directory is absent or resolving it
     * throws, it falls back to a folder named after the package under the external storage root.
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // 优先使用SD卡上的应用扩展缓存目录
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // 否则使用外部存储根目录下以包名命名的目录
        return TextUtils.isEmpty(storageRootPath)
                ? Environment.getExternalStorageDirectory() + "/" + JcnApplication.getAppContext().getPackageName() :
                storageRootPath;
    }

    /**
     * 统一的SDK配置
     */
    public static SDKOptions getSDKOptions(Context context, boolean useDebug) {
        SDKOptions options = new SDKOptions();
        Log.i(NIMKit.TAG, "useDebug:" + useDebug);
        if (useDebug) {
            // 调试用的appKey
            options.appKey = "YOUR_NIM_DEBUG_APP_KEY";
        } else {
            options.appKey = "YOUR_NIM_APP_KEY";
        }

        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = false;
        // 选项：附件缩略图的尺寸大小
        options.thumbnailSize = getImageMaxEdge();
        // 选项：会话已读回执
        options.sessionReadAck = false;
        // 选项：动图缩略图
        options.animatedImageThumbnailEnabled = false;
        // 选项：异步初始化SDK
        options.asyncInitSDK = true;
        // 选项：reducedIM 配置是否为简洁模式
        options.reducedIM = false;
        // Manifest checking is switched on only in debug builds.
        options.checkManifestConfig = useDebug;
        // 群消息已读回执功能开关
        options.enableTeamMsgAck = false;
        // 设为true则撤回且没有阅读的消息不计入未读，否则还计入未读，默认为false
        options.shouldConsiderRevokedMessageUnreadCount = false;
        // 选项：是否使用xlog
        options.useXLog = false;
        // 选项：置顶会话通知
        options.notifyStickTopSession = false;

        // This branch overwrites the app key chosen above, so this package always ends up with its
        // own key for the given debug flag.
        if (context.getPackageName().equals("com.j.planetj")) {
            if (useDebug) {
                // 调试用的appKey
                options.appKey = "YOUR_NIM_PLANET_DEBUG_APP_KEY";
            } else {
                options.appKey = "YOUR_NIM_PLANET_APP_KEY";
            }
            options.disableAwake = true;
            // Reuses any server config already on the options and creates one only when it is
            // null, then sets each address listed below on it.
            ServerAddresses serverAddresses = options.serverConfig;
            if (serverAddresses == null) {
                serverAddresses = new ServerAddresses();
            }
            serverAddresses.defaultLink = "link-sg.netease.im:7000";
            serverAddresses.lbs = "https://lbs.netease.im/lbs/conf.jsp";
            serverAddresses.nosUploadLbs = "http://wannos.127.net/lbs";
            serverAddresses.nosUploadDefaultLink = "https://nosup-hz1.127.net";
            serverAddresses.nosDownloadUrlFormat = "{bucket}-nosdn.netease.im/{object}";
            serverAddresses.nosUpload = "nosup-hz1.127.net";
            serverAddresses.nosSupportHttps = true;
            options.serverConfig = serverAddresses;
        }


        return options;
    }

    public static int getImageMaxEdge() {
        int screenWidth = 0;
        if (JcnApplication.getAppContext() != null) {
            screenWidth = JcnApplication.getAppContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        }else {
            // With no app context the width falls back to 1080 pixels.
            screenWidth = 1080;
        }
        // The cast truncates: for a width of 1080, 0.515625 * 1080 = 556.875, giving 556.
        return (int) (0.515625 * screenWidth);
    }
}
