/*
 * Wraps the Play Billing client held by the GoogleBillingManger singleton in asynchronous steps
 * that report back through a BillingListener: querying one product's details, launching the
 * purchase sheet with them, listing outstanding purchases, and acknowledging or consuming a
 * finished purchase. It keeps no state of its own and reads the shared client from the singleton
 * on every call, so the manager must have built the client first. The listener chains the steps
 * from its callbacks: details lead to onOpenGooglePlay, and a purchase update leads to
 * onConsumeAsync.
 */
package com.j.planetj.pay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.j.lib.utils.LogUtil;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.j.planetj.pay.inner.BillingListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingHelper {
    public static final  String TAG = "GoogleBillingHelper";
    /**
     * The trailing arguments are only carried through to onProductDetailsSus in the same order,
     * and the callee's parameter names differ, so keep the positions aligned when changing either
     * signature.
     */
    public void queryProductDetailsAsync(BillingListener googleBillingListener,
                                         String productId, String oldPurchaseToken,
                                         boolean isSubs,String preOrderId,String thirdUserId,boolean isSandbox) {
        // When the client is not connected, a purchase attempt fails with isNetConError false and
        // no result, while a refresh with an empty productId returns silently.
        if (!GoogleBillingManger.getInstance().isReady()) {
            if (googleBillingListener != null && !TextUtils.isEmpty(productId)) {
                googleBillingListener.onBillingFailed(false,null);
            }
            return;
        }
        //空的productId就是刷新补单
        if (TextUtils.isEmpty(productId)) {
            // Starts with the given product type; with isSubs false, as on the init connection,
            // in-app purchases are listed first and subscriptions second.
            queryPurchasesAsync(googleBillingListener, new ArrayList<>(), isSubs);
            return;
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        // to get an inapp item, use ProductType.INAPP
                                        .setProductType(isSubs?BillingClient.ProductType.SUBS:BillingClient.ProductType.INAPP)
                                        .build()))
                .build();


        // Only one product is requested, so a successful list holds at most that product; an empty
        // list is still passed on as success, and the listener has to check it.
        GoogleBillingManger.getInstance().getBillingClient().queryProductDetailsAsync(
                queryProductDetailsParams, new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        // 0 is BillingResponseCode.OK; any other code goes to onBillingFailed
                        // together with the result, so its code can be reported.
                        if (responseCode == 0) {
                            if (googleBillingListener != null){
                                googleBillingListener.onProductDetailsSus(billingResult,productDetailsList,productId,oldPurchaseToken,preOrderId,thirdUserId,isSandbox);
                            }
                        } else {
                            if (googleBillingListener != null && !TextUtils.isEmpty(productId)){
                                googleBillingListener.onBillingFailed(true,billingResult);
                            }
                        }
                    }
                }
        );
    }

    /** 查询未完成的购买：先查询inapp，再查询subs，全部查询完后回调 */
    public void queryPurchasesAsync(BillingListener googleBillingListener,
                                    List<Purchase> lastList, boolean isSubs) {
        // lastList collects the results of both queries. The in-app call adds its purchases, then
        // the subs call appends its own to the same list before the listener sees it; for example,
        // one pending in-app purchase and one active subscription give a list of two, in-app
        // first.
        GoogleBillingManger.getInstance().getBillingClient().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(isSubs?BillingClient.ProductType.SUBS:BillingClient.ProductType.INAPP) // 需为ProductDetails.getProductType()或BillingClient.ProductType.SUBS。
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        lastList.addAll(purchases);
                        //inapp查询完后继续查询subs
                        if (!isSubs) {
                            // The subs query is issued from inside the in-app callback, so the
                            // listener fires only once, after the second response.
                            queryPurchasesAsync(googleBillingListener,lastList,true);
                        }
                        if (isSubs && googleBillingListener != null){
                            googleBillingListener.onPurchasesPendingListSus(lastList);
                        }
                    }
                });
    }

    /**
     * Launches the Play purchase sheet for one product on the given activity; the purchase itself
     * arrives later through the manager's PurchasesUpdatedListener, not here.
     */
    public void onOpenGooglePlay(BillingListener googleBillingListener, Activity mUnityActivity, ProductDetails productDetails,
                                 String oldPurchaseToken, String thirdUserId, String petId,boolean isUpgrade) {
        if (productDetails == null) {
            if (googleBillingListener != null) {
                googleBillingListener.onBillingFailed(true,null);
            }
            return;
        }
        // In-app products have no subscription offers, so the token stays empty for them; for a
        // subscription only the first offer is used.
        String offerToken = "";
        if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
            offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)

                        // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                        // for a list of offers that are available to the user
                        .setOfferToken(offerToken)
                        .build()
        );
        // thirdUserId and petId are set as the profile and account identifiers that Play attaches
        // to the resulting Purchase.
        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                .setObfuscatedProfileId(thirdUserId)
                .setObfuscatedAccountId(petId)
                .setProductDetailsParamsList(productDetailsParamsList);
        LogUtil.e(TAG,"oldPurchaseToken:" + oldPurchaseToken);
        //有旧的购买token时走订阅更换流程
        if (!TextUtils.isEmpty(oldPurchaseToken)) {
            // A non-empty old token makes this a replacement of that subscription: isUpgrade
            // selects CHARGE_FULL_PRICE, and otherwise WITH_TIME_PRORATION credits the old plan's
            // remaining time.
            billingFlowParamsBuilder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldPurchaseToken)
                            .setSubscriptionReplacementMode( isUpgrade ? BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE : BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
                            .build());
        }
        BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();



// Launch the billing flow
        BillingResult billingResult = GoogleBillingManger.getInstance().getBillingClient().launchBillingFlow(mUnityActivity, billingFlowParams);
        // Only a launch that fails outright is reported here; OK only means the sheet opened, and
        // the outcome, including a user cancel, arrives through onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (googleBillingListener != null) {
                googleBillingListener.onBillingFailed(true,billingResult);
            }
        }
    }

    /**
     * 自动续订的购买做确认，其他购买做消耗
     */
    public void onConsumeAsync(BillingListener googleBillingListener,Purchase purchases){
        // Without a connected client the purchase is left untouched and a failure with no result
        // is reported.
        if (!GoogleBillingManger.getInstance().isReady()){
            if (googleBillingListener!=null){
                googleBillingListener.onBillingFailed(true,null);
            }
            return;
        }
        // Auto-renewing purchases are acknowledged, which keeps them owned; all others are
        // consumed, which also acknowledges them and lets the same product be bought again.
        if (purchases.isAutoRenewing()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchases.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // Only an OK result is reported, and this path passes an empty string where
                    // the consume path passes a token.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (googleBillingListener != null){
                            googleBillingListener.onConsumeSus("");
                        }
                    }
                }
            };
            GoogleBillingManger.getInstance().getBillingClient().acknowledgePurchase(acknowledgePurchaseParams,acknowledgePurchaseResponseListener);
        } else {

            // handleConsumableProduct
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchases.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String packurl) {
                    // The second argument is the purchase token that the library reports for the
                    // consumed purchase, and it is forwarded unchanged.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        if (googleBillingListener != null){
                            googleBillingListener.onConsumeSus(packurl);
                        }
                    }
                }
            };
            GoogleBillingManger.getInstance().getBillingClient().consumeAsync(consumeParams, listener);
        }
    }
}
