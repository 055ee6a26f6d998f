/*
 * Runs the KSS sign-in screen. It checks for a rooted device, validates the username and password
 * fields, and starts a password login through the shared StockRadarsAPI singleton. When the user
 * model reports "Success" on its "loginStatus" property, a second-factor chain runs through
 * requestModel: an encrypted token request, then a device check, then, for an unknown device,
 * device registration in a web view. Each reply arrives in mRequestCallBack, keyed by request
 * type, and fires the next step, with deviceID and kss2FaToken carrying state between steps. A
 * passing check, or a web view that returns RESULT_OK, stores the login in shared preferences and
 * opens MainActivity.
 */
package com.meltatra.stockradars.Login.KssLogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Login.GloblexLogin.DisclaimerWebViewActivity;
import com.meltatra.stockradars.Login.KssLogin.LongluayLogin.LongluayActivity;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.KSS2FAResponse;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.meltatra.stockradars.util.RootUtil;

import de.greenrobot.event.EventBus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Acts as its own View.OnClickListener only for the Longluay button; the forgot link and the
 * disclaimer text get their own anonymous listeners.
 */
public class KssLoginActivity extends Activity implements View.OnClickListener{
    private EditText editUser, editPassword;
    private Button buttonLogin, buttonRegister;
    private TextView buttonForget;
    private TypefaceTextView desc;
    private ImageView imageViewLogo;
    private CheckBox checkBoxRemember;
    private RelativeLayout bgLayout;
    private TypefaceTextView versionApp;

    /**
     * Per-activity request model; onCreate points its callback at mRequestCallBack, so replies
     * keyed by request type, including all three 2FA steps, arrive there.
     */
    private StockRadarsRequestModel requestModel;
    private StockRadarsAPI stockRadarsAPI;
    /**
     * Shown before the password login and closed by the property listener, the request callback,
     * onEvent or the delayed MainActivity launch; the user cannot cancel it.
     */
    public ProgressDialog loadingDialog;
    /**
     * Set in onCreate and refreshed only when the root warning's OK button is pressed; while true,
     * login never sends credentials.
     */
    private boolean isRoot;
    /**
     * True for 2000 ms after a first BACK press; a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Registered only between onResume and onPause, so onEvent receives MessageLoginUpdate posts
     * only while this screen is in front.
     */
    private EventBus mBus = EventBus.getDefault();
    /**
     * Fixed to "KSS" in onCreate and used only to build the tracking label in goingToMainPage.
     */
    private String brokerName = "";
    private AppCompatImageView ivLongluayLogin;

