/*
 * Wraps a Play Billing client that sells two subscriptions and reports the outcome to the rest of
 * the app. loadSkuDetails caches the monthly and yearly product details, and launchBillingFlow
 * starts a purchase with one of them. The library answers through onPurchasesUpdated, which
 * records the latest purchase and passes successful ones to handlePurchase for analytics and
 * server registration. checkSubscription reads that shared lastPurchase field and the stored
 * preference, then posts a 0 or 1 IntHolder on the EventBus. The public billingClient and context
 * fields must be assigned before these methods run, because nothing here creates them.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.events.IntHolder;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.crashlytics.android.Crashlytics;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingManager implements PurchasesUpdatedListener {

    public static BillingManager instance;

    public BillingClient billingClient;

    public Context context;

    /**
     * The most recent purchase, set either by a purchase update or by the purchase query run after
     * setup; checkSubscription sends it back to handlePurchase.
     */
    public Purchase lastPurchase;

    /**
     * Filled by position in the query result, not by SKU name; both stay null until the
     * asynchronous query answers.
     */
    public SkuDetails monthlyDetails;
    public SkuDetails yearlyDetails;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Called by the billing library after a purchase flow; in its response codes 0 is success and
     * 1 is a user cancel.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Records the last purchase before any response-code check, so a non-zero result that
        // carries purchases still updates lastPurchase.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                String n = "+++ PURCHASES UPDATE " + purchase;
                lastPurchase = purchase;
            }
        }
        // A success with a null list falls through to the else branch and is logged as an error
        // with code 0.
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            // Handle an error caused by a user cancelling the purchase flow.

            AnalyticsTracker.getInstance().logSubscriptionCancelled(responseCode);
        } else {
            // Handle any other error codes.
            AnalyticsTracker.getInstance().logSubscriptionError(responseCode);
        }
    }

    /**
     * Posts IntHolder(1) when preferences mark the user as subscribed, or IntHolder(0) when no
     * purchase is known; otherwise it only reruns handlePurchase and posts nothing.
     */
    public void checkSubscription() {
        if (AppPreferences.getInstance().isSubscribedUser(context)) {
            EventBus.getDefault().post(new IntHolder(1));
        } else {
            if (lastPurchase == null) {
                EventBus.getDefault().post(new IntHolder(0));
            } else {
                if (!AppPreferences.getInstance().isSubscribedUser(context)) {
                    handlePurchase(lastPurchase);
                }
            }
        }
    }

    /**
     * The fields are set later, on the library's callback, so reading them right after this call
     * can still give null.
     */
    public final void loadSkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("cf_monthly");
        skuList.add("cf_yearly");
        List<String> skuNames = new ArrayList<>(skuList);
        BillingClient clientRef = billingClient;
        SkuDetailsResponseListener l = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null) {
                    String n = "SKU Query Details Loaded " + skuDetailsList.size();
                    // The first result becomes monthly and the second yearly; a one-item answer
                    // fills only monthlyDetails, and a null or empty list leaves both fields
                    // unchanged.
                    if (skuDetailsList.size() > 0) {
                        monthlyDetails = skuDetailsList.get(0);
                    }
                    if (skuDetailsList.size() > 1) {
                        yearlyDetails = skuDetailsList.get(1);
                    }
                }
            }
        };
        String sku = "subs";
        clientRef.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuNames).setType(sku).build(), l);
    }

    /**
     * Checks monthly before yearly; an unknown SKU, or details that have not loaded yet, makes
     * this return without launching anything.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        SkuDetails skuDetails = null;
        if (monthlyDetails != null  && monthlyDetails.getSku().equals(sku)) {
            skuDetails = monthlyDetails;
        } else if (yearlyDetails != null && yearlyDetails.getSku().equals(sku)) {
            skuDetails = yearlyDetails;
        }

        if (skuDetails == null) return;

        // Only the details are set: no SKU to replace, no account or developer ID and no
        // proration mode. The outcome arrives through onPurchasesUpdated.
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

        // The result only says whether the flow could start; the purchase itself comes back
        // through onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity, params);

        String ng = "Response Code " + result.getResponseCode();
    }

    /**
     * An analytics failure is caught and sent to Crashlytics so that registration still happens,
     * but exceptions from registration are not caught here.
     */
    public final void handlePurchase(Purchase purchase) {

        String n = "Got a verified purchase: " + purchase;

        try {
            // Pending purchases are reported as 2, any other as 1.
            int state = purchase.getPurchaseState();
            AnalyticsTracker.getInstance().logSubscriptionPurchased(
                    purchase.getSku(),
                    purchase.getOrderId(),
                    purchase.isAcknowledged(),
                    state
            );
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        SyncManager subManager = SyncManager.getInstance();

        subManager.registerPurchase(
                purchase.getSku(),
                purchase.getPurchaseToken());
    }

    /**
     * Maps an ISO 8601 period to a display label: "P1W" gives "week", and "P1M" gives the
     * localized "ui_month" label. Any other value, such as "P2W", returns an empty string, and a
     * null period throws NullPointerException from the string switch.
     */
    public String getPeriodLabel(String period) {

        String label = "";

        switch (period) {
            case "P1D":
                label = "day";
                break;
            case "P2D":
                label = "2 days";
                break;
            case "P3D":
                label = "3 days";
                break;
            case "P4D":
                label = "4 days";
                break;
            case "P5D":
                label = "5 days";
                break;
            case "P6D":
                label = "6 days";
                break;
            case "P1W":
                label = "week";
                break;
            case "P1M":
                label = LocalizedStrings.getInstance().getStrengthLabel("ui_month");
                break;
            case "P3M":
                label = "3 months";
                break;
            case "P6M":
                label = "6 months";
                break;
            case "P1Y":
                label = LocalizedStrings.getInstance().getStrengthLabel("ui_year");
                break;
        }
        return label;
    }
}
