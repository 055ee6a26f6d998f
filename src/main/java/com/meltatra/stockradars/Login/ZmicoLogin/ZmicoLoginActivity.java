/*
 * Runs a broker login screen: it restores a remembered username, checks that both fields are
 * filled, shows a non-cancelable spinner and passes the credentials to the shared API singleton.
 * The answer arrives later as a MessageLoginUpdate on the default EventBus. On success the login
 * choices are saved, the user is set up as real-time, the socket is opened and MainActivity starts
 * after a short delay. On failure the spinner is dismissed and a mapped error message is shown,
 * while a callback on the API's request model handles user-type and favorite-list responses along
 * a similar path.
 */
package com.meltatra.stockradars.Login.ZmicoLogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * The views found in onCreate are read by every later callback and handler, so none of them may
 * run before onCreate has finished wiring the views.
 */
public class ZmicoLoginActivity extends Activity {
    private EditText editUser;
    private EditText editPassword;
    private Button buttonLogin;
    private Button buttonRegister;
    private TextView buttonForget;
    private CheckBox checkBoxRemember;


    private ImageView imageViewLogo;
    private TypefaceTextView desc,versionApp;

    private RelativeLayout bgLayout;
    /**
     * Built once in onCreate by initLoadingDialog and shown by login. It is closed by onEvent on
     * failure, by any request-model response, or by the delayed navigation step.
     */
    public ProgressDialog loadingDialog;
    /**
     * The process-wide default bus. The activity subscribes through its public onEvent method.
     */
    private EventBus mBus = EventBus.getDefault();
    //ZMICO
    private StockRadarsRequestModel requestModel;
    /**
     * Holds StockRadarsAPI.INSTANCE, so the direct INSTANCE call in goingToMainPage reaches the
     * same object.
     */
    private StockRadarsAPI stockRadarsAPI;
    /**
     * Chooses the broker code that login sends. onCreate sets it to the hard-coded value whatever
     * the intent carried.
     */
    private String brokerName = "";

