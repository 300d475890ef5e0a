// Stand-in for the Toaster library's ToastUtils (com.hjq.toast), which no registry here serves:
// init keeps the application, show/showLong post an android.widget.Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init was not called");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        handler.post(() -> Toast.makeText(application, text, duration).show());
    }
}
