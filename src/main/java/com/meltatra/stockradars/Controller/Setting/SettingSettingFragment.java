/*
 * Shows on/off switches for login, order, PIN, screen and alert preferences, backed by the
 * "STOCKRADARS" shared preferences file. onCreate obtains the request model from the API
 * singleton. onCreateView binds the views, attaches listeners, hides switches according to the
 * broker type, and then loadUserProfile sets each switch from stored values. The alert and
 * stay-awake switches save at once from their listeners, while the other switches are saved in
 * onPause, which also posts the keep-screen state on EventBus. onActivityResult applies the
 * outcome of the save-password screen to the user model's pin and to the save-PIN switch.
 */
package com.meltatra.stockradars.Controller.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageKeepScreen;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;

import de.greenrobot.event.EventBus;

/**
 * Setting setting fragment.
 */
public class SettingSettingFragment extends Fragment {

    /**
     * Only results arriving with this request code are handled in onActivityResult; results with
     * any other code are ignored.
     */
    static final int SAVEPASSWORD_REQUEST = 34;

    Switch swtLogin;
    Switch swtAccept;
    Switch swtNVDR;
    Switch swtSavePIN;
    Switch swtStayAwake;
    Switch swtTurnOffAlert;

    TextView txtBar;
    TextView txtAuto;
    TextView txtAccept;
    TextView txtNVDR;
    TextView txtSavePIN;
    TextView txtStayAwake;
    TextView txtTurnOffAlert;
    TextView txtVersion;

    /**
     * Default EventBus instance; MessageKeepScreen events posted here reach its registered
     * subscribers.
     */
    EventBus mBus = EventBus.getDefault();
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel requestModel;

    /**
     * Installed on the request model in onCreate. Its body takes no action on the request id, the
     * success flag or the returned object.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String requestID, final boolean success, String urlrequest, Object objectRequest) {

        }
    };

    /**
     * Constructor
     */
    public SettingSettingFragment() {

        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     */
    public static SettingSettingFragment newInstance() {
        // The arguments bundle is empty, because this fragment reads nothing from its arguments.
        SettingSettingFragment fragment = new SettingSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);

        // The request model is obtained here, before onCreateView runs, so the switch listeners
        // set up in initInstances can use it.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this.getContext());
        requestModel.setOnRequestCallBack(mRequestCallBack);

        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_setting_setting, container, false);

        // Views and listeners must exist before loadUserProfile runs. Android fires a switch's
        // checked-change listener when setChecked changes its state, so a stored true for
        // turn-off-alert or stay-awake re-runs those listeners each time the view is created. For
        // turn-off-alert this sends the device-id update again.
        initInstances(rootView, savedInstanceState);
        loadUserProfile();