    /**
     * Stays empty when the launch intent has no Quote extra. Either way it is forwarded to
     * MainActivity as the Quote extra.
     */
    private String deeplinkSymbol = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_znet);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            brokerName = extras.getString("BROKER");
        }

        // This replaces the BROKER extra read just above, so the broker block further down always
        // takes its hard-coded branch.
        brokerName = "ZMICO"; // setting zmico as default

        // A Quote extra is kept so that MainActivity can open that symbol once login is done.
        if (extras != null && extras.getString("Quote") != null) {
            deeplinkSymbol = extras.getString("Quote");
        }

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
        // Lets a long disclaimer scroll inside its fixed-size text view.
        desc.setMovementMethod(new ScrollingMovementMethod());
        loadingDialog = initLoadingDialog();

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // The callback must be set before any request-model response arrives, because it is the
        // only route by which requestUserType and requestFavoriteList results reach this screen.
        requestModel.setOnRequestCallBack(mRequestCallBack);

        // The disclaimer and the theme are wrapped so that a missing build-variant value or a
        // missing asset font leaves the layout defaults instead of crashing the screen.
        try{
            desc.setText(ConfigByBuildVariants.getBrokerDisclaimer());
        }catch (Exception e){

        }

        try{
            applyTheme();
        }catch (Exception e){

        }

        // Must come after the view lookups, since it writes into editUser and checkBoxRemember.
        loadUserProfile();


        //For ZMICO
        if (brokerName.length() != 0) {
            buttonRegister.setVisibility(View.VISIBLE);
            buttonForget.setVisibility(View.VISIBLE);
            // This runs after applyTheme, so the background, description color and logo set here
            // replace the theme's values. Calling applyTheme later would undo them.
            if (brokerName.equals("ZMICO")) {
                versionApp.setVisibility(View.VISIBLE);
                checkBoxRemember.setTextColor(ContextCompat.getColor(ZmicoLoginActivity.this,R.color.white));
                bgLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.theme_splash_color));
                desc.setTextColor(ContextCompat.getColor(this,R.color.normaltextcolor));
                versionApp.setTextColor(ContextCompat.getColor(this,R.color.normaltextcolor));
                versionApp.setText("Version "+ Util.APP_VERSION);
                imageViewLogo.setImageResource(R.drawable.select_znet);
                // Register and forgot-password both hand an ACTION_VIEW intent to the system
                // instead of staying on this screen.
                buttonRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(""));
                        startActivity(i);
                    }
                });

                buttonForget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(""));
                        startActivity(i);
                    }
                });

            }
        }

        // Registered for the whole life of the screen, so a login result posted while the screen
        // is paused is still delivered. onDestroy unregisters.
        mBus.register(this);
    }

    /**
     * Reads the private STOCKRADARS preferences written by goingToMainPage.
     */
    private void loadUserProfile() {
        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        int uid = sharedPreferences.getInt("userId", -1);
        String user = sharedPreferences.getString("USER", "");
        boolean rememberCheckbox = sharedPreferences.getBoolean("REMEMBER", false);
        // The username is restored only when REMEMBER was saved as true. The password field always
        // starts empty, because this class writes no password to these preferences.
        if (rememberCheckbox) {
            editUser.setText(user);
            checkBoxRemember.setChecked(rememberCheckbox);
        }
    }



    /**
     * Takes a View so it can serve as a click handler. An empty username or password stops here
     * with a dialog and makes no network call.
     */
    public void login(View v){
        if (editUser.getText().toString().length() == 0 || editPassword.getText().toString().length() == 0) {
            try {
                ErrorDialog.showDialog(ZmicoLoginActivity.this,"Login", "Please enter Username and password");
            }catch (Exception ex){

            }
            return;
        }
        // The spinner is shown before the request so that an early answer cannot meet a dialog
        // that is not yet visible.
        showDialog();
        if (brokerName.equals("ZMICO")) {
            Timber.d("ZMICOLogin", "ActivityRequest");
            // The answer comes back asynchronously through onEvent, which is delivered while the
            // activity is registered, from onCreate to onDestroy. The loading dialog cannot be
            // cancelled, so it stays up until an answer arrives.
            stockRadarsAPI.loginWithUsernamePassword(editUser.getText().toString(), editPassword.getText().toString(), "ZMICO"); //wait for MessageLoginUpdate
        } else if (brokerName.equals("KEiTrade")) {
            // For any other broker name neither branch runs, and the non-cancelable spinner stays
            // up with no request sent.
            stockRadarsAPI.loginWithUsernamePassword(editUser.getText().toString(), editPassword.getText().toString(), "KEiTrade"); //wait for MessageLoginUpdate
        }
    }

    /**
     * EventBus 2 finds this handler by the name onEvent and its parameter type, so renaming it or
     * changing the type stops delivery. On a true status the spinner stays up until the delayed
     * step in initialRealTime hides it.
     */
    public void onEvent(final MessageLoginUpdate message) {
        if (message.getStatus()) {
            goingToMainPage();
        } else {
            try {
                loadingDialog.dismiss();
            } catch (Exception ex) {
            }
            invalidPassword(message.getReason());

        }

    }

    /**
     * Chooses the dialog by a case-insensitive substring test. A reason containing the update
     * phrase gets an update button that opens the app's store page, and any other reason gets a
     * single OK button. In both cases the message is mapped by checkResponse. If building or
     * showing the dialog throws, for example while the activity is finishing, the same mapped text
     * appears as a short toast.
     */
    private void invalidPassword(String msg) {
        try {
            if (msg.toLowerCase().contains("please update version")) {
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title(R.string.app_name)
                        .iconRes(R.drawable.ic_launcher)
                        .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                        .customView(R.layout.dialog_layout, false)
                        .positiveText(R.string.Call_UPDATE)
                        .positiveColorRes(R.color.white)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent a = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ai.market_anyware.scbs"));
                                startActivity(a);
                            }
                        })
                        .negativeText(R.string.CANCEL_BUTTON)
                        .negativeColorRes(R.color.white)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            // The empty handler means the button only closes the dialog.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        })
                        .show();

                // getCustomView returns the inflated dialog_layout, so this id must exist in that
                // layout. The text is set after show(), once the view exists.
                TypefaceTextView view = (TypefaceTextView) dialog.getCustomView().findViewById(R.id.dialog_content_msg);
                view.setText(checkResponse(msg));
            } else {
                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title(R.string.app_name)
                        .iconRes(R.drawable.ic_launcher)
                        .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                        .customView(R.layout.dialog_layout, false)
                        .negativeText(R.string.OK_BUTTON)
                        .negativeColorRes(R.color.white)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        })
                        .show();
                TypefaceTextView view = (TypefaceTextView) dialog.getCustomView().findViewById(R.id.dialog_content_msg);
                view.setText(checkResponse(msg));
            }
        } catch (Exception e) {
            Toast.makeText(this, checkResponse(msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Translates known server messages into localized strings by exact, case-sensitive comparison
     * and returns any other message unchanged. origin must not be null.
     */
    public String checkResponse(String origin) {
        String result;
        // Example: "Invalid username" fails this test, matches the third test and yields
        // INVALID_USERNAME. "invalid username" matches no test and is returned as it stands.
        if (origin.equals("Invalid Login or Password !!") || origin.equals("Invalid username or password") || origin.equals("The user name or password is incorrect.")) {
            result = getString(R.string.INVALID_USERNAME_PASSWORD);
        } else if (origin.equals("No Permission!!") || origin.equals("Access is Disable")) {
            result = getString(R.string.ACCESS_IS_DISABLE);
        } else if (origin.equals("Invalid username")) {
            result = getString(R.string.INVALID_USERNAME);
        } else if (origin.equals("username already exists")) {
            result = getString(R.string.USERNAME_ALREADY);
        } else if (origin.equals("account expired")) {
            result = getString(R.string.ACCOUNT_EXPIRE);
        } else if (origin.equals("Authenticathing...")) {
            result = getString(R.string.AUTHENTICATING);
        } else if (origin.equals("Login Complete")) {
            result = getString(R.string.LOGIN_COMPLETE);
        } else if (origin.equals("Creating your account...")) {
            result = getString(R.string.CREATING_YOUR_ACCOUNT);
        } else {
            result = origin;
        }
        return result;
    }


    /**
     * Any exception, such as showing after the window is gone, is printed and ignored so that a
     * late callback cannot crash the screen.
     */
    private void showDialog() {
        try {
            loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            loadingDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Treats a property change's new value as a login status string: "Success" leads to
     * goingToMainPage and anything else to the error dialog. The spinner is hidden first in both
     * cases, and a null new value throws at toString.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            hideDialog();
            String loginStatus = event.getNewValue().toString();
            Timber.d("loginStatus", event.getNewValue().toString());
            if (loginStatus.equals("Success")) {
                goingToMainPage();
            } else {
                try {
                    invalidPassword(loginStatus);
                } catch (Exception e) {

                }
            }
        }
    };


    public void goingToMainPage() {
        Timber.d("ZMICOLogin", "goingToMainPage");
        // Detaches the listener from the user model's loginStatus property first, so that later
        // status changes do not reach this screen again.
        stockRadarsAPI.getUserModel().removePropertyChangeListener("loginStatus", mPropertyChangeListener);
        SharedPreferences.Editor editor = getSharedPreferences("STOCKRADARS", MODE_PRIVATE).edit();
        editor.putString("USER", editUser.getText().toString());
        editor.putString("USER_NAME", editUser.getText().toString());
        editor.putBoolean("REMEMBER", checkBoxRemember.isChecked());
        // commit writes synchronously, so the username and remember flag are stored before the
        // next screen starts.
        editor.commit();
        // Clears any PIN held on the shared user model at the start of this session.
        StockRadarsAPI.INSTANCE.getUserModel().pin = "";
        stockRadarsAPI.pullFav(Contextor.getInstance().getContext());
        // Passes an empty list, so no purchased items are recorded on this path.
        initialRealTime(new ArrayList<Integer>());
    }

    /**
     * Back presses and outside touches cannot close this dialog. Only the explicit dismiss calls
     * in this class do.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog loadingDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return loadingDialog;
    }


    @Override
    public void onBackPressed() {
        // The FINISH broadcast goes through the app-wide local broadcast manager before the
        // activity closes, so any receiver registered there for that action sees it.
        Intent intent = new Intent("FINISH");
        LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
        super.onBackPressed();
        return;
    }


    /**
     * Each Typeface.createFromAsset call creates a new Typeface from the asset file. A missing
     * font throws, the try in onCreate catches it, and the views after that point keep their
     * default styling.
     */
    private void applyTheme() {
        bgLayout.setBackgroundColor(ContextCompat.getColor(ZmicoLoginActivity.this, R.color.theme_actionbar_color));
        editUser.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        editPassword.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        checkBoxRemember.setHintTextColor(ContextCompat.getColor(ZmicoLoginActivity.this, R.color.white));
        buttonLogin.setBackgroundResource(R.drawable.login_btn_zm);
        buttonLogin.setTextColor(ContextCompat.getColor(ZmicoLoginActivity.this, R.color.theme_text_color));
        buttonLogin.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        buttonRegister.setBackgroundResource(R.drawable.register_btn_zm);
        buttonRegister.setTextColor(ContextCompat.getColor(ZmicoLoginActivity.this, R.color.white));
        buttonRegister.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        buttonForget.setTextColor(ContextCompat.getColor(ZmicoLoginActivity.this, R.color.theme_builder_text_button_color));
        buttonForget.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        versionApp.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        desc.setTextColor(ContextCompat.getColor(ZmicoLoginActivity.this, R.color.white));
        checkBoxRemember.setTextColor(ContextCompat.getColor(ZmicoLoginActivity.this, R.color.white));
        checkBoxRemember.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        imageViewLogo.setImageResource(R.drawable.logo_login_sr);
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
    protected void onDestroy() {
        // Paired with the register in onCreate. EventBus throws if the same subscriber registers
        // twice, so the two calls must stay balanced.
        mBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Every response first closes the spinner. A failed response shows the server message in an
     * error dialog, and a successful one is handled by its request type.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestType, boolean status, String message, Object data) {
            loadingDialog.dismiss();

            if (!status) {
                try {
                    ErrorDialog.showDialog(ZmicoLoginActivity.this,"Login", message);
                } catch (Exception e) {
                }

            }else {
                if (requestType.equals("requestUserType")){
                    try {
                        // Any exception in this block is swallowed by the catch below, which also
                        // skips the navigation.
                        ArrayList<Integer> purchasedItem = (ArrayList<Integer>) data;
                        stockRadarsAPI.setUserRealTime(stockRadarsAPI.getUserModel().getIsRealtimeUser());
                        stockRadarsAPI.setPurchasedItem(purchasedItem);

                        // Only these two user types open the socket. Other types still go on to
                        // MainActivity.
                        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("realtime") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("ais")) {
                            stockRadarsAPI.connectSocket();
                        }

                        // One second later the main screen starts with the deep link symbol. This
                        // activity is not finished, so it stays beneath MainActivity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                }

                                Intent intent = new Intent(ZmicoLoginActivity.this, MainActivity.class);
                                intent.putExtra("Quote", deeplinkSymbol);
                                startActivity(intent);

                            }
                        }, 1000);

                    }catch (Exception e){}
                }else if (requestType.equals("requestFavoriteList")){
                    try {
                        ArrayList<Radar> newRadarList = (ArrayList<Radar>) data;
                        // Only the first radar in the list becomes the favorite list. An empty
                        // list throws into the catch and the previous favorites remain.
                        stockRadarsAPI.setFavList(newRadarList.get(0));
                        Radar subRadar = stockRadarsAPI.getFavList().getSubRadars().get(0);
                    }catch (Exception e){}
                }
            }

        }
    };


    /**
     * Marks the user as real-time, stores the given purchased items, opens the socket and
     * schedules the move to MainActivity. It always uses "realtime", unlike the user-type
     * callback, which reads the type from the user model.
     */
    private void initialRealTime(ArrayList<Integer> data) {
        try {
            Timber.d("ZMICOLogin", "GET_USER_TYPE");
            stockRadarsAPI.setUserRealTime("realtime");
            stockRadarsAPI.setPurchasedItem(data);

            stockRadarsAPI.connectSocket();

            Handler mHandler = new Handler();
            Timber.d("ZMICOLogin", "Before postDelayed");
            // The runnable runs 200 ms later on the looper of the thread that created the Handler.
            // If anything before this throws, for example connectSocket, the catch swallows it,
            // nothing is posted and the spinner stays up.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideDialog();
                    } catch (Exception e) {
                    }

                    Timber.d("ZMICOLogin", "postDelayed");
                    Intent intent = new Intent(ZmicoLoginActivity.this, MainActivity.class);
                    intent.putExtra("Quote", deeplinkSymbol);
                    startActivity(intent);

                }
            }, 200);
        } catch (Exception ex) {
        }

    }

    /**
     * Wrapping the base context with ViewPump lets its inflation interceptors handle every view
     * this activity inflates. This must happen here, before setContentView runs in onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

}
