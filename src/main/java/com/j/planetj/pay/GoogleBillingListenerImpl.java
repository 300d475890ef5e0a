/*
 * Drives the purchase sequence from billing callbacks and forwards outcomes to Unity through
 * UnitySendMessage to the InitObj object. A connection leads to a details query, details lead to
 * the Play purchase sheet, and each successful purchase is sent to Unity and then acknowledged or
 * consumed; pending purchases and failures are forwarded too. The activity is held weakly so a
 * destroyed activity is not kept alive; if it is gone, the purchase sheet is not opened.
 */
package com.j.planetj.pay;

import android.app.Activity;

import cn.j.lib.utils.LogUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.j.planetj.pay.inner.BillingListener;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

public class GoogleBillingListenerImpl implements BillingListener {
    public static final  String TAG = "GoogleBillingListenerImpl";
    private GoogleBillingHelper billProxy = new GoogleBillingHelper();
    private WeakReference<Activity> activityRef;
    public GoogleBillingListenerImpl(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onConnectionEndState(boolean isReady, String productId, String oldPurchaseToken, boolean isSubs,String preOrderId,String thirdUserId,boolean isSandbox) {
        // The arguments are positional: the manager's thirdUserId, petId and isUpgrade arrive here
        // in the preOrderId, thirdUserId and isSandbox slots and are passed on unchanged.
        LogUtil.d(TAG ,productId + " onConnectionEndState:" + isReady);
        //先拉取商品详情，成功后再拉起支付
        billProxy.queryProductDetailsAsync(this,productId,oldPurchaseToken,isSubs,preOrderId,thirdUserId,isSandbox);
    }

    @Override
    public void onProductDetailsSus(BillingResult billingResult, List<ProductDetails> productDetailsList,
                                    String productId,String oldPurchaseToken, String thirdUserId,String petId,boolean isSandbox) {

        LogUtil.e(TAG ,productId + " onProductDetailsSus list = " + productDetailsList);
        // An empty list arrives with an OK result, so in that case Unity's onBillingFailed
        // receives the code 0.
        if (productDetailsList == null || productDetailsList.size() == 0){
            LogUtil.e(TAG ,productId + " onProductDetailsSus list = null");
            onBillingFailed(true,billingResult);
            return;
        }

        Activity activity = activityRef.get();
        if (activity != null){
            // isSandbox carries the isUpgrade flag from the launch request and becomes
            // onOpenGooglePlay's isUpgrade.
            billProxy.onOpenGooglePlay(this,activity,productDetailsList.get(0),oldPurchaseToken,thirdUserId,petId,isSandbox);
        }
    }

    @Override
    public void onPurchasesPendingListSus(List<Purchase> pendingList) {
        if (pendingList != null) {
            LogUtil.d(TAG,"onPurchasesPendingListSus:" + pendingList);
        }
        // Only the first entry of the combined list, in-app then subscriptions, is checked and
        // sent, and it is skipped when it is already acknowledged.
        if (pendingList != null && pendingList.size() > 0 && !pendingList.get(0).isAcknowledged()) {
            LogUtil.e(TAG,"告诉unity有未完成的订单" + pendingList.get(0).getOriginalJson());
            UnityPlayer.UnitySendMessage(
                    "InitObj",
                    "onPurchasesPendingList",
                    pendingList.get(0).getOriginalJson());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null or empty list is reported with the code of this result.
        if (purchases == null || purchases.size() == 0){
            onBillingFailed(true,billingResult);
            return;
        }
        // Unity sees onConsumeSus twice per purchase: first with its JSON, and later with a token
        // or an empty string once the acknowledge or consume succeeds.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases ){
                // Sends each purchase's JSON to Unity, then acknowledges or consumes it.
                onConsumeSus(purchase.getOriginalJson());
                billProxy.onConsumeAsync(this, purchase);
            }
        }else {
            onBillingFailed(true,billingResult);
        }
    }

    @Override
    public void onConsumeSus(String purchases) {
        LogUtil.e(TAG,"告诉unity支付完成，调用服务端确认" + purchases);
        UnityPlayer.UnitySendMessage(
                "InitObj",
                "onConsumeSus",
                purchases);
    }

    @Override
    public void onBillingFailed(boolean isNetConError,BillingResult billingResultNullIsNetOwnError) {
        LogUtil.e(TAG,isNetConError + " 告诉unity支付流程失败" + billingResultNullIsNetOwnError);
        // Sends the response code as a string, or "-1" when there is no result, as when the client
        // was not ready.
        UnityPlayer.UnitySendMessage(
                "InitObj",
                "onBillingFailed",
                billingResultNullIsNetOwnError != null?billingResultNullIsNetOwnError.getResponseCode() + "":-1 + "");
    }
}
