// Stand-in for Unity's player view (com.unity3d.player.UnityPlayer). Unity is the engine that hosts
// this app and is not rebuilt: this view only holds what the host adds to it, and UnitySendMessage
// logs each message that Unity would receive (tag "Unity") and keeps it in `messages`.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** What Unity received, as "object.method(arg)", oldest first. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        String message = object + "." + method + "(" + arg + ")";
        messages.add(message);
        Log.i("Unity", message);
    }

    /**
     * pause and resume do nothing in this stub, whereas Unity's pause and resume the engine.
     */
    public void pause() {
    }

    public void resume() {
    }
}
