package cn.j.lib.mobileinput;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.j.lib.databinding.PopupBinding;

import com.unity3d.player.UnityPlayer;

/**
 * Mobile input plugin. Unity calls init once its activity is up; from then on every change of the
 * keyboard's height reaches the KeyboardListener, which tells Unity.
 */
public class Plugin {
    public static String name = "mobileinput";
    public static final String KEYBOARD_ACTION = "KEYBOARD_ACTION";
    private static PopupWindow popupWindow;

    /**
     * The Unity window is full screen, so the keyboard does not resize it: a zero-wide popup
     * (layout popup) that the keyboard does resize is laid over it, and the part of the Unity
     * window below the popup's visible frame is the keyboard.
     */
    public static void init() {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            View root = activity.getWindow().getDecorView();
            View popupView = PopupBinding.inflate(activity.getLayoutInflater()).getRoot();
            PopupWindow popup = new PopupWindow(popupView, 0, WindowManager.LayoutParams.MATCH_PARENT);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            KeyboardObserver observer = new KeyboardListener();
            popupView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect visible = new Rect();
                popupView.getWindowVisibleDisplayFrame(visible);
                int heightAll = root.getHeight() - visible.bottom;
                observer.onKeyboardHeight(Math.max(heightAll, 0), heightAll, activity.getResources().getConfiguration().orientation);
            });
            popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
            popupWindow = popup;
        });
    }
}
