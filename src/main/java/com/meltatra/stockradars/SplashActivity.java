package com.meltatra.stockradars;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.meltatra.stockradars.Login.KimEngLogin.KimEngLoginActivity;
import com.meltatra.stockradars.Login.KssLogin.KssLoginActivity;
import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;
import com.meltatra.stockradars.Login.StockRadarsLogin.MainLandingActivity;
import com.meltatra.stockradars.Login.YuantaLogin.YuantaLoginMvpActivity;
import com.meltatra.stockradars.Model.UserConfig;
import com.meltatra.stockradars.Model.Util;

/**
 * Launcher. Shows nothing: it picks the first screen and finishes.
 * Extras: "Logout" (boolean) clears the stored session first; "SYMBOL" (String) is passed on as
 * the "Quote" extra that MainActivity and the login screens read.
 * A saved session (autoLogin true and a USER_TOKEN, as the login screens store them) opens
 * MainActivity; otherwise the login screen of this build's white label.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        boolean isLogout = extras != null && extras.getBoolean("Logout", false);
        String symbol = extras != null ? extras.getString("SYMBOL") : null;

        if (isLogout) {
            clearSession();
        }

        Intent next = new Intent(this, hasSavedSession() ? MainActivity.class : loginScreen());
        if (symbol != null && !symbol.isEmpty()) {
            next.putExtra("Quote", symbol);
        }
        if (isLogout) {
            // Nothing of the signed-out session stays behind the login screen.
            next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(next);
        finish();
    }

    /**
     * The same preferences LogOutActivity.onLogOut clears.
     */
    private void clearSession() {
        UserConfig.getInstance().clearAllPreference(this);
        SharedPreferences.Editor editor = getSharedPreferences("STOCKRADARS", MODE_PRIVATE).edit();
        editor.putBoolean("autoLogin", false);
        editor.putString("USER_TOKEN", "");
        editor.putString("USER_TYPE", "");
        editor.putString("USER_NAME", "");
        editor.putString("USER_PASS", "");
        editor.commit();
    }

    private boolean hasSavedSession() {
        SharedPreferences settings = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        String token = settings.getString("USER_TOKEN", "");
        return settings.getBoolean("autoLogin", false) && token != null && !token.isEmpty();
    }

    private Class<?> loginScreen() {
        if (Util.isWhiteLabelSCB()) {
            return ScbsLoginMvpActivity.class;
        } else if (Util.isWhiteLabelKimeng()) {
            return KimEngLoginActivity.class;
        } else if (Util.isWhiteLabelKSS()) {
            return KssLoginActivity.class;
        } else if (Util.isWhiteLabelYuanta()) {
            return YuantaLoginMvpActivity.class;
        }
        return MainLandingActivity.class;
    }
}
