package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.events.BoolHolder;
import app.events.IntHolder;
import hu.garvetro.cflow.AppTestBase;

/** Subscriptions through Play Billing (the stand-in answers unpaid) and the REST API. */
public class BillingTest extends AppTestBase {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onRegistered(BoolHolder granted) {
        events.add(granted);
    }

    @Subscribe
    public void onRestoreStatus(IntHolder status) {
        events.add(status.value);
    }

    private static Context context() {
        return AppDataStore.getInstance().context;
    }

    @Test
    public void startConnectsBillingAndLoadsBothPrices() {
        BillingManager billing = BillingManager.getInstance();
        waitFor(() -> billing.yearlyDetails != null);
        assertEquals("cf_monthly", billing.monthlyDetails.getSku());
        assertEquals("$2.99", billing.monthlyDetails.getPrice());
        assertEquals("cf_yearly", billing.yearlyDetails.getSku());
    }

    @Test
    public void aPurchaseEndsUnpaidAndRestoreFindsNothing() {
        synced();
        EventBus.getDefault().register(this);
        BillingManager billing = BillingManager.getInstance();
        waitFor(() -> billing.monthlyDetails != null);
        billing.launchBillingFlow(Robolectric.buildActivity(Activity.class).setup().get(), "cf_monthly");
        waitFor(() -> true);
        assertEquals(null, billing.lastPurchase);
        assertFalse(AppPreferences.getInstance().isSubscribedUser(context()));
        assertFalse(AppPreferences.getInstance().isPremiumUser(context()));

        billing.checkSubscription();
        waitFor(() -> events.contains(0));
    }

    @Test
    public void aPaidPurchaseIsRegisteredAndTheNewTokenSubscribes() {
        synced();
        EventBus.getDefault().register(this);
        subscribe();
        assertEquals(true, ((BoolHolder) events.get(0)).flag);
    }
}
