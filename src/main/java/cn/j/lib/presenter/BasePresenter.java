/*
 * Presenters keep every request they start in one CompositeSubscription and end them together;
 * each subclass decides in release when that happens.
 */
package cn.j.lib.presenter;

import android.content.Context;

import cn.j.lib.model.CommonStatusModel;
import cn.j.lib.net2.HttpApi;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: holds the context and the view, and the subscriptions to end on release.
 */
public abstract class BasePresenter<V> {
    protected Context context;
    protected V iview;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter(Context context, V iview) {
        this.context = context;
        this.iview = iview;
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void unSubcription() {
        // clear rather than unsubscribe, so the presenter can still add subscriptions afterwards
        // instead of having each ended at once.
        subscriptions.clear();
    }

    /**
     * Sends one statistics event; the answer and any error are ignored.
     */
    public void reportCommonStatus(CommonStatusModel model) {
        // No observeOn, so the empty handlers run on the io thread; the subscription is kept, so
        // unSubcription also cancels a report still in flight.
        addSubscription(HttpApi.getInstance().sendCommonStatus(model)
                .subscribeOn(Schedulers.io())
                .subscribe(json -> {
                }, Throwable::printStackTrace));
    }

    public abstract void release();
}
