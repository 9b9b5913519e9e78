// Stand-in for the Play billing helper's inventory (the Play billing service cannot be had here):
// it holds only the purchases that a test set through IabHelper.
package xyz.obneza.clockwidget.iab;

import java.util.HashMap;
import java.util.Map;

import xyz.obneza.clockwidget.iab.data.Purchase;

public final class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
