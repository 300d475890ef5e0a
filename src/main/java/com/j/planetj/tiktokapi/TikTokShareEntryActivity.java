/*
 * Entry activity for TikTok share results. Whether it is freshly created or receives a new intent,
 * it passes that intent to GoogleThirdSdk's OnActivityResult with request and result codes of 0,
 * then finishes immediately.
 */
package com.j.planetj.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.j.planetj.GoogleThirdSdk;

public class TikTokShareEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShareResponse(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShareResponse(intent);
    }

    private void handleShareResponse(Intent intent) {
        GoogleThirdSdk.getInstance().OnActivityResult(0,0,intent);
        finish();
    }
}
