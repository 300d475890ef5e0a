/*
 * Sets up the app when it is created: it records the start time, installs the crash handler, picks
 * GoogleThirdSdk as both the third-party SDK and the lifecycle listener, and initialises
 * NIMClient. The instance is kept in a static context field. The static getters cast that field
 * back to reach per-instance members, and they return null until onCreate has run. In the main
 * process, activity start and stop callbacks count the visible activities and tell HttpApi when
 * the app moves between foreground and background. Memory-trim warnings are forwarded to the Unity
 * object InitObj.
 */
package cn.j.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import cn.j.lib.inner.ILifeCycleListener;
import cn.j.lib.inner.IThirdSdk;
import cn.j.lib.net2.HttpApi;
import cn.j.lib.utils.LogUtil;
import cn.j.lib.utils.ManifestUtils;
import cn.j.lib.utils.ProgressUtil;
import cn.j.yoyo.nim.NIMKit;
import cn.j.yoyo.nim.Utils.NimSDKOptionConfig;

import com.hjq.toast.ToastUtils;
import com.j.planetj.GoogleThirdSdk;
import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.unity3d.player.UnityPlayer;

public class JcnApplication extends MultiDexApplication {

    public static String clientid;
    public static String openPushScheme;
    protected static Context context;
    //判断是否使用了人脸sdk
    public static boolean useFaceSdk = false;
    protected ILifeCycleListener iLifeCycleListener;
    protected IThirdSdk iThirdSdk;
    public static String appLinkToken;
    public static String startConfigData;
    public static long createTime;

    private final UnityPermissionHelper mPermissionHelper = new UnityPermissionHelper();
    /**
     * activityCount and isForeground are changed only inside the activity callbacks below, which
     * the platform delivers on the main thread.
     */
    private int activityCount = 0;
    private boolean isForeground = false;
    //重定向url
    public static String redirectUri;
    //oauth认证参数
    public static String codeVerifier;
    // 缓存手机信息
    public static String phoneInfoResult;
    public static SharedPreferences preferences;


    public static UnityPermissionHelper GetPermissionHelper() {
        return context != null ? ((JcnApplication) context).mPermissionHelper : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createTime = System.currentTimeMillis();
        LogUtil.d("JcnApplication", "onCreate:" + createTime);
        // The static context must be set here, before initNIM reads it and before any static
        // getter is expected to return non-null.
        context = this;
        CrashHandler.getInstance().init(this, null);
        iThirdSdk = GoogleThirdSdk.getInstance();
        iLifeCycleListener = GoogleThirdSdk.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (ProgressUtil.isMainProcess(this)) {
            // Unregistering first keeps the callback from being registered twice. Other processes
            // get no callback, so their foreground state is not reported.
            unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        boolean isDebug = ManifestUtils.useDebug(context);
        initNIM(isDebug);
        ToastUtils.init(this);
    }

    public static void setUseFaceSdk(boolean useFaceSdk) {
        JcnApplication.useFaceSdk = useFaceSdk;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the two running-pressure levels are reported: critical sends 1 and low sends 2.
        // Every other level is ignored.
        switch (level) {
            case TRIM_MEMORY_RUNNING_CRITICAL:
                UnityPlayer.UnitySendMessage("InitObj", "ReceiveMemoryWarning", "1");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                UnityPlayer.UnitySendMessage("InitObj", "ReceiveMemoryWarning", "2");
                break;
        }
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // This counts started minus stopped activities. Zero means no activity of this process
            // is visible. The return from the background is sent too, as every switch is logged.
            activityCount++;
            if (!isForeground) {
                isForeground = true;
                HttpApi.getInstance().switchBackGroundMsg(false);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // For example, with two started activities the count is 2. Stopping one leaves 1 and
            // sends nothing; stopping the second reaches 0 and reports the background.
            activityCount--;
            if (activityCount == 0) {
                isForeground = false;
                HttpApi.getInstance().switchBackGroundMsg(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static ILifeCycleListener getLifeCycleListener() {
        return context != null ? ((JcnApplication) context).iLifeCycleListener : null;
    }

    public static IThirdSdk getIThirdSdkImpl() {
        return context != null ? ((JcnApplication) context).iThirdSdk : null;
    }

    //初始化网易云sdk
    public static void initNIM(boolean debug) {
        // A positive result from the Unity side overrides the manifest flag. A result of 1 or 4
        // turns debug on, and any other positive value turns it off; for example, 2 gives false.
        // Zero or a negative result keeps the value passed in.
        int result = new JavaClassForUnity().useDebug();
        boolean isDebug = debug;
        if (result > 0) {
            isDebug = true;
            if (result != 1 && result != 4) {
                isDebug = false;
            }
        }
        SDKOptions options = NimSDKOptionConfig.getSDKOptions(context, isDebug);
        // Uses the static context, so this works only after onCreate has assigned it.
        NIMClient.init(context, NIMKit.getLoginInfo(), options);
    }

}
