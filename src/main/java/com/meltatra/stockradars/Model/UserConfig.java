package com.meltatra.stockradars.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatra.stockradars.Contextor;

/**
 * The signed-in user's session as kept in the "STOCKRADARS" preferences: the ids and tokens that
 * StockUserModel and the login screens store. Settings (stay awake, auto accept, remembered
 * user names, country) are not part of it.
 */
public class UserConfig {

    private static final String PREFERENCES = "STOCKRADARS";

    /**
     * StockUserModel's keys (user_id, token, ...) and the login screens' keys (USER_TOKEN, ...).
     */
    private static final String[] SESSION_KEYS = {
            "user_id", "token", "username", "isRealtimeUser", "canTrade",
            "sessionID", "sessionIDBroker", "tokenTpyeBroker",
            "investorName", "investorNumber", "customerMapKey",
            "autoLogin", "USER_ID", "USER_TOKEN", "USER_TYPE", "USER_NAME", "USER_PASS", "LINE_IMAGE"
    };

    private static UserConfig instance;

    public static synchronized UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    private UserConfig() {
    }

    public String getUser_id() {
        return preferences(Contextor.getInstance().getContext()).getString("user_id", "");
    }

    public String getToken() {
        return preferences(Contextor.getInstance().getContext()).getString("token", "");
    }

    /**
     * Removes the session keys with commit(), so they are gone on disk when this returns.
     */
    public void clearAllPreference(Context context) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
