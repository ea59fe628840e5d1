/*
 * Hands each purchase state the store reports, with its order id, product id, time and payload, to
 * the app's SQLite database through updateOrInsertPurchase.
 */
package hu.garvetro.cflow.inapp;

import android.content.Context;

import hu.garvetro.cflow.db.CFSQLiteDatabase;

/**
 * Records the purchase states the store reports.
 */
public final class ResponseHandler {
	private ResponseHandler() {
	}

	public static void purchaseResponse(Context context, PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload) {
		CFSQLiteDatabase.instance(context).updateOrInsertPurchase(orderId, productId, purchaseState,
				purchaseTime, developerPayload);
	}
}
