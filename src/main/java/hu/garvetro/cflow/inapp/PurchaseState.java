package hu.garvetro.cflow.inapp;

/**
 * The state of a purchase. The ordinals follow the store's codes: 0 purchased, 1 canceled,
 * 2 refunded; the transactions table stores the ordinal.
 */
public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED
}
