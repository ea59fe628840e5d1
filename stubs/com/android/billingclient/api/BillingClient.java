package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for Play Billing 2.0's BillingClient (not served by any registry). It answers unpaid:
 * setup succeeds, SKU details come from skus.json beside this class, a purchase flow ends cancelled
 * and no purchase is owned. Only test code may set {@link #store} to one that completes purchases.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    /** Where purchases come from: what a finished purchase flow gives, and what the user owns. */
    public interface Store {
        /** The purchases that buying these details completes, or null when none is made. */
        List<Purchase> buy(SkuDetails skuDetails);

        List<Purchase> owned(String skuType);
    }

    /** The store of the stand-in: nothing is bought and nothing is owned. */
    public static final Store UNPAID = new Store() {
        @Override
        public List<Purchase> buy(SkuDetails skuDetails) {
            return null;
        }

        @Override
        public List<Purchase> owned(String skuType) {
            return new ArrayList<>();
        }
    };

    public static Store store = UNPAID;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        if (!ready) {
            detailsListener.onSkuDetailsResponse(disconnected(), null);
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        try (Scanner scanner = new Scanner(BillingClient.class.getResourceAsStream("skus.json"), "UTF-8")) {
            JSONArray products = new JSONArray(scanner.useDelimiter("\\A").next());
            for (int i = 0; i < products.length(); i++) {
                SkuDetails details = new SkuDetails(products.getJSONObject(i).toString());
                if (params.skusList.contains(details.getSku()) && details.getType().equals(params.skuType)) {
                    found.add(details);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("skus.json", e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /** The outcome reaches the PurchasesUpdatedListener on the main looper, as after the Play dialog. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            BillingResult result = disconnected();
            listener.onPurchasesUpdated(result, null);
            return result;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = store.buy(params.skuDetails);
                if (purchases == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase made."), null);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), store.owned(skuType));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }
}
