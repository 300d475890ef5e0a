package cn.j.lib.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * 惯性滚动速度：跟踪Unity界面上的手指滑动，抬起时把速度（像素/秒）发给Unity
 * InitObj.OnTouchVelocity("{\"x\":vx,\"y\":vy}")
 */
public class VelocityTrackerUtil {

    private static VelocityTracker velocityTracker;
    private static Window trackedWindow;

    /**
     * Wraps the current Unity activity's window callback once, so every touch is seen before the
     * Unity view gets it; the events themselves are passed on unchanged.
     */
    public static void registerVelocityTracker() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Window window = activity.getWindow();
            if (window == trackedWindow) {
                return;
            }
            Window.Callback original = window.getCallback();
            window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                    new Class[]{Window.Callback.class}, (proxy, method, args) -> {
                        if ("dispatchTouchEvent".equals(method.getName())) {
                            track((MotionEvent) args[0]);
                        }
                        try {
                            return method.invoke(original, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }));
            trackedWindow = window;
        });
    }

    static void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    String json = "{\"x\":" + velocityTracker.getXVelocity() + ",\"y\":" + velocityTracker.getYVelocity() + "}";
                    UnityPlayer.UnitySendMessage("InitObj", "OnTouchVelocity", json);
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }
}
