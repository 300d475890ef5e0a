/*
 * Decides from each broadcast whether audio lost its headset and pauses the shared player if so;
 * it never resumes playback when a headset comes back.
 */
package cn.j.lib.service;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.j.lib.player.SteamExoPlayer;
import cn.j.lib.utils.LogUtil;

/**
 * 耳机插拔: 有线耳机拔出或蓝牙耳机断开时暂停音乐, 以免外放. SteamExoPlayer播放时注册, stopMusic时注销
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadsetPlugReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky headset broadcast delivered at registration is the old state, not a change.
        if (isInitialStickyBroadcast()) return;
        boolean unplugged;
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A missing state counts as unplugged, since the default 0 equals the unplugged value.
            unplugged = intent.getIntExtra("state", 0) == 0;
        } else {
            unplugged = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_DISCONNECTED;
            // Any other action is read as a Bluetooth connection change; connecting, disconnecting
            // or a missing state (-1) end here without a log, and a connect is logged but pauses
            // nothing.
            if (!unplugged && intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) != BluetoothProfile.STATE_CONNECTED) return;
        }
        LogUtil.d(TAG, intent.getAction() + " unplugged = " + unplugged);
        if (unplugged) {
            SteamExoPlayer.getInstance().pauseMusic();
        }
    }
}
