/*
 * Fills in the CommonThirdSdk hooks for the overseas build by forwarding each call to one helper.
 * GoogleAuthShareManager handles login, a lazily built InternationShareKit handles sharing, and
 * PayUtil handles billing. The crash handler takes error reports and page breadcrumbs, and the
 * Facebook SDK supplies its token. One instance is created on the first getInstance call and
 * reused after that; hooks with no backing service have empty bodies, and the licence checks only
 * log.
 */
package com.j.planetj;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.j.lib.CommonThirdSdk;
import cn.j.lib.JcnApplication;
import cn.j.lib.auth.inner.IOpenAuthShareBase;
import cn.j.lib.inner.ILifeCycleListener;
import cn.j.lib.net2.support.JcnDns;
import cn.j.lib.ui.activity.BaseMainUnityActivity;
import cn.j.lib.utils.LogUtil;
import cn.j.lib.utils.ManifestUtils;
import cn.j.lib.utils.st.PhotoFaceDetectUtil;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.j.planetj.auth.GoogleAuthShareManager;
import com.j.planetj.auth.share.IShareResultListener;
import com.j.planetj.auth.share.InternationShareKit;
import com.j.planetj.pay.PayUtil;
import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.crash.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * 海外版第三方SDK：登录走GoogleAuthShareManager，分享走InternationShareKit，支付走PayUtil。
 * One-key phone login, OAID, speech and analytics have no service in this build: those
 * members do nothing, and the OAID and SenseTime licence checks always refuse.
 */
public class GoogleThirdSdk extends CommonThirdSdk implements IShareResultListener, ILifeCycleListener {
    private static final String TAG = "GoogleThirdSdk";
    private static GoogleThirdSdk instance;
    private InternationShareKit shareKit;

    /**
     * synchronized so two threads asking at once still get the same lazily created instance.
     */
    public static synchronized GoogleThirdSdk getInstance() {
        if (instance == null) {
            instance = new GoogleThirdSdk();
        }
        return instance;
    }

    /**
     * A test package is one whose manifest sets the useDebug flag; it uses the TikTok test key.
     */
    public boolean IsTestPackage() {
        // Returns false without consulting the manifest while the application context is not yet
        // available.
        return JcnApplication.getAppContext() != null && ManifestUtils.useDebug(JcnApplication.getAppContext());
    }

    private InternationShareKit getShareKit() {
        if (shareKit == null) {
            // Created on first use with this object as the share result listener, so
            // OnShareSuccess and OnShareError receive outcomes; the test flag is read only at that
            // moment.
            shareKit = new InternationShareKit(this, IsTestPackage());
        }
        return shareKit;
    }

    /**
     * Results of share screens started for a result come back here from the host activity.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Builds the kit if no share has started yet, so a result can always be forwarded.
        getShareKit().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Page statistics: with no analytics service here, the pages shown are left as crash breadcrumbs.
     */
    @Override
    public void onResume(String value) {
        // The page name is prefixed with the lifecycle step, giving for example "onResume Home".
        CrashHandler.leaveBreadcrumb("onResume " + value);
    }

    @Override
    public void onPause(String value) {
        CrashHandler.leaveBreadcrumb("onPause " + value);
    }

    @Override
    public void OnShareSuccess(int channel) {
        // Outcomes are only logged with their channel number; nothing is passed on.
        LogUtil.d(TAG, "OnShareSuccess:" + channel);
    }

    @Override
    public void OnShareError(int channel) {
        LogUtil.d(TAG, "OnShareError:" + channel);
    }

    /**
     * The Facebook SDK starts only once the user has agreed to the third-party SDKs.
     */
    @Override
    public void initThirdSdk(boolean isDebug, String env, boolean isAgreedToSDK) {
        // isDebug and env are not used; the isInitialized check keeps repeat calls from starting
        // the SDK twice.
        if (isAgreedToSDK && !FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(JcnApplication.getAppContext());
        }
    }

    @Override
    public void postException(int jniType, String errorType, String method, String point, boolean isJava, Map<String, String> ext) {
        // Only method and point reach the report, joined by a newline, with errorType as the tag;
        // jniType, isJava and ext are dropped.
        CrashHandler.getInstance().asySendReportToServer(new CrashReport(method + "\n" + point)
                .setTag(errorType).setExceptionType("catchedexception"));
    }

    @Override
    public void onEvent(String key, String actionId) {
    }

    @Override
    public void onEventMap(String key, String actionId) {
    }

