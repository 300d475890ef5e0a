package cn.j.lib.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 全局唯一的定时器：新的timer会取消上一个，cancel取消当前的
 */
public class RxTimerUtil {

    private static Subscription mSubscription;

    public interface IRxNext {
        void doNext(long number);
    }

    /**
     * Calls next once on the main thread after the given seconds.
     */
    public static synchronized void timer(long seconds, IRxNext next) {
        cancel();
        mSubscription = Observable.timer(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                }, throwable -> LogUtil.e("RxTimerUtil", "timer error: " + throwable));
    }

    public static synchronized void cancel() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }
}
