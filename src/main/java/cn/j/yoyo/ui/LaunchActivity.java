/*
 * Entry activity that installs the splash screen, then looks for a "payload" extra in the launch
 * intent; if one is found it opens the app through a scheme read from that JSON, otherwise it
 * starts JcnMainActivity, and either way it closes itself.
 */
package cn.j.yoyo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.splashscreen.SplashScreen;

import cn.j.lib.ui.activity.SchemeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen has to run before super.onCreate, as the androidx splash screen
        // library requires.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        String json = analyzeIntent(getIntent());
        if (!TextUtils.isEmpty(json)) {
            // 点击显示的通知
            shouldClickNotification(json);
            finish();
        } else {
            // 使用 JcnMainActivity 的活动
            startActivity(new Intent(this, JcnMainActivity.class));
            finish();
        }
    }
    /**
     * Returns the "payload" extra as a string, or an empty string when it is absent; an exception,
     * such as a null value failing on toString, also leaves the empty string.
     */
    private String analyzeIntent(Intent startParams) {
        String json = "";
        try {
            if (startParams.getExtras() != null) {
                for (String key : startParams.getExtras().keySet()) {
                    Object value = startParams.getExtras().get(key);
                    if (key.equals("payload")) {
                        Log.d("analyzeIntent", "key:" + key + " value:" + value);
                        json = value.toString();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // 已点击的通知处理
    private void shouldClickNotification(String json) {
        // Fallback used when the JSON fails to parse or lacks either "OP" or "SC"; the value of
        // "OP" itself is never read.
        String customScheme = "planetj://activity/home";
        if (!TextUtils.isEmpty(json)) {
            Log.d("analyzeIntent", json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("OP") && jsonObject.has("SC")) {
                    customScheme = jsonObject.get("SC").toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SchemeActivity.openAppByScheme(this, customScheme);
    }
}
