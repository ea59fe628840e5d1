package hu.garvetro.cflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.BillingManager;
import app.billing.Session;
import app.billing.SyncManager;
import app.billing.UserSession;
import app.cocktail.content.ContentLoader;
import app.network.ApiClient;
import app.network.ApiService;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import hu.garvetro.cflow.models.room.AppDatabase;

/**
 * Tests that boot the app (CocktailFlowApp) under Robolectric. One REST API stand-in serves the
 * whole run; ApiClient is pointed at it before the first app starts. The app's singletons are
 * dropped after each test, so the next test's start builds them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final ApiServer server = startServer();

    public static ApiServer startServer() {
        try {
            ApiServer apiServer = new ApiServer();
            System.setProperty("api.base.url", apiServer.start());
            return apiServer;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper, its clock a tenth of a second on each turn, until the condition holds
     * (Room, OkHttp and Retrofit work off it; the syncs are delayed by seconds).
     */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.holds()) return;
            } catch (Exception stillWaiting) {
                // e.g. the row or the server answer is not there yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The app's REST API client and its current access token. */
    public static ApiService api() {
        return ApiClient.getInstance().getService();
    }

    public static String token() {
        return AppPreferences.getInstance().getAccessToken(AppDataStore.getInstance().context);
    }

    /** Waits until the content chain has loaded the dictionary (its last node). */
    public static AppDataStore loaded() {
        waitFor(() -> AppDataStore.getInstance().dictionaryLoaded);
        return AppDataStore.getInstance();
    }

    /**
     * The first app of the run starts before this class sets api.base.url, so its anonymous sign-in
     * went to the hard-coded host: sign in again against the stand-in.
     */
    /**
     * Waits until the start's first sync has stored the user's sets on the server and its pushes
     * have come back, so that a test's own changes do not race with it.
     */
    public static AppDataStore synced() {
        AppDataStore store = loaded();
        SyncManager sync = SyncManager.getInstance();
        waitFor(() -> api().getFavourites(token()).execute().isSuccessful() && api().getBar(token()).execute().isSuccessful()
                && api().getNotes(token()).execute().isSuccessful() && api().getCocktails(token()).execute().isSuccessful());
        waitFor(() -> sync.favouritesAdded.isEmpty() && sync.ingredientsAdded.isEmpty() && sync.notesUpdated.isEmpty()
                && sync.ownCocktailsUpdated.isEmpty());
        return store;
    }

    /**
     * Test code only: sets the Play Billing and server stand-ins to paid and buys the monthly
     * subscription through the app's BillingManager, until the server's new token subscribes.
     */
    public static void subscribe() {
        synced();
        BillingClient.store = new BillingClient.Store() {
            @Override
            public List<Purchase> buy(SkuDetails skuDetails) {
                try {
                    return Collections.singletonList(new Purchase(
                            "{\"productId\":\"" + skuDetails.getSku() + "\",\"purchaseToken\":\"paid-by-test\"}", ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public List<Purchase> owned(String skuType) {
                return new ArrayList<>();
            }
        };
        server.setPurchaseVerifier((subscriptionId, token) -> "paid-by-test".equals(token));
        BillingManager billing = BillingManager.getInstance();
        waitFor(() -> billing.monthlyDetails != null);
        billing.launchBillingFlow(Robolectric.buildActivity(Activity.class).setup().get(), "cf_monthly");
        waitFor(() -> AppPreferences.getInstance().isSubscribedUser(AppDataStore.getInstance().context));
    }

    @Before
    public void signInAgainstTheStandIn() {
        ApiClient.service = null;
        AppDataStore.getInstance().ensureAuthentication();
    }

    @After
    public void dropSingletons() throws Exception {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        AppDataStore.instance = null;
        SyncManager.instance = null;
        BillingManager.instance = null;
        AnalyticsTracker.instance = null;
        ContentLoader.instance = null;
        Session.instance = null;
        UserSession._instance = null;
        BillingClient.store = BillingClient.UNPAID;
        server.setPurchaseVerifier((subscriptionId, token) -> false);
        server.setAccessTokenLifetime(60 * 60 * 1000L);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
