package hu.garvetro.cflow.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hu.garvetro.cflow.billingutil.IabHelper;
import hu.garvetro.cflow.billingutil.IabResult;
import hu.garvetro.cflow.billingutil.Inventory;
import hu.garvetro.cflow.billingutil.Purchase;
import hu.garvetro.cflow.inapp.PurchaseState;
import hu.garvetro.cflow.inapp.ResponseHandler;

/**
 * Handler to manage product purchases in-app and via Google Play.
 * This version uses Google library to handle in-app purchases.
 *
 */
public class BillingServiceV3 {

    /**
     * Static-only wrapper around one shared helper.
     */
    static final String TAG = "BILLING SERVICE V3";

    /**
     * The hosting activity must forward results with this request code to handleActivityResult.
     */
    static final int RC_REQUEST = 10001; // some arbitrary number to identify the request
    /**
     * Set to the activity only after setup succeeds, and cleared once the inventory has been
     * processed.
     */
    private static Context mContext;
    private static IabHelper mHelper;

    private static boolean mHelperIsSetup = false;
    // Package name to put up for sale in Google Play
    private static String SUPER_BOWL_PACKAGE   = "hu.garvetro.cflow.pg.superbowlcocktails";
    private static String ST_PATRICK_PACKAGE   = "hu.garvetro.cflow.pg.stpatrickscocktails";
    private static String CHRISTMAS_PACKAGE    = "hu.garvetro.cflow.pg.christmascocktails";
    private static String NEW_YEARS_PACKAGE    = "hu.garvetro.cflow.pg.newyearscocktails";
    private static String VALENTINES_PACKAGE   = "hu.garvetro.cflow.pg.valentinescocktails";

    private static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    // Callback for when the inventory query is finished
    private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Returns early if disposeHandler ran before this callback arrived.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            updatePurchase(inventory, SUPER_BOWL_PACKAGE);
            updatePurchase(inventory, ST_PATRICK_PACKAGE);
            updatePurchase(inventory, CHRISTMAS_PACKAGE);
            updatePurchase(inventory, NEW_YEARS_PACKAGE);
            updatePurchase(inventory, VALENTINES_PACKAGE);
            // We're done!
            // Clean any reference to the context, to avoid leak
            mContext = null;
            Log.d(TAG, "Initial inventory query finished; enabling main UI. " + inventory.toString());
        }
    };

    /**
     * Creates the helper only once. Setup is started again on each call until one setup succeeds.
     */
    public static void init(final Activity activity){

        if(mHelper == null) {
            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new IabHelper(activity, base64EncodedPublicKey);

            // Flag with our setup status
            mHelperIsSetup = false;
        }

        if(!mHelperIsSetup) {
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    mHelperIsSetup = true;
                    // Holds the activity until the inventory callback clears it.
                    mContext = activity;
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }
    }

    /**
     * Does nothing if setup has not finished or the helper was disposed; the listener is not
     * called in that case.
     */
    public static void requestPurchase(Activity activity, String key, IabHelper.OnIabPurchaseFinishedListener listener) {
        String payload = "";
        if(mHelperIsSetup && mHelper != null) {

            mHelper.launchPurchaseFlow(activity, key, RC_REQUEST,
                    listener, payload);
        }
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nulling the helper makes pending callbacks return early. A later init builds a new helper
     * and resets the setup flag.
     */
    public static void disposeHandler() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }

    }

    /**
     * Products with no purchase in the inventory produce no response. Codes 0, 1 and 2 map to
     * purchased, canceled and refunded; any other code is treated as canceled.
     */
    private static void updatePurchase(Inventory inventory, String productId) {
        // update purchase status
        Purchase purchase = inventory.getPurchase(productId);
        if (purchase != null) {
            PurchaseState ps;
            switch (purchase.getPurchaseState()) {
                case 0 : ps = PurchaseState.PURCHASED; break;
                case 1 : ps = PurchaseState.CANCELED; break;
                case 2 : ps = PurchaseState.REFUNDED; break;
                default: ps = PurchaseState.CANCELED; break;
            }
            ResponseHandler.purchaseResponse(mContext, ps, productId, purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getDeveloperPayload());
        }
    }

}