    /**
     * Binds the views, builds the loading dialog, hooks the request callback, restores a
     * remembered username and reads the device ID that the 2FA payloads need. Most widget ids come
     * from the com.ai.market_anyware.scbs R class rather than this package's R.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_kss);
        RootUtil utilRoot = new RootUtil();
        isRoot = utilRoot.isDeviceRooted();
        brokerName = "KSS";
        bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
        editUser = (EditText) findViewById(com.ai.market_anyware.scbs.R.id.input_username);
        editPassword = (EditText) findViewById(com.ai.market_anyware.scbs.R.id.input_password);
        buttonLogin = (Button) findViewById(com.ai.market_anyware.scbs.R.id.next_button);
        buttonForget = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.forgotBtn);
        buttonRegister = (Button) findViewById(com.ai.market_anyware.scbs.R.id.register);
        checkBoxRemember = (CheckBox) findViewById(com.ai.market_anyware.scbs.R.id.checkBox);
        imageViewLogo = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.imageView);
        desc = (TypefaceTextView) findViewById(com.ai.market_anyware.scbs.R.id.disclaimerdesc);
        versionApp = (TypefaceTextView) findViewById(com.ai.market_anyware.scbs.R.id.versionApp);
        ivLongluayLogin = findViewById(R.id.longluayRegister);
        desc.setMovementMethod(new ScrollingMovementMethod());
        loadingDialog = initLoadingDialog();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The callback is set here, before any login can start, so that every 2FA reply reaches
        // mRequestCallBack.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);
        // The disclaimer link is set up inside a try that ignores failures, so a problem there
        // never stops the rest of onCreate.
        try {
            desc.setText(Html.fromHtml("By continuing, you are agree to our <u>Disclaimer</u>"));
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(KssLoginActivity.this, DisclaimerWebViewActivity.class);
                    // Tells DisclaimerWebViewActivity which screen opened it. Class.toString
                    // yields "class " followed by the full class name.
                    i.putExtra("classFrom", KssLoginActivity.class.toString());
                    startActivity(i);
                }
            });
        } catch (Exception e) {
        }
        // applyTheme runs first, and the calls below overwrite part of it. The background becomes
        // theme_splash_color, desc and versionApp take normaltextcolor, the forgot link turns
        // white and the logo becomes select_kss.
        try {
            applyTheme();
        } catch (Exception e) {

        }
        loadUserProfile();

        // Register is hidden and the forgot link and version label are shown, whatever the
        // layout's defaults are.
        buttonRegister.setVisibility(View.GONE);
        buttonForget.setVisibility(View.VISIBLE);
        versionApp.setVisibility(View.VISIBLE);

        checkBoxRemember.setTextColor(ContextCompat.getColor(this, R.color.white));
        buttonForget.setTextColor(ContextCompat.getColor(this, R.color.white));
        bgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_splash_color));
        desc.setTextColor(ContextCompat.getColor(this, R.color.normaltextcolor));
        versionApp.setTextColor(ContextCompat.getColor(this, R.color.normaltextcolor));

        if ("release".toLowerCase().equals("debug")) {
            versionApp.setText("Version 3.1 (Develop Version)");
        } else {
            versionApp.setText("Version 3.1 (60)");
        }
        imageViewLogo.setImageResource(R.drawable.select_kss);
        buttonForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(""));
                startActivity(i);
            }
        });
        ivLongluayLogin.setOnClickListener(this);
        // Must run before any login, because begin2Factor and requestRegisterDevice both put
        // deviceID into their encrypted payloads.
        getDeviceId_2();
    }

    /**
     * Refills the username and ticks the remember box only when goingToMainPage saved REMEMBER as
     * true. USER_TOKEN is blanked on every call, so a token saved earlier is replaced by an empty
     * string whenever this screen is created.
     */
    private void loadUserProfile() {
        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        String USER = sharedPreferences.getString("USER", "");
        boolean isRemember = sharedPreferences.getBoolean("REMEMBER", false);
        if (isRemember) {
            editUser.setText(USER);
            checkBoxRemember.setChecked(isRemember);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USER_TOKEN", "");
        editor.apply();
    }

    /**
     * On a rooted device this shows the root warning instead of logging in, and an empty field
     * shows an error dialog. Otherwise it shows the spinner and starts the password login with a
     * fixed broker tag. The outcome comes back through the "loginStatus" property listener or an
     * EventBus MessageLoginUpdate, not as a return value.
     */
    public void login(View view) {
        if (isRoot) {
            rootDeviceDialog();
        } else {
            // Only zero length is rejected, so a username made only of spaces passes this check.
            if (editUser.getText().toString().length() == 0 || editPassword.getText().toString().length() == 0) {
                try {
                    ErrorDialog.showDialog(this, "Login", "Please enter Username and password");
                } catch (Exception e) {
                }
            } else {
                showDialog();
                Timber.d("KSSLogin", "ActivityRequest");
                stockRadarsAPI.loginWithUsernamePassword(editUser.getText().toString(), editPassword.getText().toString(), "krungsri");
            }

        }
    }

    /**
     * First 2FA step. It builds JSON text from the username, deviceID and the current
     * minute-precision time, AES-encrypts it to hex and sends it to the token endpoint; the reply
     * comes back as "requestKss2FaGetToken".
     */
    private void begin2Factor() {
        requestModel.requestKSS2FaGetToken(url2Factor + getTokenPath, encryption(createPlainText(editUser.getText().toString(), deviceID, getDateTime())));
    }

    /**
     * Added in onResume and removed in onPause and goingToMainPage. Only a new value of "Success"
     * moves on to the second factor.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The spinner is closed for every status, including Success, so the 2FA requests that
            // follow run without it.
            hideDialog();
            String status = evt.getNewValue().toString();
            Timber.d("loginStatus", evt.getNewValue().toString());
            // a refusal is shown by onEvent(MessageLoginUpdate), which SRUser posts with it
            if (status.equals("Success")) {
                begin2Factor();
            }
        }
    };

    /**
     * Single handler for every request type routed through requestModel. A false status shows the
     * server message in an error dialog and ends that chain. Otherwise requestType picks the
     * branch, and each 2FA branch either fires the next request or stops with invalidPassword.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestType, boolean status, String message, Object data) {
            // Closed first, so no branch leaves the spinner showing.
            loadingDialog.dismiss();
            if (!status) {
                try {
                    ErrorDialog.showDialog(KssLoginActivity.this, getString(R.string.ERROR_TITLE), message);
                } catch (Exception e) {
                }
            } else {
                // Caches the real-time flag and purchased items and opens the socket only for
                // "realtime" or "ais" users, then opens MainActivity after 1000 ms. Any exception
                // in this branch, including a failed cast of data, is swallowed.
                if (requestType.equals("requestUserType")) {
                    try {
                        ArrayList<Integer> purchasedList = (ArrayList<Integer>) data;
                        stockRadarsAPI.setUserRealTime(stockRadarsAPI.getUserModel().getIsRealtimeUser());
                        stockRadarsAPI.setPurchasedItem(purchasedList);

                        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("realtime") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("ais")) {
                            stockRadarsAPI.connectSocket();
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                	loadingDialog.dismiss();
                                } catch (Exception e) {
                                }
                                Intent intent = new Intent(KssLoginActivity.this, MainActivity.class);

                                startActivity(intent);

                            }
                        }, 1000);
                    } catch (Exception e) {
                    }
                }  else if (requestType.equals("requestFavoriteList")) {
                    // Keeps the first returned Radar as the favorite list. An empty list or a
                    // failed cast throws, and the exception is ignored.
                    try {
                        ArrayList<Radar> mRadars = (ArrayList<Radar>) data;
                        stockRadarsAPI.setFavList(mRadars.get(0));
                        Radar item = stockRadarsAPI.getFavList().getSubRadars().get(0);
                    } catch (Exception e) {
                    }
                } else if (requestType.equals("requestKss2FaGetToken")) {
                    // An empty token stops the chain and shows the server message. Otherwise the
                    // token is kept in kss2FaToken, which both later requests send as a Bearer
                    // header.
                    KSS2FAResponse kssResponse = (KSS2FAResponse) data;
                    if (kssResponse.getToken().equals("")) {
                        invalidPassword(kssResponse.getMessage());
                    } else {
                        kss2FaToken = kssResponse.getToken();
                        requestCheckDevice();
                    }
                } else if (requestType.equals("requestKss2FaCheckDevice")) {
                    KSS2FAResponse kssResponse = (KSS2FAResponse) data;
                    // Code "0" goes straight to goingToMainPage and "11" to requestRegisterDevice;
                    // any other code shows the message through invalidPassword.
                    if (kssResponse.getStatusCode().equals("0")) {
                        goingToMainPage();
                    } else if (kssResponse.getStatusCode().equals("11")) {
                        requestRegisterDevice();
                    } else {
                        invalidPassword(kssResponse.getMessage());
                    }
                } else if (requestType.equals("requestKss2FaRegisterDevice")) {
                    KSS2FAResponse kssResponse = (KSS2FAResponse) data;
                    // The message doubles as the registration URL. A code of "0", or any message
                    // that begins with "http", opens it in the web view, so code "5" with an http
                    // message still opens it; anything else is shown as an error.
                    if (kssResponse.getStatusCode().equals("0") || kssResponse.getMessage().startsWith("http")) {
                        openWebview(kssResponse.getMessage());
                    } else {
                        invalidPassword(kssResponse.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Wrapped in try, so a failing show or dismiss only prints a stack trace instead of crashing
     * the flow.
     */
    private void showDialog() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void hideDialog() {
        try {
        	loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Final login step, reached from a passing device check or from a web view that returns
     * RESULT_OK. It detaches the login listener first, so a later "loginStatus" change no longer
     * reaches mPropertyChangeListener until onResume adds it again. It then saves the credentials'
     * state, loads favorites and hands off to initialRealTime.
     */
    public void goingToMainPage() {
        stockRadarsAPI.getUserModel().removePropertyChangeListener("loginStatus", mPropertyChangeListener);
        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // USER and REMEMBER are what loadUserProfile reads next time, and USER_TOKEN takes the
        // user model's token after loadUserProfile blanked it.
        editor.putString("USER", editUser.getText().toString());
        editor.putString("USER_TOKEN", stockRadarsAPI.getUserModel().getToken());
        editor.putString("USER_NAME", editUser.getText().toString());
        editor.putBoolean("REMEMBER", checkBoxRemember.isChecked());
        editor.apply();
        tracker("Login with " + brokerName);
        stockRadarsAPI.pullFav(Contextor.getInstance().getContext());

        stockRadarsAPI.requestFavoriteList();
        // An empty purchased list is passed, and initialRealTime marks the user as real-time
        // whatever the cached user type is.
        ArrayList<Integer> temp = new ArrayList<>();
        initialRealTime(temp);
    }

    /**
     * Neither BACK nor an outside tap closes this spinner, so only code paths dismiss it.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    /**
     * Two-press exit. The first press only arms doubleBackToExitPressedOnce and shows a toast.
     * Presses at 0 ms and 1500 ms exit; with presses at 0 ms and 2500 ms the flag has already been
     * reset, so the second press just arms it again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            Intent broadcastIntent = new Intent("FINISH");
            // Sent through the context held by Contextor, so any LocalBroadcastManager receiver of
            // "FINISH" can react before this task closes.
            LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(broadcastIntent);
            // finishAndRemoveTask exists from API 21; older devices fall back to finishAffinity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finishAndRemoveTask();
            else
                finishAffinity();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Applies the font_eng2 asset font, button backgrounds and colors. onCreate calls it inside a
     * try, so a missing asset stops only the theming and not the rest of setup.
     */
    private void applyTheme() {
        bgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_actionbar_color));
        editUser.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        editPassword.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        checkBoxRemember.setHintTextColor(ContextCompat.getColor(this, R.color.white));
        buttonLogin.setBackgroundResource(R.drawable.login_btn);
        buttonLogin.setTextColor(ContextCompat.getColor(this, R.color.theme_primary_color));
        buttonLogin.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        buttonRegister.setBackgroundResource(R.drawable.register_btn);
        buttonRegister.setTextColor(ContextCompat.getColor(this, R.color.white));
        buttonRegister.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        buttonForget.setTextColor(ContextCompat.getColor(this, R.color.theme_builder_text_button_color));
        buttonForget.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        versionApp.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        desc.setTextColor(ContextCompat.getColor(this, R.color.white));
        checkBoxRemember.setTextColor(ContextCompat.getColor(this, R.color.white));
        checkBoxRemember.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        imageViewLogo.setImageResource(R.drawable.logo_login_sr);
    }

    /**
     * Paired with onPause, so the EventBus subscription and the loginStatus listener exist only
     * while this activity is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mBus.register(this);
        stockRadarsAPI.getUserModel().addPropertyChangeListener("loginStatus", mPropertyChangeListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mBus.unregister(this);

        // The password is wiped on every pause, so it must be typed again after returning to this
        // screen.
        editPassword.setText("");

        stockRadarsAPI.getUserModel().removePropertyChangeListener("loginStatus", mPropertyChangeListener);
    }

    /**
     * Handles only failures by closing the spinner and showing the reason through invalidPassword.
     * A true status is ignored here, which leaves success to the property listener.
     */
    public void onEvent(MessageLoginUpdate message) {
        if (!message.getStatus()) {
            try {
            	loadingDialog.dismiss();
            } catch (Exception e) {
            }
            invalidPassword(message.getReason());
        }
    }

    /**
     * Shows the root warning text in dialog_layout. Pressing OK re-runs the root check and reopens
     * the dialog while the device is still rooted. The same check refreshes isRoot, which lets
     * login proceed once it passes.
     */
    private void rootDeviceDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .iconRes(R.drawable.ic_launcher)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .customView(R.layout.dialog_layout, false)
                .positiveText(R.string.OK_BUTTON)
                .positiveColorRes(R.color.white)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        RootUtil utilRoot = new RootUtil();
                        isRoot = utilRoot.isDeviceRooted();
                        if (isRoot) {
                            rootDeviceDialog();
                        }
                    }
                }).show();

        TypefaceTextView dialogContent = (TypefaceTextView) dialog.getCustomView().findViewById(R.id.dialog_content_msg);
        dialogContent.setText("\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19 Application \u0e1a\u0e19\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e17\u0e35\u0e48\u0e17\u0e33\u0e01\u0e32\u0e23 Root \u0e21\u0e35\u0e04\u0e27\u0e32\u0e21\u0e40\u0e2a\u0e35\u0e48\u0e22\u0e07\u0e17\u0e35\u0e48\u0e08\u0e30\u0e16\u0e39\u0e01\u0e02\u0e42\u0e21\u0e22\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e17\u0e35\u0e43\u0e0a\u0e49\u0e43\u0e19\u0e01\u0e32\u0e23\u0e07\u0e32\u0e19");
    }

    /**
     * A message containing "please update version" or "please update app version", in any letter
     * case, gets an update dialog whose positive button opens the app's store page; any other
     * message gets a plain Login dialog with OK. Both show the text from checkResponse. If
     * building the dialog throws, that same text appears as a short toast.
     */
    private void invalidPassword(String error) {

        try {
            if (error.toLowerCase().contains("please update version") || error.toLowerCase().contains("please update app version")) {
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title(R.string.app_name)
                        .iconRes(R.drawable.ic_launcher)
                        .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                        .customView(R.layout.dialog_layout, false)
                        .positiveText(R.string.Call_UPDATE)
                        .positiveColorRes(R.color.white)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ai.market_anyware.scbs"));
                                startActivity(browserIntent);
                            }
                        })
                        .negativeText(R.string.CANCEL_BUTTON)
                        .negativeColorRes(R.color.white)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
                TypefaceTextView dialogContent = (TypefaceTextView) dialog.getCustomView().findViewById(R.id.dialog_content_msg);
                dialogContent.setText(checkResponse(error));

            } else {
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title("Login")
                        .iconRes(R.drawable.ic_launcher)
                        .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                        .customView(R.layout.dialog_layout, false)
                        .negativeText(R.string.OK_BUTTON)
                        .negativeColorRes(R.color.white)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
                TypefaceTextView dialogContent = (TypefaceTextView) dialog.getCustomView().findViewById(R.id.dialog_content_msg);
                dialogContent.setText(checkResponse(error));
            }
        } catch (Exception e) {
            Toast.makeText(KssLoginActivity.this, checkResponse(error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns known server messages into display text. All branches compare exactly except one,
     * which matches by containment, and unmatched input comes back unchanged. For example,
     * "Invalid username or password" becomes R.string.INVALID_USERNAME_PASSWORD, "account expired"
     * becomes R.string.ACCOUNT_EXPIRE, and "Timeout" is returned as "Timeout". "INTRUDER_LOCKED"
     * and the containment branch yield the same literal, as do "Login Fail" and "AUTHEN_FAILED".
     */
    public String checkResponse(String response) {
        String result = response;
        if (response.equals("INTRUDER_LOCKED")) {
            result = "\u0e43\u0e2a\u0e48\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e34\u0e14\u0e40\u0e01\u0e34\u0e19 5 \u0e04\u0e23\u0e31\u0e49\u0e07";
        } else if (response.equals("Password forceChange")) {
            result = "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e1b\u0e25\u0e35\u0e48\u0e22\u0e19\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e48\u0e32\u0e19 \u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e40\u0e08\u0e49\u0e32\u0e2b\u0e19\u0e49\u0e32\u0e17\u0e35\u0e48";
        } else if (response.equals("0002 - Failed with password does not match")) {
            result = getString(R.string.INVALID_USERNAME_PASSWORD);
        } else if (response.equals("Login Fail")) {
            result = "\u0e40\u0e01\u0e34\u0e14\u0e40\u0e2b\u0e15\u0e38\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
        } else if (response.equals("AUTHEN_FAILED")) {
            result = "\u0e40\u0e01\u0e34\u0e14\u0e40\u0e2b\u0e15\u0e38\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
        } else if (response.contains("\u0e43\u0e2a\u0e48\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e34\u0e14\u0e40\u0e01\u0e34\u0e19 5 \u0e04\u0e23\u0e31\u0e49\u0e07")) {
            result = "\u0e43\u0e2a\u0e48\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e34\u0e14\u0e40\u0e01\u0e34\u0e19 5 \u0e04\u0e23\u0e31\u0e49\u0e07";
        } else if (response.equals("Invalid Login or Password !!") || response.equals("Invalid username or password") || response.equals("The user name or password is incorrect.")) {
            result = getString(R.string.INVALID_USERNAME_PASSWORD);
        } else if (response.equals("No Permission!!") || response.equals("Access is Disable")) {
            result = getString(R.string.ACCESS_IS_DISABLE);
        } else if (response.equals("Invalid username")) {
            result = getString(R.string.INVALID_USERNAME);
        } else if (response.equals("username already exists")) {
            result = getString(R.string.USERNAME_ALREADY);
        } else if (response.equals("account expired")) {
            result = getString(R.string.ACCOUNT_EXPIRE);
        } else if (response.equals("Authenticathing...")) {
            result = getString(R.string.AUTHENTICATING);
        } else if (response.equals("Login Complete")) {
            result = getString(R.string.LOGIN_COMPLETE);
        } else if (response.equals("Creating your account...")) {
            result = getString(R.string.CREATING_YOUR_ACCOUNT);
        }
        return result;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void tracker(String brokerName) {

        String brokerLoginTrack = String.format(getString(R.string.BROKERLOGIN_TRACK), brokerName);
        FirebaseAnalytics mEventTracker = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Base address of the 2FA service; each request appends one of the three paths below.
     */
    String url2Factor = "https://access.securities.example";
    String getTokenPath = "/api/Token/GetToken/";
    String getCheckDevicePath = "/api/Inquiry/CheckDevice";
    String getRegisterDevicePath = "/api/RegisterDevices/Register";

    /**
     * Opens the server-supplied URL in Kss2FaWebViewActivity under request code KSS_2FA, and the
     * outcome returns through onActivityResult.
     */
    private void openWebview(String url) {
        Intent intent = new Intent(this, Kss2FaWebViewActivity.class);
        intent.putExtra("URL", url);
        startActivityForResult(intent, KSS_2FA);
    }

    /**
     * Request code that ties the 2FA web view result back to onActivityResult.
     */
    static final int KSS_2FA = 1256;

    /**
     * Only RESULT_OK from the 2FA web view completes login; any other result leaves the user on
     * this screen with no message. Other request codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == KSS_2FA) {
            if (resultCode == RESULT_OK) {
                goingToMainPage();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Filled with ANDROID_ID by getDeviceId_2 in onCreate and sent inside both encrypted payloads.
     */
    String deviceID = "";

    /**
     * Its bytes form the AES key in encryption, so their count must be a valid AES key size of 16,
     * 24 or 32. Otherwise init throws InvalidKeyException and encryption returns an empty string.
     */
    String key = "KSS_2FA_KEY_HERE";
    /**
     * Empty until the token reply sets it, and then sent as a Bearer header by the check and
     * register requests.
     */
    String kss2FaToken = "";

    int countFail = 0;

    /**
     * Second step: sends the plain username together with the token from the first step. It must
     * not run before kss2FaToken is set.
     */
    private void requestCheckDevice() {
        requestModel.requestKSS2FaCheckDevice(url2Factor + getCheckDevicePath, editUser.getText().toString(), "Bearer " + kss2FaToken);
    }

    /**
     * Third step, taken after code "11": sends the encrypted username and deviceID with the same
     * Bearer token.
     */
    private void requestRegisterDevice() {
        requestModel.requestKSS2FaRegisterDevice(url2Factor + getRegisterDevicePath, encryption(createPlainTextRegister(editUser.getText().toString(), deviceID)), "Bearer " + kss2FaToken);
    }

    /**
     * Forces real-time mode, stores the given list and connects the socket, then after 200 ms
     * hides the spinner and opens MainActivity. An exception before the post is swallowed, and
     * MainActivity is then not opened.
     */
    private void initialRealTime(final ArrayList<Integer> purchasedList) {

        try {
            stockRadarsAPI.setUserRealTime("realtime");
            stockRadarsAPI.setPurchasedItem(purchasedList);
            stockRadarsAPI.connectSocket();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideDialog();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(KssLoginActivity.this, MainActivity.class);

                    startActivity(intent);
                }
            }, 200);
        } catch (Exception e) {

        }


    }

    /**
     * Wraps the base context with ViewPump, so views this activity inflates pass through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Only ivLongluayLogin registers this listener, and the reference comparison routes its clicks
     * to LongluayActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == ivLongluayLogin) {
            startActivity(new Intent(KssLoginActivity.this, LongluayActivity.class));
        }
    }


    /**
     * ANDROID_ID is a 64-bit value returned as a hex string, and it serves as the device ID in
     * both 2FA payloads.
     */
    private void getDeviceId_2() {
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Formats the current time with a 12-hour clock, an AM/PM marker and minute precision, so
     * 14:05 gives the time part "02:05 PM". Locale.US keeps the digits and the marker in Latin
     * form whatever the device language.
     */
    private String getDateTime() {
        String formattedDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a",
                Locale.US);
        formattedDate = formatter.format(new Date());
        return formattedDate;
    }

    /**
     * Builds the token request body as JSON text by concatenation. The line breaks and spaces are
     * part of the encrypted text, so any change to this layout changes the ciphertext.
     */
    private String createPlainText(String userName, String deviceId, String datetime) {
        String result = "{\n" +
                "\"Username\" : \"" + userName + "\",\n" +
                " \"DeviceId\" : \"" + deviceId + "\",\n" +
                " \"Datetime\": \"" + datetime + "\"\n" +
                "}";
        return result;
    }

    /**
     * Same layout as createPlainText without Datetime, used for device registration.
     */
    private String createPlainTextRegister(String userName, String deviceId) {
        String result = "{\n" +
                "\"Username\" : \"" + userName + "\",\n" +
                " \"DeviceId\" : \"" + deviceId + "\"\n" +
                "}";
        return result;
    }

    // AES-encrypts the text and returns it as hex; the decryption pass only prints the round trip.
    private String encryption(String plainText) {
        String temp = "";
        try {
            // getBytes with no charset uses the platform default, UTF-8 on Android, for both the
            // text and the key.
            byte[] input = plainText.getBytes();
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // ECB with PKCS7 padding encrypts each 16-byte block on its own and pads the last
            // block. A 40-byte text gives 48 bytes, and a text that is already a multiple of 16,
            // such as 48 bytes, gains a full extra block and gives 64.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            int XX;
            byte[] encrypted = null;
            byte[] original = null;
            System.out.println(new String(input));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Sized by getOutputSize so that update and doFinal can write into one array, with XX
            // counting the bytes written so far.
            encrypted = new byte[cipher.getOutputSize(input.length)];
            XX = cipher.update(input, 0, input.length, encrypted, 0);
            // doFinal writes the padded last block right after the update output, starting at
            // offset XX.
            XX += cipher.doFinal(encrypted, XX);

            System.out.println(new String(encrypted).getBytes("UTF-8").toString());
            System.out.println(XX);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            original = new byte[cipher.getOutputSize(XX)];
            XX = cipher.update(encrypted, 0, XX, original, 0);
            XX += cipher.doFinal(original, XX);
            System.out.println(new String(original));
            System.out.println(XX);
            // The hex form of the ciphertext is the return value, two characters per byte, so 48
            // bytes give 96 hex digits. Any caught exception leaves temp empty, and callers then
            // send an empty string.
            temp = bytesToHex(encrypted);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (ShortBufferException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Digit table indexed by a nibble value from 0 to 15.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two uppercase hex digits per byte, high nibble first. The & 0xFF removes sign
     * extension so that negative bytes index correctly: byte -1 gives v = 255 and "FF", while 0x1A
     * gives v = 26, then 26 >>> 4 = 1 and 26 & 0x0F = 10, so "1A". An empty array returns an empty
     * string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


}
