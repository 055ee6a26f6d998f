// Stand-in for the in-app billing helper: this build talks to no billing service. See IabHelper.
package com.meltatra.stockradars.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the billing service knows of, by SKU. The stand-in's inventory is always empty:
 * the user owns nothing.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** Null when the SKU was not bought, which with the stand-in is every SKU. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
