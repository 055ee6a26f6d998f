package com.meltatra.stockradars.StockRadarsApi.SR;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The StockRadars user: logs in against the user service, keeps the session in the preferences
 * of StockUserModel and serves favourites, alerts and the portfolio from the radar service. The
 * broker users extend it.
 */
public class SRUser extends StockUserModel {

    /** Base URL of the KE broker service, read by KimEngUser. */
    public String keDefaultServiceURL = "";
    /** Base URL of the Yuanta broker service, read by YuantaUser. */
    public String ytDefaultServiceURL = "";
    /** Outcome of the last service call. */
    public boolean success;
    public String reason = "";

    public SRUser() {
        super();
    }

    /**
     * Reads "status" and "reason" from a reply. A "not match token" reason ends the session: a
     * local "LOGOUT" broadcast goes out with REASON set to the service name.
     */
    public void isNotMatchToken(String str, String service) {
        Timber.d("Not Match Token Service %s", service);
        success = false;
        try {
            JSONObject jsonResult = new JSONObject(str);
            reason = jsonResult.getString("reason");
            if (reason.equals("not match token")) {
                Timber.e("[NOTMATCH TOKEN] MUST LOG OUT");
                Intent intent = new Intent("LOGOUT");
                intent.putExtra("REASON", service);
                LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
            }
        } catch (JSONException e) {
            reason = "";
        }
    }

    public void serviceSaveLastAccountNumber(String userId, String accountNumber) {
    }
}