    @Override
    public void onAdLogEvent(String key, String actionId) {
    }

    @Override
    public void setAnalyticsUserId(String userId) {
    }

    /**
     * The first address of the name through the app's resolver, or "" when there is none.
     */
    @Override
    public String queryIpSync(String domain) {
        List<InetAddress> addresses = new JcnDns().lookup(domain);
        // getHostAddress gives the numeric text form of the first result.
        return addresses.isEmpty() ? "" : addresses.get(0).getHostAddress();
    }

    /**
     * The token of the current Facebook login (Facebook's Android tokens are long-lived), or "".
     */
    @Override
    public String getFacebookToken(String appId, String appSecret) {
        // appId and appSecret are unused. The current token is read only once the SDK is
        // initialised, so a call before initThirdSdk gives "".
        AccessToken token = FacebookSdk.isInitialized() ? AccessToken.getCurrentAccessToken() : null;
        return token != null ? token.getToken() : "";
    }

    @Override
    public void authLogin(String type, Activity activity) {
        // The activity is not used; only the login type is passed on.
        GoogleAuthShareManager.getInstance().authLogin(type);
    }

    /**
     * Opens the store page of pkgName; false when no store can show it.
     */
    @Override
    public boolean userEvaluationToStoreOrMarket(Activity activity, String pkgName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getMarketName() {
        return "GooglePlay";
    }

    @Override
    public void detectLibParams(String json) {
        // Stored in a static field, so each call replaces the previous JSON.
        PhotoFaceDetectUtil.detectParams = json;
    }

    @Override
    public void startSpeechRecognizer() {
    }

    @Override
    public void cancelSpeechRecognizer() {
    }

    @Override
    public void stopSpeechRecognizer() {
    }

    @Override
    public void openOneKeyLogin(String appKey) {
    }

    @Override
    public void getOneKeyPhoneInfo(String appKey) {
    }

    @Override
    public void destoryOneKeyLogin() {
    }

    /**
     * No licence service here: the licence is refused.
     */
    @Override
    public void checkSensTimeLic(String data) {
        // Only a warning with the data is logged; nothing is stored or reported back.
        LogUtil.w(TAG, "checkSensTimeLic refused: " + data);
    }

    /**
     * No licence service here: the licence is refused and no OAID is stored.
     */
    @Override
    public void checkOaidLic(String data) {
        // As with checkSensTimeLic, a warning is logged and nothing else happens.
        LogUtil.w(TAG, "checkOaidLic refused: " + data);
    }

    @Override
    public void removeNativeLoad() {
        // Does nothing unless Unity's current activity is the main activity type that owns the
        // loading view.
        if (UnityPlayer.currentActivity instanceof BaseMainUnityActivity) {
            ((BaseMainUnityActivity) UnityPlayer.currentActivity).removeLoadingView();
        }
    }

    @Override
    public void initBillingClient(Activity activity) {
        // Forwarded unchanged to PayUtil along with the activity.
        PayUtil.initBillingClient(activity);
    }

    /**
     * Unity sends (productId, price, isSubs, paymentChannel, callBackClass, isAutoRenew). Play
     * prices the product itself, so the price is not handed on as the old purchase token.
     */
    @Override
    public void launchBillingFlow(Activity activity, String productId, String price, boolean isSubs, String paymentChannel, String callBackClass, boolean isAutoRenew) {
        // All arguments except price pass through unchanged, and an empty string takes its place.
        PayUtil.launchBillingFlow(activity, productId, "", isSubs, paymentChannel, callBackClass, isAutoRenew);
    }

    @Override
    public void shareImage(String imagePath, String content, int code, Activity activity) {
        // Every share call goes through getShareKit, so the first one builds the kit.
        getShareKit().shareImage(imagePath, content, code, activity);
    }

    @Override
    public void shareFile(String filePath, int code, Activity activity) {
        getShareKit().shareFile(filePath, code, activity);
    }

    @Override
    public void shareWebPage(String title, String desc, String url, String iconUrl, int code, Activity activity) {
        getShareKit().shareWebPage(title, desc, url, iconUrl, code, activity);
    }

    @Override
    public void shareImageWithSdk(String path, IOpenAuthShareBase.ShareChannel channel, Activity activity) {
        getShareKit().shareImageWithSdk(path, channel, activity);
    }

    @Override
    public void shareVideoWithSdk(String path, IOpenAuthShareBase.ShareChannel channel, Activity activity) {
        getShareKit().shareVideoWithSdk(path, channel, activity);
    }
}
