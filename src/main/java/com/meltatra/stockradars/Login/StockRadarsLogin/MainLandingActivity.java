/*
 * Landing screen in an MVP setup: the view forwards clicks to the presenter, and the presenter
 * calls back the navigation and styling methods declared on the view interface. On first run the
 * "firstSelectCountry" preference, which defaults to true, opens SelectCountryActivity. Either an
 * OK or a cancelled result clears that preference, and an OK result passes the chosen country name
 * to the presenter. Each onResume stores app and device details in Util and restyles the screen
 * from the StockRadarsAPI singleton's current country: flag image, the broker section for Thailand
 * only, and Thai button text for country code "th".
 */
package com.meltatra.stockradars.Login.StockRadarsLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.ai.market_anyware.scbs.R;
import com.meltatra.stockradars.BaseClass.BaseMvpActivity;
import com.meltatra.stockradars.Login.GloblexLogin.BrokerLoginActivity;
import com.meltatra.stockradars.Login.GloblexLogin.DisclaimerWebViewActivity;
import com.meltatra.stockradars.Login.SelectCountry.SelectCountryActivity;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Landing screen offering country selection and the broker or e-mail login.
 */
public class MainLandingActivity extends BaseMvpActivity<MainLandingActivityInterface.Presenter> implements MainLandingActivityInterface.View, View.OnClickListener {
    /**
     * Request code that marks results from SelectCountryActivity in onActivityResult.
     */
    private int TAG_RESULT = 1234;

    private AppCompatImageView mImageFlag;
    private AppCompatImageView mImageBroker;
    private RelativeLayout mLayoutBroker;
    private AppCompatButton mBrokerButton;
    private RelativeLayout mLayoutEmail;
    private AppCompatButton mEmailButton;
    private TypefaceTextView mTextDisclimer;
    private TypefaceTextView txtVersion;
    private TypefaceTextView txtBrokerTitle;
    private AppCompatImageView mImageLine;


