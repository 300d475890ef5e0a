/*
 * Static entry points into the billing singleton: init installs a new listener bound to the
 * activity and connects, launch starts a purchase, and endConnection releases the client.
 */
package com.j.planetj.pay;

import android.app.Activity;

public class PayUtil {
    public static void initBillingClient(Activity activity){
        GoogleBillingManger.getInstance().initBillingClient(new GoogleBillingListenerImpl(activity));
    }
    public static void launchBillingFlow(Activity activity, String productId, String oldPurchaseToken, boolean isSubs,String thirdUserId,String petId,boolean isUpgrade){
        GoogleBillingManger.getInstance().launchBillingFlow(activity,productId,oldPurchaseToken,isSubs,thirdUserId,petId,isUpgrade);
    }
    public static void endConnection(){
        GoogleBillingManger.getInstance().endConnection();
    }
}
