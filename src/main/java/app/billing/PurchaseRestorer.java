package app.billing;

import android.text.TextUtils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Setup listener: once the connection succeeds, it loads SKU details and restores existing
 * subscription purchases into the manager.
 */
public class PurchaseRestorer implements c.a.a.a.k_2 {

    private final BillingManager billingManager;

    public PurchaseRestorer(BillingManager b) {
        billingManager = b;
    }

    @Override
    public void a(c.a.a.a.m billingResult) {
        // Response code 0 means setup succeeded; any other code is only logged as a billing error.
        if (billingResult.a == 0) {
            // The billing client is ready.
            // Load SKU details, then query existing purchases
            billingManager.loadSkuDetails();
            c.a.a.a.o.a_2 purchasesResult;
            BillingManager s = billingManager;
            c.a.a.a.f_2 client = (c.a.a.a.f_2) s.billingClient;
            // A client that is not ready gets a failed result instead of a query.
            if (!client.b()) {
                purchasesResult = new c.a.a.a.o.a_2(c.a.a.a.n.k, null);
            } else {
                if (TextUtils.isEmpty("subs")) {
                    c.a.a.b.a_2.c("BillingClient", "Please provide a valid SKU type.");
                    purchasesResult = new c.a.a.a.o.a_2(c.a.a.a.n.e, null);
                } else {
                    // The purchase query gets 5000 ms. A timeout or cancellation maps to one
                    // result, and any other failure maps to another.
                    Future future = client.a(new c.a.a.a.j_2(client, "subs"), 5000L, null);
                    try {
                        purchasesResult = (c.a.a.a.o.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException | CancellationException e) {
                        purchasesResult = new c.a.a.a.o.a_2(c.a.a.a.n.l, null);
                    } catch (Exception e) {
                        purchasesResult = new c.a.a.a.o.a_2(c.a.a.a.n.g, null);
                    }
                }
            }
            // Only the last purchase in the list stays in lastPurchase. An empty or failed result
            // leaves the earlier value as it was.
            if (purchasesResult != null && purchasesResult.a() != null) {
                for (c.a.a.a.o purchase : purchasesResult.a()) {
                    String n = "EXISTING PURCHASES " + purchase;
                    s.lastPurchase = purchase;
                }
            }
        } else {
            final int responseCode2 = billingResult.a;
            AnalyticsTracker.getInstance().logBillingError(responseCode2);
        }
    }

    @Override
    public void a() {

    }
}
