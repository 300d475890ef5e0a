// Stand-in for a part of the customised picture picker (com.luck.picture.lib, not served).
// Runs a task's doSth on a background thread and hands its answer to onNext on the main thread.
package com.luck.picture.lib.rxbus2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RxUtils {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static <T> void io(final RxSimpleTask<T> task) {
        final Handler main = new Handler(Looper.getMainLooper());
        IO.execute(() -> {
            T result = task.doSth(task.getParams());
            main.post(() -> task.onNext(result));
        });
    }

    public abstract static class RxSimpleTask<T> {
        private final Object[] params;

        public RxSimpleTask(Object... params) {
            this.params = params;
        }

        public abstract T doSth(Object... params);

        public void onNext(T t) {
        }

        public Object[] getParams() {
            return params;
        }
    }
}
