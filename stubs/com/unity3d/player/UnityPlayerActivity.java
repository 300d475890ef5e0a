// Stand-in for Unity's host activity (com.unity3d.player.UnityPlayerActivity): it creates the
// player view, shows it and makes itself UnityPlayer.currentActivity, as Unity's does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.pause();
        super.onDestroy();
    }
}
