package cn.j.lib.auth.inner;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Login and share entry of a platform. openAuthListener hands every login result to the Unity
 * login panel, as the TikTok paths do.
 */
public interface IOpenAuthShareBase {

    IOpenAuthListener openAuthListener = new IOpenAuthListener() {
        @Override
        public void onAuthComplete(int code, String json) {
            UnityPlayer.UnitySendMessage("UI_LoginPanel", "onAuthSuccess", json);
        }

        @Override
        public void onAuthFailure(int code, int extra) {
            UnityPlayer.UnitySendMessage("UI_LoginPanel", "onAuthFail", "" + code);
        }
    };

    void authLogin(String platform);

    void doShareImage(Activity activity, ShareChannel shareChannel, String imgPath, String desc);

    void doShareWebPage(Activity activity, ShareChannel shareChannel, String title, String desc, String url, String imagePath);

    void doShareFile(Activity activity, ShareChannel shareChannel, String filePath);

    /**
     * The values are the ints Unity sends. Any other value maps to System: no package, so the
     * system picks the receiver.
     */
    enum ShareChannel {
        System(0, null),
        Facebook(1, "com.facebook.katana"),
        Instagram(2, "com.instagram.android"),
        Discord(3, "com.discord"),
        SnapChat(4, "com.snapchat.android"),
        WhatsApp(5, "com.whatsapp"),
        Twitter(6, "com.twitter.android"),
        Line(7, "jp.naver.line.android"),
        Messager(8, "com.facebook.orca"),
        TikTok(9, "com.zhiliaoapp.musically");

        private final int value;
        private final String packageName;

        ShareChannel(int value, String packageName) {
            this.value = value;
            this.packageName = packageName;
        }

        public int getValue() {
            return value;
        }

        public String getPackageName() {
            return packageName;
        }

        public static ShareChannel ToChannel(int value) {
            for (ShareChannel channel : values()) {
                if (channel.value == value) return channel;
            }
            return System;
        }
    }
}
