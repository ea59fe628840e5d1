/*
 * Runs once the billing client connects. On success it starts loading SKU details, queries the
 * subscriptions already owned and keeps the last one as the manager's lastPurchase; on failure it
 * logs the response code. It only records purchases and leaves checkSubscription to act on them.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseRestorer implements BillingClientStateListener {

    private final BillingManager billingManager;

    public PurchaseRestorer(BillingManager b) {
        billingManager = b;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            // The billing client is ready.
            // Load SKU details, then query existing purchases
            billingManager.loadSkuDetails();
            Purchase.PurchasesResult purchasesResult;
            BillingManager s = billingManager;
            // This query runs while the details load is still pending and does not wait for that
            // callback.
            purchasesResult = s.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    String n = "EXISTING PURCHASES " + purchase;
                    // Each purchase overwrites the one before, so only the last one in the list is
                    // kept.
                    s.lastPurchase = purchase;
                }
            }
        } else {
            final int responseCode2 = billingResult.getResponseCode();
            AnalyticsTracker.getInstance().logBillingError(responseCode2);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }
}
