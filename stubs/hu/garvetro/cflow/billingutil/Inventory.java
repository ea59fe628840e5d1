package hu.garvetro.cflow.billingutil;

/**
 * Stand-in for the in-app billing v3 helper's inventory (the Play billing sample code, not served
 * by any registry): the products the user owns. Without a billing service nothing is owned.
 */
public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }

    @Override
    public String toString() {
        return "Inventory: no purchases";
    }
}
