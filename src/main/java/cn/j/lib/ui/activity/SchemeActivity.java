/*
 * Receives deep links and web links, passes them into the running app, then closes itself.
 * onCreate takes either the intent's data URI or a "scheme" string extra. Web links are accepted
 * only for two hosts. They are first resolved through a background request that reads the Location
 * header, and the result is then handed to openAppByScheme. openAppByScheme brings the app package
 * to the front and then does one of three things: it stores a token, handles a TikTok auth
 * response, or stores the link in JcnApplication and sends it to the Unity object "InitObj". The
 * activity finishes on every path; for web links it finishes inside the async callback.
 */
package cn.j.lib.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.j.lib.JcnApplication;
import cn.j.lib.utils.DeviceUtil;
import cn.j.lib.utils.JcnUnityPlayer;
import cn.j.lib.utils.LogUtil;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeActivity extends AppCompatActivity {
    public static final String SCHEME = "jcnyoyo";
    public static final String HOST = "www.app.example";
    public static final String LINK_HOST = "links.app.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scheme = getIntent().getStringExtra("scheme");
        Uri uri = getIntent().getData();
        LogUtil.d("SchemeActivity", "uri = " + uri);
        // With neither a data URI nor a "scheme" extra there is nothing to forward, so the
        // activity just reaches the finish() below.
        if (uri != null || !TextUtils.isEmpty(scheme)) {
            // startsWith("http") also matches "https", so both web schemes take the redirect path,
            // while custom-scheme URIs go straight to openAppByScheme.
            if (uri != null && uri.toString().startsWith("http")) {
                if (!isAppLinkHost(uri)) {
                    finish();
                    return;
                }
                // 先解析跳转地址，完成后再关闭页面；没有跳转地址时用原链接
                redirectUrl(data -> {
                    openAppByScheme(SchemeActivity.this, TextUtils.isEmpty(data) ? uri.toString() : data);
                    finish();
                }, uri.toString());
                // Returns before the final finish() so the activity stays alive until the redirect
                // callback runs on the main thread and finishes it there.
                return;
            } else {
                // When both are set, the data URI wins over the "scheme" extra.
                openAppByScheme(SchemeActivity.this, uri != null ? uri.toString() : scheme);
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events are reported only when a listener has been registered on
        // JcnApplication.
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onResume("SchemeActivity");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onPause("SchemeActivity");
        }
    }

    /**
     * Checks the parsed link in order. A non-empty "token" query parameter is wrapped in '#'
     * (token=abc becomes "#abc#") and stored in appLinkToken, with nothing sent to Unity. A TikTok
     * auth response is consumed by isTikTokAuth. Anything else is forwarded.
     */
    public static void openAppByScheme(Context context, String scheme) {
        LogUtil.d("SchemeActivity", "scheme = " + scheme);
        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = Uri.parse(scheme);
            if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("token"))) {
                LogUtil.d("SchemeActivity", "token = " + uri.getQueryParameter("token"));
                DeviceUtil.startLocalApp(context, context.getPackageName());
                JcnApplication.appLinkToken = "#" + uri.getQueryParameter("token") + "#";
                return;
            }
            if(isTikTokAuth(uri))
            {
                return;
            }
        }
        // Also reached with a null or empty scheme, in which case Unity receives that empty value.
        DeviceUtil.startLocalApp(context, context.getPackageName());
        JcnApplication.openPushScheme = scheme;
        JcnUnityPlayer.UnitySendMessage("InitObj", "OnClickNotification", JcnApplication.openPushScheme);
    }

    /**
     * Calls the listener on the main thread with the Location header, or with null when the
     * connection cannot be opened or no such header exists; onCreate then falls back to the
     * original URL.
     */
    private void redirectUrl(OnSuccessListener listener, String originUrl) {
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(originUrl).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                // Following the redirect would replace the first response, and its Location header
                // would no longer be readable.
                conn.setInstanceFollowRedirects(false); //不自动跳转
                conn.setConnectTimeout(5000);
                // Reading a header makes HttpURLConnection send the request, so no explicit
                // connect() is needed.
                String realUrl = conn.getHeaderField("Location");//获取到跳转的地址
                conn.disconnect();
                return realUrl;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                listener.doLogic(s);
            }
        };
        task.execute();
    }

    /**
     * Requires an http or https scheme (any case) and a host equal to LINK_HOST or HOST; a URI
     * without a scheme or host is rejected and onCreate finishes without forwarding.
     */
    private static boolean isAppLinkHost(Uri uri) {
        String urlScheme = uri.getScheme();
        String host = uri.getHost();
        if (urlScheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(urlScheme) && !"https".equalsIgnoreCase(urlScheme)) {
            return false;
        }
        return LINK_HOST.equalsIgnoreCase(host) || HOST.equalsIgnoreCase(host);
    }

    /**
     * Matches host "authresponse" with path "/tiktok", and only while a redirectUri is pending. An
     * "error" parameter sends errCode to onAuthFail; otherwise the code, redirectUri and
     * codeVerifier go as JSON to onAuthSuccess, and both stored values are cleared. Any match
     * returns true, so the caller skips generic forwarding.
     */
    private static boolean isTikTokAuth(Uri uri){
        boolean isTikTokAuth = false;
        if(uri!=null&&uri.getHost()!=null&&uri.getPath()!=null&&uri.getHost().equals("authresponse")&&uri.getPath().equals("/tiktok")&&!TextUtils.isEmpty(JcnApplication.redirectUri))
        {
            isTikTokAuth=true;
            if(!TextUtils.isEmpty(uri.getQueryParameter("error"))) {
                UnityPlayer.UnitySendMessage("UI_LoginPanel", "onAuthFail", uri.getQueryParameter("errCode"));
            }
            else{
                JSONObject resJobj = new JSONObject();
                try {
                    resJobj.put("id",uri.getQueryParameter("code"));
                    resJobj.put("redirectUri",JcnApplication.redirectUri);
                    resJobj.put("codeVerifier",JcnApplication.codeVerifier);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage("UI_LoginPanel", "onAuthSuccess", resJobj.toString());
                JcnApplication.redirectUri="";
                JcnApplication.codeVerifier="";
            }
        }
        return isTikTokAuth;
    }

    /**
     * Callback through which redirectUrl hands the resolved address back to onCreate.
     */
    private interface OnSuccessListener {
        void doLogic(String data);
    }
}
