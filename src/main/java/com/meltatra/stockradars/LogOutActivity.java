/*
 * Provides shared logout and push-message handling for activities. While resumed, it listens on
 * the local broadcast bus for "LOGOUT" and "received_push" intents. A "LOGOUT" intent opens a
 * session-timeout dialog and a "received_push" intent opens a message dialog. onLogOut clears API
 * state, in-memory credentials and stored preferences, then logout restarts SplashActivity with a
 * Logout extra and finishes this activity. The alert dialog and the last-shown message are static,
 * so they are shared by every instance. Owner checks keep one activity from reusing or dismissing
 * another's alert.
 */
package com.meltatra.stockradars;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Controller.LogoutInterface;
import com.meltatra.stockradars.Model.UserConfig;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import timber.log.Timber;

/**
 * Generic logout activity
 */
public class LogOutActivity extends AppCompatActivity implements LogoutInterface {
    public ProgressDialog loadingDialog;
    /**
     * Shared by all instances; setOwnerActivity in showMessage records which activity built it,
     * and both onDestroy and showMessage compare that owner with this.
     */
    private static AlertDialog alert;
    private static AlertDialog alertTimeOut;
    /**
     * Text of the last push message shown, kept across activities so showMessage can skip an
     * immediate repeat.
     */
    private static String tempGCM = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void restoreActionBar() {
    }

    @Override
    protected void onDestroy() {
        // Only the owning activity dismisses and clears the alert, so a dialog that another live
        // activity is showing stays open; clearing it makes the next showMessage build a fresh
        // one.
        if (alert != null && alert.getOwnerActivity() == this) {
            alert.dismiss();
            alert = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StockRadarsApp.activityPaused in onPause, so the app-level resume and pause
        // calls stay balanced.
        StockRadarsApp.activityResumed();

        StockRadarsAPI.INSTANCE.connectSocket();

        // Receivers are registered here and removed in onPause, so broadcasts reach this activity
        // only between resume and pause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutMessageReceiver,
                new IntentFilter("LOGOUT"));

        // This action and its "msg" extra match the broadcast that MyFirebaseMessagingService
        // sends when it sees the foreground state.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushMessageReceiver,
                new IntentFilter("received_push"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StockRadarsApp.activityPaused();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushMessageReceiver);
    }

    public void trackerSessionTimeout(String name) {
        FirebaseAnalytics.getInstance(this);
    }

    public void onDialogCancle() {
    }

