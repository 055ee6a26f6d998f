/*
 * Shows a login screen that passes the typed username and password to the shared API singleton and
 * then waits for results on two channels. One channel is a property-change listener on the user
 * model's "loginStatus" property. The other is the request model's callback, which handles
 * "requestUserType" and "requestFavoriteList" responses. A "Success" status leads to
 * goingToMainPage, which saves the username, token and remember flag under the "STOCKRADARS"
 * preferences, requests the favorite list and then calls initialUserType. initialUserType sets the
 * user type, may connect the socket and opens MainActivity after a short delay. The non-cancelable
 * loading dialog is shown by login and dismissed by whichever callback answers.
 */
package com.meltatra.stockradars.Login.KimEngLogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Login.GloblexLogin.DisclaimerWebViewActivity;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TypefaceTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Extends the framework Activity directly, and its layout is fixed to activity_login_kimeng; the
 * broker-dependent branches only change styling, button visibility and the broker string passed to
 * the login call.
 */
public class KimEngLoginActivity
        extends Activity {

    /**
     * Spinner built once in onCreate; login shows it and every result path dismisses it, including
     * the delayed runnables that open MainActivity.
     */
    public ProgressDialog loadingDialog;
    private RelativeLayout bgLayout;
    private TypefaceTextView desc;
    private ImageView imageViewLogo;
    private EditText editUser, editPassword;
    private Button buttonLogin;
    private StockRadarsAPI stockRadarsAPI;
    /**
     * Chooses the login branch in login and the extra styling in onCreate; it starts empty and
     * onCreate assigns it before either is used.
     */
    private String brokerName = "";
    private Button buttonRegister;
    private TextView buttonForget;
    private CheckBox checkBoxRemember;
    private TypefaceTextView versionApp;

    /**
     * Obtained from the API with this activity as argument; its results arrive in
     * mRequestCallBack, which onCreate registers right after obtaining it.
     */
    private StockRadarsRequestModel requestModel;


    /**
     * Registered in onCreate for the user model's "loginStatus" property and removed only in
     * goingToMainPage, so it handles every failed attempt and the first successful one.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            // hide loading dialog
            loadingDialog.dismiss();

            // The status string is the event's new value; toString on a null new value would throw
            // here.
            String loginStatus = propertyChangeEvent.getNewValue().toString();
            String loginPassValue = propertyChangeEvent.getOldValue().toString();
            Timber.d("loginStatus", propertyChangeEvent.getNewValue().toString());
            // Case-sensitive exact match, so only the literal "Success" proceeds and any other
            // status, "success" included, is shown as an error.
            if (loginStatus.equals("Success")) {
                goingToMainPage();

            } else {
                try {
                    ErrorDialog.showDialog(KimEngLoginActivity.this, getString(R.string.ERROR_TITLE), "" + loginStatus);

                } catch (Exception e) {

                }

            }

        }
    };
    /**
     * Handles results from the request model; requestType names the request that finished, and obj
     * holds its payload.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestType, boolean isSuccess, final String errorMsg, final Object obj) {
            // Dismisses for every response, including the favorite-list reply that arrives after
            // goingToMainPage has already scheduled MainActivity.
            loadingDialog.dismiss();
            if (isSuccess) {
                if (requestType.equals("requestUserType")) {
                    try {
                        // The payload is treated as a list of purchased-item ids; an obj that is
                        // not a list throws and is caught below, so MainActivity is not opened
                        // from this branch.
                        ArrayList<Integer> arrayList = (ArrayList<Integer>) obj;
                        initialUserType(arrayList);
                        // The socket is connected only for the "realtime" or "ais" user types.
                        if (stockRadarsAPI.getUserModel().isRealtimeUser.equals("realtime") || stockRadarsAPI.getUserModel().isRealtimeUser.equals("ais")) {

                            stockRadarsAPI.connectSocket();
                        }

                        // The Handler is bound to the calling thread's looper, and the runnable
                        // opens MainActivity after 1000 ms.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            loadingDialog.dismiss();

                                        } catch (Exception e) {

                                        }

                                        startActivity(new Intent(KimEngLoginActivity.this, MainActivity.class));

                                    }
                                },
                                1000);
                    } catch (Exception e) {

                    }

                } else if (requestType.equals("requestFavoriteList")) {
                    try {
                        // The first element of the list is stored as the favorites radar on the
                        // API singleton.
                        Radar favroite = (Radar) ((ArrayList) obj).get(0);
                        stockRadarsAPI.setFavList((favroite));
                        Radar add = stockRadarsAPI.getFavList().getSubRadars().get(0);
                    } catch (Exception e) {

                    }

                }


            } else {
                try {
                    ErrorDialog.showDialog(KimEngLoginActivity.this, getString(R.string.ERROR_TITLE), errorMsg);

                } catch (Exception error) {

                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_kimeng);
        // Reads the optional "BROKER" extra; with no extras the field keeps its earlier value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            brokerName = extras.getString("BROKER");
        }
        brokerName = "KEiTrade";
        bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
        editUser = (EditText) findViewById(com.ai.market_anyware.scbs.R.id.input_username);
        editPassword = (EditText) findViewById(com.ai.market_anyware.scbs.R.id.input_password);
        buttonLogin = (Button) findViewById(com.ai.market_anyware.scbs.R.id.next_button);
        buttonForget = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.forgotBtn);
        buttonRegister = (Button) findViewById(com.ai.market_anyware.scbs.R.id.register);
        checkBoxRemember = (CheckBox) findViewById(com.ai.market_anyware.scbs.R.id.checkBox);
        imageViewLogo = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.imageView);
        desc = (TypefaceTextView) findViewById(com.ai.market_anyware.scbs.R.id.disclaimerdesc);
        // Lets the disclaimer text scroll inside its view when it is longer than the view.
        desc.setMovementMethod(new ScrollingMovementMethod());
        versionApp = (TypefaceTextView) findViewById(com.ai.market_anyware.scbs.R.id.versionApp);
        // Built before any path that can show or dismiss it, since both callbacks call dismiss on
        // this field.
        loadingDialog = initLoadingDialog();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);

        try {
            // fromHtml turns the <u> tag into an underline on the word Disclaimer; the whole text
            // view is the click target, not just that word.
            desc.setText(Html.fromHtml("By continuing, you are agree to our <u>Disclaimer</u>"));
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KimEngLoginActivity.this, DisclaimerWebViewActivity.class);
                    // The class name is passed in Class.toString() form, e.g. "class
                    // com.meltatra.stockradars.Login.KimEngLogin.KimEngLoginActivity",
                    // including the "class " prefix.
                    intent.putExtra("classFrom", KimEngLoginActivity.class.toString());
                    startActivity(intent);
                }
            });
            // Must be registered before login is tapped, or a status change from the API would
            // have no listener to dismiss the dialog.
            stockRadarsAPI.getUserModel().addPropertyChangeListener("loginStatus", mPropertyChangeListener);
        } catch (Exception exception) {

        }
        // Sets the base colors; the broker block below then overrides some of them, for example
        // bgLayout changes from theme_splash_color to theme_dropdowncolor.
        applyTheme();

        // Runs after the views are bound because it writes into editUser and checkBoxRemember.
        loadUserProfile();
        // An empty broker string leaves the register and forgot-password buttons in their
        // layout-defined visibility.
        if (brokerName.length() != 0) {
            buttonRegister.setVisibility(View.VISIBLE);
            buttonForget.setVisibility(View.VISIBLE);


            if (brokerName.equals("KEiTrade")) {
                versionApp.setVisibility(View.VISIBLE);
                checkBoxRemember.setButtonDrawable(ContextCompat.getDrawable(KimEngLoginActivity.this, R.drawable
                        .customcheckbox));
                checkBoxRemember.setTextColor(ContextCompat.getColor(this, R.color.black));
                buttonForget.setTextColor(ContextCompat.getColor(this, R.color.black));
                bgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_dropdowncolor));
                desc.setTextColor(ContextCompat.getColor(this, R.color.black));
                versionApp.setTextColor(ContextCompat.getColor(this, R.color.black));

                if ("release".toLowerCase().equals("debug")) {
                    versionApp.setText("Version 3.1 (" + "Develop Version" + ")");
                } else {
                    versionApp.setText("Version 3.1 (60)");
                }

                buttonRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Base URL comes from the build variant, and the fixed path and query are
                        // appended; the intent hands the page to any app that can view it.
                        String urlToOpen = ConfigByBuildVariants.getBrokerKeUrl() + "/PDA/iOS/register.asp?ln=E&logo=N";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlToOpen));
                        startActivity(i);

                    }
                });
                buttonForget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String urlToOpen = ConfigByBuildVariants.getBrokerKeUrl() + "/pda/ios/fpassword.asp?logo=N";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlToOpen));
                        startActivity(i);

                    }
                });


            }

        }
    }

    /**
     * Restores the username when the remember flag was saved as true, and clears the stored token
     * each time the screen is created, so a token is stored again only when goingToMainPage runs.
     */
    private void loadUserProfile() {
        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        int userId = sharedPreferences.getInt("userId", -1);
        String user = sharedPreferences.getString("USER", "");
        boolean REMEMBER = sharedPreferences.getBoolean("REMEMBER", false);
        // Only the username is restored; no password is ever stored or read.
        if (REMEMBER == true) {
            editUser.setText(user);
            checkBoxRemember.setChecked(REMEMBER);
        }

        // clear stored token
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USER_TOKEN", "");
        editor.apply();
    }


    /**
     * Takes a View argument so it can serve as a click handler; the dialog is shown only after
     * both fields pass the empty check.
     */
    public void login(View v) {
        // Length is checked without trimming, so a field holding only spaces, e.g. " ", counts as
        // filled.
        if (!(editUser.getText().toString().length() == 0) && !(editPassword.getText().toString().length() == 0)) {
            //loading Dialog
            loadingDialog.show();

            // The broker string matching the branch is passed as the third argument to the login
            // call; the result comes back through the "loginStatus" listener.
            if (brokerName.equals("ZMICO")) {
                // calling login API
                stockRadarsAPI.loginWithUsernamePassword(editUser.getText().toString(), editPassword.getText().toString(), "ZMICO");

            } else if (brokerName.equals("KEiTrade")) {
                stockRadarsAPI.loginWithUsernamePassword(editUser.getText().toString(), editPassword.getText().toString(), "KEiTrade");

            }


        } else {

            Toast.makeText(this, "Please enter email or password.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Removes the listener first so later "loginStatus" changes cannot start this sequence again.
     */
    public void goingToMainPage() {
        // remove listener
        stockRadarsAPI.getUserModel().removePropertyChangeListener("loginStatus", mPropertyChangeListener);

        // save preference
        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The username is saved under both "USER" and "USER_NAME"; the token is read from the user
        // model after login.
        editor.putString("USER", editUser.getText().toString());
        editor.putString("USER_TOKEN", stockRadarsAPI.getUserModel().getToken());
        editor.putString("USER_NAME", editUser.getText().toString());
        // This flag decides whether loadUserProfile refills the username next time the screen
        // opens.
        editor.putBoolean("REMEMBER", checkBoxRemember.isChecked());
        editor.apply();

        //requestFavroite
        requestModel.requestFavoriteList();
        // An empty list means no purchased items are recorded, and MainActivity opens 500 ms
        // later.
        initialUserType(new ArrayList<>());


    }

    /**
     * Uses the custom dialog style; the spinner style shows indefinite progress without a
     * percentage.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog loadingDialog = new ProgressDialog(KimEngLoginActivity.this, R.style.MyDialogTheme);
        // Both back presses and outside touches are ignored, so only code can close the dialog.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return loadingDialog;
    }

    @Override
    public void onBackPressed() {
        // Sends a local "FINISH" broadcast through the application context from Contextor, so only
        // receivers in this process get it, and then performs normal back handling.
        LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(new Intent("FINISH"));

        super.onBackPressed();
    }

    /**
     * Applies colors, button backgrounds, the logo and the asset font named by the font_eng2
     * string resource; each setTypeface call loads the font from assets again.
     */
    private void applyTheme() {
        bgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_splash_color));

        editUser.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_eng2)));
        editPassword.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_eng2)));

        checkBoxRemember.setHintTextColor(ContextCompat.getColor(this, R.color.black));

        buttonLogin.setBackgroundResource(R.drawable.login_btn_mb);
        buttonLogin.setTextColor(ContextCompat.getColor(this, R.color.white));
        buttonLogin.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_eng2)));
        buttonRegister.setBackgroundResource(R.drawable.bg_gray_kimeng_rounded);
        buttonRegister.setTextColor(ContextCompat.getColor(this, R.color.white));
        buttonRegister.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_eng2)));

        buttonForget.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_splash_color));
        buttonForget.setTextColor(ContextCompat.getColor(this, R.color.black));
        buttonForget.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_eng2)));

        desc.setTextColor(ContextCompat.getColor(this, R.color.black));

        versionApp.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_eng2)));
        checkBoxRemember.setTextColor(ContextCompat.getColor(this, R.color.black));
        checkBoxRemember.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_eng2)));
        imageViewLogo.setImageResource(R.drawable.logo_mb);



    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void onStop() {

        super.onStop();


    }

    /**
     * Sets the user type to "realtime", stores the given purchased-item ids, connects the socket
     * for "realtime" or "ais" users, then dismisses the dialog and opens MainActivity after 500
     * ms.
     */
    private void initialUserType(ArrayList<Integer> configData) {


        stockRadarsAPI.setUserRealTime("realtime");
        stockRadarsAPI.setPurchasedItem(configData);
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("realtime") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("ais")) {
            stockRadarsAPI.connectSocket();
        }

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dialog may already be dismissed by a callback; the catch keeps
                            // the runnable going so startActivity still runs.
                            loadingDialog.dismiss();

                        } catch (Exception e) {

                        }

                        startActivity(new Intent(KimEngLoginActivity.this, MainActivity.class));

                    }
                },
                500);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so that its interceptors see every view inflated by this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
