package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.events.IntHolder;
import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Shared billing state: the client, the most recent purchase and the loaded monthly and yearly SKU
 * details. It is also the listener for purchase updates.
 */
public class BillingManager implements c.a.a.a.p {

    public static BillingManager instance;

    public c.a.a.a.b_2 billingClient;

    public Context context;

    public c.a.a.a.o lastPurchase;

    public c.a.a.a.q monthlyDetails;
    public c.a.a.a.q yearlyDetails;

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * lastPurchase takes the last purchase in the list even when the response code is an error.
     * Purchases are handled only when the code is 0. Code 1 is logged as a user cancellation, and
     * every other case is logged as an error, including code 0 with a null list.
     */
    @Override
    public void a(c.a.a.a.m billingResult, List<c.a.a.a.o> purchases) {
        int responseCode = billingResult.a;
        if (purchases != null) {
            for (c.a.a.a.o purchase : purchases) {
                String n = "+++ PURCHASES UPDATE " + purchase;
                lastPurchase = purchase;
            }
        }
        if (responseCode == 0 && purchases != null) {
            for (c.a.a.a.o purchase : purchases) {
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
     * Posts 1 when preferences already mark the user as subscribed and 0 when no purchase is
     * known. Otherwise the last purchase is registered again and no event is posted here.
     */
    public void checkSubscription() {
        if (AppPreferences.getInstance().isSubscribedUser(context)) {
            j.a.a.c_2.b().a(new IntHolder(1));
        } else {
            if (lastPurchase == null) {
                j.a.a.c_2.b().a(new IntHolder(0));
            } else {
                if (!AppPreferences.getInstance().isSubscribedUser(context)) {
                    handlePurchase(lastPurchase);
                }
            }
        }
    }

    /**
     * Queries subscription details for both product IDs.
     */
    public final void loadSkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("cf_monthly");
        skuList.add("cf_yearly");
        List<String> skuNames = new ArrayList<>(skuList);
        c.a.a.a.b_2 clientRef = billingClient;
        c.a.a.a.r l = new c.a.a.a.r() {
            @Override
            public void a(c.a.a.a.m billingResult, List<c.a.a.a.q> skuDetailsList) {
                // Results are assigned by position: the first goes to monthlyDetails and the
                // second to yearlyDetails, so they must come back in that order. A one-item list
                // leaves yearlyDetails unchanged, and a null list changes neither field.
                if (skuDetailsList != null) {
                    String n = "SKU Query Details Loaded " + skuDetailsList.size();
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
        c.a.a.a.f_2 client = (c.a.a.a.f_2) clientRef;
        // A client that is not ready gets an immediate callback with a failed result and a null
        // list.
        if (!client.b()) {
            l.a(c.a.a.a.n.k, null);
        } else if (TextUtils.isEmpty(sku)) {
            String s = "Please fix the input params. SKU type can't be empty.";
            c.a.a.b.a_2.c("BillingClient", s);
            l.a(c.a.a.a.n.e, null);
        } else if (client.a(new c.a.a.a.d_2(client, sku, skuNames, l), 30000L, new c.a.a.a.e_2(client, l)) == null) {
            l.a(client.a(), null);
        }
    }

    /**
     * Runs only for a SKU that matches the loaded monthly or yearly details. An unknown SKU, or
     * details that have not loaded yet, returns without reporting any result.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        c.a.a.a.q skuDetails = null;
        if (monthlyDetails != null  && monthlyDetails.a().equals(sku)) {
            skuDetails = monthlyDetails;
        } else if (yearlyDetails != null && yearlyDetails.a().equals(sku)) {
            skuDetails = yearlyDetails;
        }

        if (skuDetails == null) return;

        // Only the details are set. With these values there is no SKU to replace, no account or
        // developer ID, no extra flag and no proration mode.
        c.a.a.a.l params = new c.a.a.a.l();
        params.a = skuDetails;
        params.b = null;
        params.c = null;
        params.d = false;
        params.e = 0;
        params.f = null;

        c.a.a.a.m result = null;

        c.a.a.a.f_2 client = (c.a.a.a.f_2) billingClient;

        if (!client.b()) {
            result = c.a.a.a.n.k;
            client.a(result);
        } else {

            boolean hasRewardToken = false;
            c.a.a.a.q typeDetails = params.a;
            String skuType;
            if (typeDetails == null) {
                skuType = null;
            } else {
                skuType = typeDetails.b.optString("type");
            }

            c.a.a.a.q idDetails = params.a;
            String skuId;
            if (idDetails == null) {
                skuId = null;
            } else {
                skuId = idDetails.a();
            }

            c.a.a.a.q rewardDetails = params.a;
            if (rewardDetails != null && rewardDetails.b.has("rewardToken")) {
                hasRewardToken = true;
            }

            // Checks run in this order: missing SKU ID, missing type, subscriptions unsupported,
            // update unsupported, extra params unsupported. The first check that fails sets the
            // result.
            if (skuId == null) {
                c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                result = c.a.a.a.n.h;
                client.a(result);
            } else if (skuType == null) {
                c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                result = c.a.a.a.n.i;
                client.a(result);
            } else if (skuType.equals("subs") && !client.j) {
                c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                result = c.a.a.a.n.m_2;
                client.a(result);
            } else {
                boolean isSkuUpdate;
                if (params.b != null) {
                    isSkuUpdate = true;
                } else {
                    isSkuUpdate = false;
                }

                if (isSkuUpdate && !client.k) {
                    c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                    result = c.a.a.a.n.n;
                    client.a(result);
                } else {
                    // With the params set above this is false: d is false, c and f are null, and e
                    // is 0.
                    boolean hasExtraParams = params.d || params.c != null || params.f != null || params.e != 0;

                    if (hasExtraParams && !client.l) {
                        c.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = c.a.a.a.n.f;
                        client.a(result);
                    } else if (hasRewardToken && !client.l) {
                        c.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = c.a.a.a.n.f;
                        client.a(result);
                    } else {

                        String s = "Constructing buy intent for " + skuId + ", item type: " + skuType;
                        c.a.a.b.a_2.b("BillingClient", s);

                        Future buyIntentFuture;
                        // The bundle-based request is used when the client allows extra params.
                        // Otherwise a replacement request or a plain request is sent.
                        if (client.l) {
                            boolean supportsApiVersion9 = client.n_2;
                            boolean pendingPurchasesEnabled = client.o;
                            String libraryVersion = client.b;
                            Bundle bundle = new Bundle();

                            bundle.putString("playBillingLibraryVersion", libraryVersion);

                            if (params.c() != 0) {
                                bundle.putInt("prorationMode", params.c());
                            }

                            if (!TextUtils.isEmpty(params.a())) {
                                bundle.putString("accountId", params.a());
                            }

                            if (params.d()) {
                                bundle.putBoolean("vr", true);
                            }

                            if (!TextUtils.isEmpty(params.b)) {
                                bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{params.b})));
                            }

                            if (!TextUtils.isEmpty(params.b())) {
                                bundle.putString("developerId", params.b());
                            }

                            if (supportsApiVersion9 && pendingPurchasesEnabled) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }

                            // rewardDetails is the same object as params.a, which is non-null here
                            // because skuId was read from it.
                            if (!rewardDetails.b().isEmpty()) {
                                bundle.putString("skuDetailsToken", rewardDetails.b());
                            }

                            if (hasRewardToken) {
                                bundle.putString("rewardToken", rewardDetails.b.optString("rewardToken"));
                                if (client.f != 0) {
                                    bundle.putInt("childDirected", client.f);
                                }

                                if (client.g != 0) {
                                    bundle.putInt("underAgeOfConsent", client.g);
                                }
                            }

                            // The mode is 9 when the flag read as supportsApiVersion9 is set,
                            // otherwise 7 or 6 depending on params.d(). With both false it is 6.
                            int requestMode = client.n_2 ? 9 : (params.d() ? 7 : 6);

                            buyIntentFuture = client.a(new c.a.a.a.g_2(client, requestMode, skuId, skuType, bundle), 5000L, null);

                        } else if (isSkuUpdate) {
                            buyIntentFuture = client.a(new c.a.a.a.h_2(client, params, skuId), 5000L, null);
                        } else {
                            buyIntentFuture = client.a(new c.a.a.a.i_2(client, skuId, skuType), 5000L, null);
                        }

                        try {
                            // The buy intent must arrive within 5000 ms. A nonzero code goes to
                            // this manager's update listener with a null list, so it is logged as
                            // a cancellation for code 1 and as an error otherwise.
                            Bundle buyIntentBundle = (Bundle) buyIntentFuture.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = c.a.a.b.a_2.b(buyIntentBundle, "BillingClient");
                            String debugMessage = c.a.a.b.a_2.a(buyIntentBundle, "BillingClient");
                            if (responseCode != 0) {
                                String LOG_TAG = "BillingClient";
                                String errorMsg = "Unable to buy item, Error response code: " + responseCode;
                                Log.isLoggable(LOG_TAG, 5);

                                c.a.a.a.m.b_2 builder = c.a.a.a.m.a();
                                builder.a = responseCode;
                                builder.b = debugMessage;

                                result = builder.a();
                                ((BillingManager) client.d.a()).a(result, null);
                            } else {
                                // On success the pending buy intent and the result receiver are
                                // handed to the proxy activity. The purchase outcome arrives later
                                // through the update listener.
                                Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                                buyIntent.putExtra("result_receiver", client.q);
                                buyIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(buyIntent);
                                result = c.a.a.a.n.j;
                            }
                        } catch (TimeoutException timeoutException) {
                            String timeoutMessage = "Time out while launching billing flow: ; for sku: " + skuId + "; try to reconnect";
                            Log.isLoggable("BillingClient", 5);
                            result = c.a.a.a.n.l;
                            client.a(result);
                        } catch (CancellationException cancellationException) {
                            String cancelMessage = "Time out while launching billing flow: ; for sku: " + skuId + "; try to reconnect";
                            Log.isLoggable("BillingClient", 5);
                            result = c.a.a.a.n.l;
                            client.a(result);
                        } catch (Exception exception) {
                            String exceptionMessage = "Exception while launching billing flow: ; for sku: " + skuId + "; try to reconnect";
                            Log.isLoggable("BillingClient", 5);
                            result = c.a.a.a.n.k;
                            client.a(result);
                        }
                    }
                }
            }
        }

        // Every branch after the early return sets result, so it is never null here.
        String ng = "Response Code " + result.a;
    }

    /**
     * Logs the purchase, then registers its product ID and token. Registration runs even if
     * logging threw, since the try covers only the logging.
     */
    public final void handlePurchase(c.a.a.a.o purchase) {

        String n = "Got a verified purchase: " + purchase;

        try {
            // A missing purchaseState defaults to 1 and is reported as 1. A missing acknowledged
            // flag is reported as true.
            int purchaseState = purchase.c_4.optInt("purchaseState", 1);
            // Raw state 4 is reported as 2, any other as 1
            int state = purchaseState == 4 ? 2 : 1;
            AnalyticsTracker.getInstance().logSubscriptionPurchased(
                    purchase.c_4.optString("productId"),
                    purchase.c_4.optString("orderId"),
                    purchase.c_4.optBoolean("acknowledged", true),
                    state
            );
        } catch (Exception e) {
            c.e.a.a_2.a(e);
        }

        SyncManager subManager = SyncManager.getInstance();

        // The token is read from "token" and falls back to "purchaseToken" when that key is
        // absent.
        subManager.registerPurchase(
                purchase.c_4.optString("productId"),
                purchase.c_4.optString("token", purchase.c_4.optString("purchaseToken")));
    }

    /**
     * Maps period codes such as "P3M" to labels. Month and year are localized, and the other
     * labels are fixed, with "P1D" giving "day". An unknown period returns an empty string, and a
     * null period throws NullPointerException at the switch.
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