    /**
     * The dialog shown below is not cancelable, so OK is the only way out, and OK always runs
     * onLogOut.
     */
    private void showDialogFail(String strMSG) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.SESSION_TIMEOUT_HEADER));
        builder.setMessage(strMSG);
        builder.setNegativeButton(("OK"), (dialog, which) -> {
            dialog.dismiss();
            onLogOut();
        });

        try {
            final Typeface eng_typeface = Util.getEngTypeface(this);
            TextView tv = new TextView(this);
            tv.setText(getString(R.string.SESSION_TIMEOUT_HEADER));
            tv.setPadding(5, 5, 5, 5);
            tv.setGravity(Gravity.CENTER);

            tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            tv.setTypeface(eng_typeface);
            // A TextView is passed as the custom title so the English typeface can be set on it;
            // the title and message use the same session-timeout strings.
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setCustomTitle(tv)
                    .setMessage(strMSG)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        onLogOut();
                    }).show();

            Button btnSubmitMsg = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnSubmitMsg.setTypeface(eng_typeface);

            // Views inside an AlertDialog can only be found after show() has built them; if a
            // lookup returns null, the empty catch leaves the dialog shown with default styling.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(eng_typeface);
        } catch (Exception e) {
        }
    }

    @Override
    public void logout() {
        // CLEAR_TOP removes any activities above an existing SplashActivity in the task, and the
        // Logout extra tells the splash screen that this start follows a logout.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Logout", true);
        startActivity(intent);
        finish();
    }

    /**
     * Sets isFirstTime to true first; MyFirebaseMessagingService reads it and sends background
     * notification taps to the splash screen. Each cleanup step has its own try block, so one
     * failure does not stop the next, and the preference reset and logout() below always run.
     */
    public void onLogOut() {
        StockRadarsAPI.INSTANCE.setIsFirstTime(true);
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);
        try {
            // The broker-specific logout runs only when the broker name matches, ignoring case;
            // any exception here also skips the user-model logout on the next line.
            if (StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("krungsri")) {
                StockRadarsAPI.INSTANCE.logoutKrungsri();
            }
            StockRadarsAPI.INSTANCE.getUserModel().logout();
        } catch (Exception e) {
        }

        try {
            StockRadarsAPI.INSTANCE.closeSSESocket();
        } catch (Exception ex) {
        }
        try {
            // Drops the cached portfolios and blanks the in-memory PIN and password.
            StockRadarsAPI.INSTANCE.getStockPortfolioList().setPortList(null);
            StockRadarsAPI.INSTANCE.setPortfolioList(null);
            StockRadarsAPI.INSTANCE.getUserModel().pin = "";
            StockRadarsAPI.INSTANCE.getUserModel().setPassword("");
        } catch (Exception ex) {
        }
        UserConfig.getInstance().clearAllPreference(this);
        // Turns off auto-login and blanks the stored credentials; commit() writes synchronously,
        // so the values are saved before logout() starts the splash screen.
        SharedPreferences settings = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("autoLogin", false);
        editor.putString("USER_TOKEN", "");
        editor.putString("USER_TYPE", "");
        editor.putString("USER_NAME", "");
        editor.putString("USER_PASS", "");
        editor.putString("USER_TOKEN", "");
        editor.commit();
        logout();
    }

    /**
     * The back key cancels the dialog but touching outside does not, and a cancel calls the
     * onDialogCancle hook. The dialog is returned unshown and is not assigned to loadingDialog.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog dialog = new ProgressDialog(this, R.style.MyDialogTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setOnCancelListener(dialog1 -> {
            onDialogCancle();
        });
        return dialog;
    }

    protected void dialogLogout() {
        MaterialDialog mDialog = null;

        // Yes dismisses the dialog and runs onLogOut, while No only dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.LOGOUT_TITLE)
                .content(getString(R.string.LOGOUT_SENTENCE_CONFIRM))
                .iconRes(R.drawable.ic_launcher)
                .contentGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.white)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    onLogOut();
                })
                .positiveText(R.string.YES_BUTTON)
                .positiveColorRes(R.color.theme_dialog_button_color)
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .negativeText(R.string.NO_BUTTON)
                .negativeColorRes(R.color.theme_dialog_button_color)
                .build();

        TextView textView = mDialog.getContentView();

        // getContentView can be null, so the NullPointerException is caught and logged and the
        // dialog keeps its default text size.
        try {
            textView.setTextSize(14);
        } catch (NullPointerException e) {
            Timber.e("Error %s", e.getLocalizedMessage());
        }

        try {
            // show() can throw when the activity's window is no longer valid; the error is logged
            // instead of crashing.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Exception e) {
            Timber.e("Error %s", e.getLocalizedMessage());
        }
    }

    private BroadcastReceiver mPushMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "msg" extra may be absent, in which case showMessage receives null.
            showMessage(intent.getStringExtra("msg"));
        }
    };

    /**
     * Reuses the shared alert only when it is already showing and owned by this activity;
     * otherwise it builds a new one. The dialog is shown only when it is not already showing and
     * the message differs from tempGCM. For example, if "A" arrives twice, the first call shows it
     * and stores "A". The second call builds a new alert but skips showing it because tempGCM
     * still equals "A".
     */
    public void showMessage(String msg) {

        final Typeface eng_typeface = Util.getEngTypeface(Contextor.getInstance().getContext());
        TextView titleName = new TextView(this);
        titleName.setText(getString(R.string.app_name));
        titleName.setPadding(10, 10, 10, 10);
        titleName.setGravity(Gravity.CENTER);
        titleName.setTextAppearance(this, android.R.style.TextAppearance_Large);
        titleName.setTypeface(eng_typeface);

        Timber.d("MSG", msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setCustomTitle(titleName);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.OK_BUTTON,
                (dialog, which) -> {
                    // OK dismisses the dialog and then asks the API to pull alerts; any exception
                    // from that call is ignored.
                    dialog.dismiss();
                    try {
                        StockRadarsAPI.INSTANCE.pullAlert();
                    } catch (Exception e) {
                    }
                });

        // When the current alert is showing and belongs to this activity, it is kept and the new
        // builder is discarded, so the new message is not displayed.
        if (alert == null || !alert.isShowing() || alert.getOwnerActivity() != this) {
            alert = builder.create();
            alert.setOwnerActivity(this);
        }

        // Do not show the same push message twice in a row
        try {
            if (!alert.isShowing() && (!tempGCM.equals(msg))) {
                alert.show();
                tempGCM = msg;
            }
        } catch (Exception e) {
        }

        try {
            // Styling runs after show() because the buttons and message view exist only then; when
            // the alert was not shown, a null lookup falls into the empty catch.
            Button btnSubmitMsg = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            btnSubmitMsg.setTypeface(eng_typeface);
            btnSubmitMsg.setTextColor(
                    ContextCompat.getColor(this, R.color.theme_dialog_button_color));
            TextView textView = alert.findViewById(android.R.id.message);
            textView.setGravity(Gravity.LEFT);
            textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            textView.setLineSpacing(0, 1.2f);
            textView.setTypeface(eng_typeface);
        } catch (Exception e) {
        }

        // Clears the message that MyFirebaseMessagingService stores through setGcmMessage.
        StockRadarsAPI.INSTANCE.setGcmMessage("");
    }

    private BroadcastReceiver mLogoutMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no extras shows no dialog, but the receiver still unregisters itself
            // below.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.getString("REASON", "") != null) {
                    // A missing or empty REASON skips tracking, but the session-timeout dialog is
                    // still shown.
                    if (!extras.getString("REASON", "").equals("")) {
                        trackerSessionTimeout(extras.getString("REASON"));
                    }
                }
                showDialogFail((getString(R.string.SESSION_TIMEOUT)));
            }
            // The receiver removes itself after the first LOGOUT, so further LOGOUT broadcasts are
            // ignored until onResume registers it again.
            LocalBroadcastManager.getInstance(LogOutActivity.this)
                    .unregisterReceiver(mLogoutMessageReceiver);
        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors act on every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