        return rootView;
    }

    /**
     * Init instances
     * @param rootView .
     * @param savedInstanceState .
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {

        // Init 'View' instance(s) with rootView.findViewById here
        swtLogin = (Switch) rootView.findViewById(R.id.switch_Setting_Auto);
        swtAccept = (Switch) rootView.findViewById(R.id.switch_Setting_Accept);
        swtNVDR = (Switch) rootView.findViewById(R.id.switch_NVDR);
        swtSavePIN = (Switch) rootView.findViewById(R.id.switch_savepin);
        swtStayAwake = (Switch) rootView.findViewById(R.id.switch_stayawake);
        swtTurnOffAlert = (Switch) rootView.findViewById(R.id.switch_turnoffalert);

        txtBar = (TextView) rootView.findViewById(R.id.textView_Setting_Name);
        txtAuto = (TextView) rootView.findViewById(R.id.textView_Setting_Auto);
        txtAccept = (TextView) rootView.findViewById(R.id.textView_Setting_Accept);
        txtVersion = (TextView)rootView.findViewById(R.id.textView_Build_Version_data);
        txtNVDR = (TextView) rootView.findViewById(R.id.textView_NVDR);
        txtSavePIN = (TextView) rootView.findViewById(R.id.textView_savepin);
        txtStayAwake =  (TextView) rootView.findViewById(R.id.textView_stayawake);
        txtTurnOffAlert = (TextView) rootView.findViewById(R.id.textView_turnoffalert);


        // Saves the alert flag at once rather than waiting for onPause, then reports the device id
        // to the server. When checked, the literal "TURN_OFF_ALERT" is sent in place of the device
        // id; when unchecked, the real DEVICE_ID from the API singleton is sent again.
        swtTurnOffAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences settings = getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("turnoffaleart", swtTurnOffAlert.isChecked());
                editor.apply();

                if (isChecked) {
                    requestModel.requestUpdateDeviceId("TURN_OFF_ALERT");
                } else {
                    requestModel.requestUpdateDeviceId(StockRadarsAPI.INSTANCE.DEVICE_ID);
                }
            }
        });

        // In both branches the switch's current state is stored under "stayawake" and a
        // MessageKeepScreen carrying that state is posted, so subscribers learn of each change
        // immediately.
        swtStayAwake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences settings = getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                if (isChecked) {
                    editor.putBoolean("stayawake", swtStayAwake.isChecked());
                    editor.apply();

                    MessageKeepScreen message = new MessageKeepScreen();
                    message.setKeepScreen(swtStayAwake.isChecked());
                    mBus.post(message);

                } else {

                    editor.putBoolean("stayawake", swtStayAwake.isChecked());
                    editor.apply();

                    MessageKeepScreen message = new MessageKeepScreen();
                    message.setKeepScreen(swtStayAwake.isChecked());
                    mBus.post(message);
                }
            }
        });

        try {
            // Any exception while setting the version label is swallowed, so view setup goes on.
            txtVersion.setText("3.1 (60)");
        } catch (Exception e) {
        }

        // Only the first matching condition applies, so the two broker-name checks and the
        // white-label check take precedence over the general Util.isBroker case. For example,
        // under the second named broker the auto-login, auto-accept and NVDR switches are hidden,
        // but save-PIN stays visible. Hidden switches keep their checked state, and onPause still
        // saves autoLogin and autoAccept whatever their visibility.
        if (stockRadarsAPI.getUserModel().getBrokerName().equals("KEiTrade")) {
            txtAuto.setVisibility(View.GONE);
            swtLogin.setVisibility(View.GONE);
            txtAccept.setVisibility(View.GONE);
            swtAccept.setVisibility(View.GONE);
        } else if (stockRadarsAPI.getUserModel().getBrokerName().equals("ZMICO")) {
            txtNVDR.setVisibility(View.GONE);
            swtNVDR.setVisibility(View.GONE);
            txtAuto.setVisibility(View.GONE);
            swtLogin.setVisibility(View.GONE);
            txtAccept.setVisibility(View.GONE);
            swtAccept.setVisibility(View.GONE);
        } else if (Util.isWhiteLabelSCB()) {
            txtAuto.setVisibility(View.GONE);
            swtLogin.setVisibility(View.GONE);
            txtAccept.setVisibility(View.GONE);
            swtAccept.setVisibility(View.GONE);
            txtNVDR.setVisibility(View.GONE);
            swtNVDR.setVisibility(View.GONE);
            txtSavePIN.setVisibility(View.GONE);
            swtSavePIN.setVisibility(View.GONE);
        } else if (Util.isBroker()) {
            txtAuto.setVisibility(View.GONE);
            swtLogin.setVisibility(View.GONE);
            txtAccept.setVisibility(View.GONE);
            swtAccept.setVisibility(View.GONE);
        } else {
            // Non-broker users keep only the auto-login, stay-awake and alert switches visible.
            txtNVDR.setVisibility(View.GONE);
            swtNVDR.setVisibility(View.GONE);
            txtSavePIN.setVisibility(View.GONE);
            swtSavePIN.setVisibility(View.GONE);
            txtAccept.setVisibility(View.GONE);
            swtAccept.setVisibility(View.GONE);
        }
        // A failure while loading fonts is swallowed, so the view is still returned without
        // styling.
        try {
            applyTheme();
        } catch (Exception e) {
        }
    }

    /**
     * Load user profile
     */
    private void loadUserProfile() {

        // Every key defaults to false when it has never been stored.
        SharedPreferences settings = getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        boolean isLogin = settings.getBoolean("autoLogin", false);
        boolean isAccept = settings.getBoolean("autoAccept", false);
        boolean isNVDR = settings.getBoolean("isNVDR", false);
        boolean isSavePIN = settings.getBoolean("savePIN", false);
        boolean isStayAwake = settings.getBoolean("stayawake", false);
        swtTurnOffAlert.setChecked(settings.getBoolean("turnoffaleart", false));

        swtLogin.setChecked(isLogin);
        swtAccept.setChecked(isAccept);


        swtStayAwake.setChecked(isStayAwake);

        // NVDR and save-PIN are restored only for brokers, matching onPause, which writes them
        // only for brokers.
        if (Util.isBroker()) {
            swtNVDR.setChecked(isNVDR);
            swtSavePIN.setChecked(isSavePIN);
        }
    }

    /**
     * Apply theme.
     */
    private void applyTheme() {
        // Each label gets a fresh Typeface built from the asset path in R.string.font_eng2.
        // Failures propagate to the try block in initInstances.
        txtBar.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_eng2)));
        txtAuto.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_eng2)));
        txtAccept.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_eng2)));
        txtNVDR.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_eng2)));
        txtSavePIN.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_eng2)));
        txtStayAwake.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_eng2)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the switches that have no listener of their own, and saves stay-awake again, each
        // time the fragment pauses.
        SharedPreferences settings = getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("autoLogin", swtLogin.isChecked());
        editor.putBoolean("autoAccept", swtAccept.isChecked());
        editor.putBoolean("stayawake", swtStayAwake.isChecked());

        if (Util.isBroker()) {
            editor.putBoolean("isNVDR", swtNVDR.isChecked());
            editor.putBoolean("savePIN", swtSavePIN.isChecked());
            // Turning save-PIN off clears the pin held in memory on the user model, but only in
            // the broker case.
            if (!swtSavePIN.isChecked()) {
                StockRadarsAPI.INSTANCE.getUserModel().pin = "";
            }
        }

        // apply writes to disk asynchronously; the in-memory preference values change immediately.
        editor.apply();

        // Posted on every pause, so subscribers receive the final stay-awake state even if they
        // missed an earlier event.
        MessageKeepScreen message = new MessageKeepScreen();
        message.setKeepScreen(swtStayAwake.isChecked());
        mBus.post(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store values between instances here
    }

    @Override
    /**
     * On activity result
     *
     * @param requestCode Ur request code.
     * @param resultCode       Ur result code.
     * @param data             Ur data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with the save-password request code changes anything; a cancelled result
        // leaves the switch and the pin as they were. When the "result" extra is true, the
        // returned "password" extra becomes the pin and the switch is checked. Otherwise the
        // switch is unchecked and the pin is cleared. The pin is kept only in memory here; the
        // savePIN flag itself is written at the next onPause.
        if (requestCode == SAVEPASSWORD_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isSave = data.getBooleanExtra("result", false);
                if (isSave) {
                    String password = data.getStringExtra("password");
                    StockRadarsAPI.INSTANCE.getUserModel().pin = password;
                    swtSavePIN.setChecked(true);
                } else {
                    swtSavePIN.setChecked(false);
                    StockRadarsAPI.INSTANCE.getUserModel().pin = "";
                }
            }
        }
    }

    /**
     * Init
     * @param savedInstanceState .
     */
    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
    }

    /**
     * On restore instance state
     * @param savedInstanceState .
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }
}
