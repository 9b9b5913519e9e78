/*
 * Checks the coffee banner of MainActivity opened from the launcher: a tap starts a purchase for
 * result, handing a result back leaves it unpaid, and a purchase flagged in IabHelper and
 * announced by the PURCHASES_UPDATED broadcast hides the banner and turns ads off.
 */
package xyz.obneza.clockwidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import xyz.obneza.clockwidget.iab.IabHelper;
import xyz.obneza.clockwidget.system.InAppBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the coffee banner and its purchase, through the billing stand-in, which answers unpaid.
 */
public class CoffeeTest extends AppTestSupport {

    private static final String COFFEE = "xyz.obneza.clockwidget.inapp.coffee";

    /**
     * Clears the purchase after each test, so one test's purchase cannot hide the banner in the
     * next.
     */
    @After
    public void unpaid() {
        IabHelper.setPurchasedForTest(COFFEE, false);
    }

    @Test
    public void theBannerStartsThePurchaseWhoseResultGoesToBillingFirst() {
        MainActivity activity = open(null).get();
        View banner = activity.findViewById(R.id.buy_coffee);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(InAppBilling.shouldShowAds());

        banner.performClick();
        idle();
        // The purchase is started for a result, and it must carry request code 10001.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, purchase.requestCode);

        // The result is handed back, then the banner is tapped again: a second purchase starting
        // with the same code shows that the result closed the first flow.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent());
        banner.performClick();
        idle();
        assertEquals("billing took the result and ended the flow", 10001,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("still unpaid", View.VISIBLE, banner.getVisibility());
        assertTrue(InAppBilling.shouldShowAds());
    }

    @Test
    public void aPurchaseTurnsTheBannerOff() {
        MainActivity activity = open(null).get();
        View banner = activity.findViewById(R.id.buy_coffee);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Flags the purchase and sends the broadcast the activity reacts to, then lets the main
        // looper run so the banner can update.
        IabHelper.setPurchasedForTest(COFFEE, true);
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(InAppBilling.shouldShowAds());
    }
}