    @Override
    public MainLandingActivityInterface.Presenter createPresenter() {
        return MainLandingActivityPresenter.create();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void bindView() {
        mImageFlag = (AppCompatImageView) findViewById(R.id.imageCountryFlag);
        mImageBroker = (AppCompatImageView) findViewById(com.meltatra.stockradars.R.id.imgBrokerImage);
        mLayoutBroker = (RelativeLayout) findViewById(com.meltatra.stockradars.R.id.layoutBroker);
        mBrokerButton = (AppCompatButton) findViewById(com.meltatra.stockradars.R.id.btnTradeWithSR);
        mLayoutEmail = (RelativeLayout) findViewById(com.meltatra.stockradars.R.id.layoutEmail);
        mEmailButton = (AppCompatButton) findViewById(com.meltatra.stockradars.R.id.bntLoginWithEmail);
        mTextDisclimer = (TypefaceTextView) findViewById(R.id.txtDisclaimer);
        txtVersion = (TypefaceTextView) findViewById(R.id.txtVersion);
        txtBrokerTitle = (TypefaceTextView) findViewById(com.meltatra.stockradars.R.id.txtLoginBrokerTitle);
        mImageLine = (AppCompatImageView) findViewById(com.meltatra.stockradars.R.id.layout_sector_line);
    }

    @Override
    public void setupInstance() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extras are forwarded only when "Quote" is present. "OPERATION" may still be
            // null.
            if (extras.getString("Quote") != null) {
                getPresenter().setExtras(extras.getString("Quote"), extras.getString("OPERATION"));
            }
        }
    }

    @Override
    public void setupView() {
        mImageFlag.setOnClickListener(this);
        mLayoutBroker.setOnClickListener(this);
        mBrokerButton.setOnClickListener(this);
        mLayoutEmail.setOnClickListener(this);
        mEmailButton.setOnClickListener(this);
        mTextDisclimer.setOnClickListener(this);

        // Posting defers the check to a later UI message, after setup has finished, before the
        // selection screen is launched.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences mPrefs = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                // The default true opens country selection on the very first launch.
                // onActivityResult sets the flag to false after either result.
                if (mPrefs.getBoolean("firstSelectCountry", true)) {
                    Intent i = new Intent(MainLandingActivity.this, SelectCountryActivity.class);
                    startActivityForResult(i, TAG_RESULT);
                }
            }
        });
    }

    /**
     * Stores app name, version, device and OS in Util's static fields and computes the screen
     * diagonal in inches. For example, 1080x1920 at 480 dpi gives 2.25 by 4.0 inches and
     * sqrt(5.0625 + 16) ≈ 4.59.
     */
    private void FindAppVersionAndScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int density = metrics.densityDpi;
        // densityDpi is an int, so both values are cast to double to keep the fraction of an inch.
        double wi = (double) width / (double) density;
        double hi = (double) height / (double) density;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        String VersionName;
        try {
            VersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup reports version "0" instead of stopping the screen.
            VersionName = "0";
        }

        Util.APP_NAME = getResources().getString(com.meltatra.stockradars.R.string.app_name_useragent);
        Util.APP_VERSION = String.valueOf(VersionName);
        Util.PHONE_SERIES = Build.BRAND + " " + Build.MODEL;
        Util.OS_VERSION = Build.VERSION.RELEASE;
        Util.SCREEN_DIMEN = String.valueOf(screenInches);
        getPresenter().setPackageName(getPackageName());
        String ChannelInfo = "release";
        String auth = ChannelInfo.toLowerCase();

        if (auth.equals("debug"))
            showVersion("Version 3.1 (Develop Version)");
        else
            showVersion("Version 3.1 (60)");

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void goToSelectCountryActivity() {
        // Uses the same request code as the first-run launch, so a manual change is handled the
        // same way in onActivityResult.
        Intent i = new Intent(this, SelectCountryActivity.class);
        startActivityForResult(i, TAG_RESULT);
    }

    @Override
    public void goToBrokerLoginActivity(String quote, String operation) {
        // Forwards the Quote and OPERATION values to the next screen under the same keys this
        // screen reads in setupInstance.
        Intent intent = new Intent(this, BrokerLoginActivity.class);
        intent.putExtra("Quote", quote);
        intent.putExtra("OPERATION", operation);
        startActivity(intent);
    }

    @Override
    public void goToStockRadarsLoginActivity(String quote, String operation) {
        Intent intent = new Intent(this, StockRadarsApiMvpActivity.class);
        intent.putExtra("Quote", quote);
        intent.putExtra("OPERATION", operation);
        startActivity(intent);
    }

    @Override
    public void openDisclaimer() {
        Intent intent = new Intent(this, DisclaimerWebViewActivity.class);
        startActivity(intent);
    }

    @Override
    public void loadImageFlags(String url) {
        Picasso.with(this).load(url).into(mImageFlag);
    }

    /**
     * Must match the "THAILAND" branch of setFlagImage, which applies the same styling directly on
     * every resume.
     */
    @Override
    public void showThaiUiStyle() {
        mBrokerButton.setVisibility(View.VISIBLE);
        mImageBroker.setImageResource(com.meltatra.stockradars.R.drawable.logo_main_login);
        mLayoutBroker.setOnClickListener(this);
        txtBrokerTitle.setVisibility(View.VISIBLE);
        mImageLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInternationalUiStyle() {
        mBrokerButton.setVisibility(View.GONE);
        mImageBroker.setImageResource(com.meltatra.stockradars.R.drawable.tutorial_03);
        // Clearing the listener makes the broker section ignore taps in the international style.
        mLayoutBroker.setOnClickListener(null);
        txtBrokerTitle.setVisibility(View.INVISIBLE);
        mImageLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showThaiWordEmailButton() {
        mEmailButton.setText(getString(com.meltatra.stockradars.R.string.login_button_th));
    }

    @Override
    public void showInternationWordEmailButton() {
        mEmailButton.setText(getString(com.meltatra.stockradars.R.string.login_button));
    }

    @Override
    public void showVersion(String version) {
        txtVersion.setText(version);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged with TAG_RESULT are handled here. Any other request goes to the
        // superclass.
        if (requestCode == TAG_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                SharedPreferences mPrefs = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                mPrefs.edit().putBoolean("firstSelectCountry", false).apply();
                // SelectCountryActivity always attaches an intent with "result" on RESULT_OK. The
                // value is empty if no market had been chosen.
                String result = data.getStringExtra("result");
                getPresenter().setFlags(result);
            }
            // Cancelling also clears the first-run flag, so the selection screen is not forced
            // again on the next launch.
            if (resultCode == Activity.RESULT_CANCELED) {
                SharedPreferences mPrefs = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                mPrefs.edit().putBoolean("firstSelectCountry", false).apply();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The broker layout and its button lead to the same
        // presenter action, and so do the email layout and its button.
        if (v == mImageFlag) {
            getPresenter().clickImageFlag();
        } else if (v == mLayoutBroker) {
            getPresenter().clickBrokerButton();
        } else if (v == mBrokerButton) {
            getPresenter().clickBrokerButton();
        } else if (v == mLayoutEmail) {
            getPresenter().clickEmailButton();
        } else if (v == mEmailButton) {
            getPresenter().clickEmailButton();
        } else if (v == mTextDisclimer) {
            getPresenter().clickDisclaimer();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from SelectCountryActivity, so the flag and
        // styling reflect the market the singleton now holds.
        FindAppVersionAndScreenSize();
        setFlagImage(StockRadarsAPI.INSTANCE.getCountryName());
    }

    private void setFlagImage(String mFlags) {
        String flagName;
        // Strip a trailing " (...)" suffix to get the flag file name
        try {
            // Same trimming rule as the adapter's flag lookup: "Thailand (SET)" becomes
            // "THAILAND", and a name without " (" is only uppercased.
            flagName = mFlags.replace(mFlags.substring(mFlags.indexOf(" (")), "").toUpperCase();
        } catch (IndexOutOfBoundsException e) {
            flagName = mFlags.toUpperCase();
        }

        Picasso.with(this).load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/flag/" + flagName + ".png").into(mImageFlag);
        // The broker styling depends on the trimmed country name, while the email button text
        // below depends separately on the country code.
        if (flagName.equals("THAILAND")) {
            mBrokerButton.setVisibility(View.VISIBLE);
            mImageBroker.setImageResource(com.meltatra.stockradars.R.drawable.logo_main_login);
            mLayoutBroker.setOnClickListener(this);
            txtBrokerTitle.setVisibility(View.VISIBLE);
            mImageLine.setVisibility(View.VISIBLE);
        } else {
            mBrokerButton.setVisibility(View.GONE);
            mImageBroker.setImageResource(com.meltatra.stockradars.R.drawable.tutorial_03);
            mLayoutBroker.setOnClickListener(null);
            txtBrokerTitle.setVisibility(View.INVISIBLE);
            mImageLine.setVisibility(View.INVISIBLE);
        }

        if (StockRadarsAPI.INSTANCE.getCountryCode().equals("th")) {
            mEmailButton.setText(getString(com.meltatra.stockradars.R.string.login_button_th));
        } else {
            mEmailButton.setText(getString(com.meltatra.stockradars.R.string.login_button));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a home-category intent is started so the user lands on
        // the launcher.
        super.onBackPressed();

        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);

    }

    @Override
    public int getLayoutView() {
        // The layout comes from the com.meltatra.stockradars R class, while several views are
        // looked up through the other R class imported above.
        return com.meltatra.stockradars.R.layout.activity_main_login;
    }
}
