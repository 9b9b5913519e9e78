// Stand-in for the Play billing helper (the Play billing service cannot be had here). It answers
// unpaid: setup succeeds, the inventory holds no purchase, and a purchase flow ends without one.
// Only a test's own call to setPurchasedForTest puts a purchase in the inventory.
package xyz.obneza.clockwidget.iab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import xyz.obneza.clockwidget.iab.data.Purchase;

public final class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private static final Set<String> purchasedForTest = new HashSet<>();

    private int purchaseRequestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static void setPurchasedForTest(String sku, boolean purchased) {
        if (purchased) {
            purchasedForTest.add(sku);
        } else {
            purchasedForTest.remove(sku);
        }
    }

    /**
     * Reports success at once without binding to the billing service, unlike the real helper,
     * which answers after the service connects.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK));
    }

    /**
     * Calls the listener before returning, unlike the real helper, which queries on a background
     * thread and answers later.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        for (String sku : purchasedForTest) {
            inventory.addPurchase(new Purchase(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK), inventory);
    }

    /**
     * Starts the store's purchase screen for a result with the request code; with no store to
     * answer, the flow ends unpaid at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        if (purchaseListener != null) {
            throw new IabAsyncInProgressException("A purchase flow is in progress");
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
        } catch (ActivityNotFoundException e) {
            endPurchaseFlow();
        }
    }

    /**
     * Consumes the result of the pending purchase flow, which ends unpaid; other results are left
     * to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        endPurchaseFlow();
        return true;
    }

    private void endPurchaseFlow() {
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        listener.onIabPurchaseFinished(
                new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED), null);
    }

    public void dispose() {
        purchaseListener = null;
    }
}
