// Stand-in for the Google Play in-app billing (v3) helper: this build talks to no billing
// service. Setup succeeds, the inventory is always empty (nothing bought, the user stays unpaid),
// and a purchase or a consume fails with "billing unavailable".
package com.meltatra.stockradars.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Keeps the calls of the Google Play billing helper and answers each on the calling thread, as
 * the real helper does once its service is bound.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private boolean mSetupDone = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // No key check: no purchase data ever arrives to be verified.
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        Timber.d("IabHelper stand-in: no billing service, setup done");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /**
     * Nothing can be bought here: the listener hears at once that billing is unavailable.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Timber.d("IabHelper stand-in: purchase of " + sku + " refused");
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Purchases are not available"), null);
        }
    }

    /** No purchase flow ever starts, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    new Inventory());
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                    "Nothing to consume"));
        }
    }

    public void dispose() {
        mSetupDone = false;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "OK";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "Item unavailable";
            default:
                return "Unknown";
        }
    }
}
