package hu.garvetro.cflow.billingutil;

/**
 * Stand-in for the in-app billing v3 helper's purchase (the Play billing sample code, not served
 * by any registry): one order of a product and its state (0 purchased, 1 canceled, 2 refunded).
 */
public class Purchase {
    private final String mOrderId;
    private final String mPackageName;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;

    public Purchase(String orderId, String packageName, long purchaseTime, int purchaseState,
            String developerPayload) {
        mOrderId = orderId;
        mPackageName = packageName;
        mPurchaseTime = purchaseTime;
        mPurchaseState = purchaseState;
        mDeveloperPayload = developerPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
