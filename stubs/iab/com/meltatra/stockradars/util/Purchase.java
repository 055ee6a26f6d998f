// Stand-in for the in-app billing helper: this build talks to no billing service. See IabHelper.
package com.meltatra.stockradars.util;

/**
 * One purchase as the billing service would report it. The stand-in never creates one, since
 * nothing is ever bought.
 */
public class Purchase {
    private final String mSku;
    private final String mOrderId;

    public Purchase(String sku, String orderId) {
        mSku = sku;
        mOrderId = orderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
