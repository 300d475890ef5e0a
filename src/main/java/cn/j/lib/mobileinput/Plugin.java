package cn.j.lib.mobileinput;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.unity3d.player.UnityPlayer;

/**
 * Mobile input plugin. Unity calls init once its activity is up; from then on every change of the
 * visible window height reaches the KeyboardListener, which tells Unity the keyboard's height.
 */
public class Plugin {
    public static String name = "mobileinput";
    public static final String KEYBOARD_ACTION = "KEYBOARD_ACTION";
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static void init() {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> {
            View root = activity.getWindow().getDecorView();
            KeyboardObserver observer = new KeyboardListener();
            if (layoutListener != null) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = () -> {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int heightAll = root.getHeight() - visible.bottom;
                observer.onKeyboardHeight(Math.max(heightAll, 0), heightAll, activity.getResources().getConfiguration().orientation);
            };
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        });
    }
}
