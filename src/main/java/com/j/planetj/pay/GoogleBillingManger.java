/*
 * Owns the single Play BillingClient and the one BillingListener that receives every billing
 * callback, both held in a lazily created singleton. Each init or launch request builds the client
 * if it is missing, connects it if it is not ready, and then calls the listener's
 * onConnectionEndState with the request's arguments, which starts the details query. A failed
 * setup is retried in a chain of up to three startConnection calls, and results from the purchase
 * sheet come back through purchasesUpdatedListener. endConnection drops the client so the next
 * request builds a fresh one.
 */
package com.j.planetj.pay;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.j.lib.JcnApplication;
import cn.j.lib.utils.LogUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.j.planetj.pay.inner.BillingListener;

import java.util.List;

public class GoogleBillingManger {
    private static final String LOG_TAG = "GoogleBillingManger";
    /**
     * Null until the first init or launch and again after endConnection; startConnection requires
     * it to be set.
     */
    private BillingClient billingClient;
    private static GoogleBillingManger instance;
    /**
     * Replaced on every initBillingClient call but kept by launchBillingFlow.
     */
    private BillingListener googleBillingListener;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static GoogleBillingManger getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingManger.class) {
                if (instance == null) {
                    instance = new GoogleBillingManger();
                }
            }
        }
        return instance;
    }

    private GoogleBillingManger() {

    }

    public void initBillingClient(BillingListener googleBillingListener) {
        this.googleBillingListener = googleBillingListener;
        if (billingClient == null) {
            // The library requires enablePendingPurchases before build, and the registered
            // listener routes purchase results to googleBillingListener.
            billingClient = BillingClient.newBuilder(JcnApplication.getAppContext())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        // The empty arguments send the later details query down the refresh path, which reports
        // unacknowledged purchases instead of buying anything.
        startConnection("","",false,"","",false);
    }

    public void launchBillingFlow(Activity mUnityActivity,String productId, String oldPurchaseToken, boolean isSubs,String thirdUserId,String petId,boolean isUpgrade) {
        // An existing listener is kept, so after initBillingClient the activity passed here is not
        // used; a new listener is made only when none exists.
        if (googleBillingListener == null) {
            googleBillingListener = new GoogleBillingListenerImpl(mUnityActivity);
        }
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(JcnApplication.getAppContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        }
        startConnection(productId, oldPurchaseToken,isSubs,thirdUserId,petId,isUpgrade);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Connects the billing client if needed and then reports the connection state to the listener.
     *
     * @param productId the product ID to query
     */
    private void startConnection(String productId, String oldPurchaseToken,boolean isSubs,String thirdUserId,String petId,boolean isUpgrade) {
        LogUtil.d(LOG_TAG, "createBillingClient:" + billingClient.isReady());
        // When the client is already connected, the listener is called right away on the calling
        // thread; otherwise it is called only after setup answers.
        if (!billingClient.isReady()) {
            billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        LogUtil.w(LOG_TAG, "onConnectionDisconnected");
                        // The request was answered when setup finished; a later disconnect only
                        // reconnects and does not run the request again.
                        retryBillingServiceConnection(null);
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        LogUtil.d(LOG_TAG, "onConnectionFinished:" + billingResult);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (googleBillingListener != null){
                                googleBillingListener.onConnectionEndState(
                                        billingClient.isReady(),
                                        productId,
                                        oldPurchaseToken,
                                        isSubs,
                                        thirdUserId,
                                        petId,
                                        isUpgrade
                                );
                            }
                        } else {
                            // After a failed setup the request still goes out once the retries
                            // end, even if all of them failed; isReady is then false, so the
                            // details query reports onBillingFailed and Unity sees -1.
                            retryBillingServiceConnection(() -> {
                                if (googleBillingListener != null){
                                    googleBillingListener.onConnectionEndState(
                                            billingClient.isReady(),
                                            productId,
                                            oldPurchaseToken,
                                            isSubs,
                                            thirdUserId,
                                            petId,
                                            isUpgrade
                                    );
                                }});
                        }
                    }
                });
        } else  {
            if (googleBillingListener != null){
                googleBillingListener.onConnectionEndState(
                        billingClient.isReady(),
                        productId,
                        oldPurchaseToken,
                        isSubs,
                        thirdUserId,
                        petId,
                        isUpgrade
                );
            }
        }
    }

    /**
     * Resumes the waiting request once a retry chain ends, whether or not it connected.
     */
    public interface RetryBillingServiceListener {
        /**
         * Called when retrying {@link BillingClient#startConnection} has ended.
         */
        void onRetryBillingServiceEnd();
    }

    /**
     * Calls startConnection up to three times, each after the previous setup has answered. The
     * listener runs once: on an OK setup, or after the third failed attempt.
     */
    private void retryBillingServiceConnection(RetryBillingServiceListener listener) {
        retryBillingServiceConnection(listener, 1);
    }

    /**
     * retryCount counts attempts from 1: a failure at 1 or 2 starts the next attempt, and a
     * failure at 3 runs the listener. For example, fail, fail, OK runs the listener on the third
     * attempt's OK.
     */
    private void retryBillingServiceConnection(RetryBillingServiceListener listener, int retryCount) {
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.d(LOG_TAG, "retryBillingServiceConnection:true");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (listener != null) {
                            listener.onRetryBillingServiceEnd();
                        }
                        LogUtil.d(LOG_TAG, "retryBillingServiceConnection:true");
                    }else {
                        LogUtil.d(LOG_TAG, "retryBillingServiceConnection:" + billingResult);
                        if (retryCount < 3) {    //  Retry 3 times
                            retryBillingServiceConnection(listener, retryCount + 1);
                        } else if (listener != null) {      //  After 3 retries, give up
                            listener.onRetryBillingServiceEnd();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception from startConnection ends the chain after logging, and the listener is
            // not called.
            LogUtil.d(LOG_TAG, "retryBillingServiceConnection:" + e.getMessage());
        }
    }

    /**
     * Set on the client when it is built; every purchase-sheet outcome, including cancels and
     * errors, is forwarded unchanged to the current listener.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener =
        new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                LogUtil.d(LOG_TAG,"onPurchasesUpdated:" + billingResult);
                if (googleBillingListener != null){
                    googleBillingListener.onPurchasesUpdated(billingResult,purchases);
                }
            }
        };

    public void endConnection() {
        // Safe to call before any client exists. A closed client can't be reused, so the next
        // init or launch builds a new one.
        if (billingClient != null)
            billingClient.endConnection();
        billingClient = null;
    }
}
