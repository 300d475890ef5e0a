/*
 * Callback interface for a billing flow built on the Play Billing library types (BillingResult,
 * Purchase, ProductDetails). Every method has an empty default body, so an implementer overrides
 * only the events it cares about and ignores the rest.
 */
package com.j.planetj.pay.inner;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingListener {

    /**
     * 正常内购返回
     *
     * @param billingResult
     * @param list
     */
    default void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }


    /**
     * Receives only a list of Purchase objects; unlike onPurchasesUpdated, no BillingResult comes
     * with it.
     */
    default void onPurchasesPendingListSus(List<Purchase> list) {
    }

    /**
     * consume返回
     *
     * @param purchaseToken
     */
    default void onConsumeSus(String purchaseToken) {
    }


    /**
     * Carries the outcome flag together with the purchase's identifiers in one call; because the
     * default body is empty, nothing happens unless an implementer overrides it.
     */
    default void onConnectionEndState(boolean bAckSus, String uid, String token, boolean isQuery, String productId, String orderId, boolean isPendingList) {
    }

    /**
     * 获取商品信息返回
     *
     * @param retryable
     * @param billingResult
     * @param list
     */
    default void onProductDetailsSus(BillingResult billingResult, List<ProductDetails> list, String productId, String price, String currency,
                                     String priceAmountMicros, boolean retryable) {
    }

    /**
     * 操作失败
     *
     * @param retryable     是否重试，true–可重试的客户端错误，false-不可重试的客户端错误。
     * @param billingResult 结果码及描述信息
     */
    default void onBillingFailed(boolean retryable, BillingResult billingResult) {
    }
}
