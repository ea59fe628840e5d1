/*
 * Opens the subscription screen the way the main screen's subscribe entry starts it, then checks
 * three things. Both option prices are shown. A purchase flow that ends without a purchase leaves
 * the offer on screen. A purchase that fails verification shows the unsuccessful page and leaves
 * the user unsubscribed. Midway, the test replaces the static BillingClient.store, so the second
 * click goes through the new store.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.billing.AppPreferences;
import app.billing.BillingManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

public class SubscriptionActivityTest extends AppTestBase {

    @Test
    public void showsBothPricesAndAPurchaseEndsUnpaid() throws Exception {
        synced();
        // Waits until BillingManager holds the yearly SKU details, so the screen built next has
        // prices to show.
        waitFor(() -> BillingManager.getInstance().yearlyDetails != null);
        // The Intent that tapping subscribe in MainActivity produces is used to build
        // SubscriptionActivity, so the screen starts as it would from the app.
        Intent started = PromoCodeActivityTest.tapInMore(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.subscribe);
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        assertEquals("$2.99", ((TextView) activity.findViewById(R.id.option_1_price)).getText().toString());
        assertEquals("$19.99", ((TextView) activity.findViewById(R.id.option_2_price)).getText().toString());

        // the Play Billing stand-in makes no purchase: the offer stays
        activity.findViewById(R.id.option_1).performClick();
        // With the default BillingClient.store, buy returns null and launchBillingFlow posts a
        // USER_CANCELED result to the main looper, so idling the looper delivers that result
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.overviewLayout.getVisibility());

        // a purchase the server cannot verify is refused
        BillingClient.store = new BillingClient.Store() {
            @Override
            public List<Purchase> buy(SkuDetails details) {
                try {
                    // Builds one Purchase that names the clicked option's SKU and carries a
                    // made-up purchase token.
                    return Collections.singletonList(new Purchase("{\"productId\":\"" + details.getSku() + "\",\"purchaseToken\":\"forged\"}", ""));
                } catch (Exception e) {
                    // Store.buy declares no checked exceptions, so a failing Purchase constructor
                    // is rethrown unchecked and fails the test.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public List<Purchase> owned(String skuType) {
                // Nothing is owned, so a query of existing purchases finds none.
                return Collections.emptyList();
            }
        };
        activity.findViewById(R.id.option_2).performClick();
        // The refusal arrives some time after the click, so the test polls until the unsuccessful
        // page is visible.
        waitFor(() -> activity.findViewById(R.id.page_verification_unsuccessful).getVisibility() == View.VISIBLE);
        // A refused verification must leave the stored subscription flag false.
        assertFalse(AppPreferences.getInstance().isSubscribedUser(activity));
    }
}
