/*
 * Main activity that hands every activity result first to the Google SDK, then to the superclass,
 * then to the Google auth handler when the request code matches, and finally to the Facebook
 * callback manager.
 */
package cn.j.yoyo.ui;

import android.content.Intent;

import cn.j.lib.ui.activity.BaseMainUnityActivity;

import com.j.planetj.GoogleThirdSdk;
import com.j.planetj.auth.GoogleAuthShareManager;

public class JcnMainActivity extends BaseMainUnityActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleThirdSdk.getInstance().OnActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: Google 登录的请求码
        if (requestCode == 1001) {
            GoogleAuthShareManager.getInstance().getOpenGoogleAuth(this).OnAuthResult(this, data);
        }
        // Called for every request code, not only 1001.
        GoogleAuthShareManager.getInstance().getFacebookAuthImpl(this).getCallbackManager()
                .onActivityResult(requestCode, resultCode, data);
    }
}
