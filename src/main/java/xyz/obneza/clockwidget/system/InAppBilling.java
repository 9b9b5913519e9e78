/*
 * Decides whether ads should show, from the in-app billing inventory. The constructor starts
 * billing setup. On success it registers a receiver for purchase-update broadcasts and queries the
 * inventory. That query and each later broadcast end in the inventory listener, which reports ads
 * off when the coffee item is owned. A failed setup or a query rejected as already running also
 * reports ads off. The hosting activity must forward activity results and call dispose when done,
 * which unregisters the receiver and drops every reference.
 */
package xyz.obneza.clockwidget.system;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import xyz.obneza.clockwidget.iab.IabBroadcastReceiver;
import xyz.obneza.clockwidget.iab.IabHelper;
import xyz.obneza.clockwidget.iab.IabResult;
import xyz.obneza.clockwidget.iab.Inventory;
import xyz.obneza.clockwidget.iab.data.Purchase;

public final class InAppBilling implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Static, so all instances and callers share the last inventory answer; it is false until an
     * inventory query completes.
     */
    private static boolean showAds;

    private Activity activity;
    private OnStatusListener statusListener;
    private IabHelper iabHelper;
    private IabBroadcastReceiver broadcastReceiver;

    private IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A query can finish after dispose; the nulled helper marks that case, and nothing is
            // reported.
            if (iabHelper == null){
                return;
            }

            Purchase premiumPurchase = inventory.getPurchase("xyz.obneza.clockwidget.inapp.coffee");
            // The listener is called before the static flag is set, so inside that callback
            // shouldShowAds still returns the old answer.
            statusListener.onAdsStatusChanged(premiumPurchase == null);
            showAds = (premiumPurchase == null);
        }
    };

    public static boolean shouldShowAds() {
        return showAds;
    }

    public InAppBilling(Activity activity, OnStatusListener statusListener) {
        this.activity = activity;
        this.statusListener = statusListener;

        iabHelper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup reports ads off and registers no receiver, which is why dispose
                // checks the receiver for null.
                if (!result.isSuccess()) {
                    InAppBilling.this.statusListener.onAdsStatusChanged(false);
                } else {
                    broadcastReceiver = new IabBroadcastReceiver(InAppBilling.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    InAppBilling.this.activity.registerReceiver(broadcastReceiver, broadcastFilter);

                    try {
                        iabHelper.queryInventoryAsync(inventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        InAppBilling.this.statusListener.onAdsStatusChanged(false);
                    }
                }
            }
        });
    }

    @Override
    public void onBroadcastReceived() {
        try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            statusListener.onAdsStatusChanged(false);
        }
    }

    /**
     * Must be called from the activity's result handler so the helper can finish a flow started by
     * purchaseCoffee. Returns false once disposed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null){
            return false;
        }

        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }

        activity = null;
        statusListener = null;
    }

    public void purchaseCoffee() {
        if (iabHelper == null) {
            return;
        }

        try {
            // The request code 10001 is handed back with the activity result that
            // handleActivityResult forwards to the helper.
            iabHelper.launchPurchaseFlow(activity,
                    "xyz.obneza.clockwidget.inapp.coffee",
                    10001,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            // A successful purchase reports ads off at once; the static flag
                            // itself changes only when an inventory query completes.
                            if (result.isSuccess()) {
                                statusListener.onAdsStatusChanged(false);
                            }
                        }
                    });
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    public interface OnStatusListener {
        void onAdsStatusChanged(boolean showAds);
    }
}
