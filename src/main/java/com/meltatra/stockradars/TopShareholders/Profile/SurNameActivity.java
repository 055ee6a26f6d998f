/*
 * Shows a surname's profile in two paged views, each with a circle indicator, plus a sector
 * banner. onCreate shows a spinner, sets up the toolbar, binds the views, reads the surname from
 * the intent and requests its profile feed. The callback stores the result in a static field and
 * only then builds both pager adapters, binds the indicators and loads the banner. The surname and
 * the profile are static and exposed through static getters, so every instance shares them and
 * they hold whatever was set last.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.TopSurName;
import com.meltatra.stockradars.TopShareholders.Profile.SurName.SurNameProfilePagerAdapter;
import com.meltatra.stockradars.TopShareholders.Profile.SurName.SurNameProfilePortfolioAdapter;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;

public class SurNameActivity extends AppCompatActivity{
    private ActionBar actionBar;

    ViewPager pagerProfile, pagerPortfolio;
    SurNameProfilePagerAdapter profileAdapter;
    SurNameProfilePortfolioAdapter  portfolioAdapter;
    CirclePageIndicator topIndicator , downIndicator;

    ImageView profile_layout;


    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;

    /**
     * Being static, these outlive the instance that set them, and a later SurNameActivity
     * overwrites what an earlier one stored.
     */
    static String  mSurName;
    static TopSurName shareholderProfile;

    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sur_name);

        loadingDialog = initLoadingDialog();
        showProgressDialog();

        Toolbar toolbar = (Toolbar)findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logo = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        // With an empty title the toolbar shows only the logo from TopHeaderUtil; the back arrow
        // arrives as android.R.id.home in onOptionsItemSelected.
        toolbar.setTitle("");
        logo.setImageResource(TopHeaderUtil.getTopHeader());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // Views are bound before the request is sent, so the callback can use them.
        setUpView();


        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        mSurName = getIntent().getExtras().getString("SURNAME");

        // requestSurNameProfileFeed declares UnsupportedEncodingException. If it is thrown, it is
        // only printed and the spinner stays up.
        try {
            stockRadarsRequestModel.requestSurNameProfileFeed(mSurName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    private void setUpView(){
        pagerProfile = (ViewPager) findViewById(R.id.pagerProfile);
        pagerPortfolio = (ViewPager) findViewById(R.id.pagerPortfolio);
        topIndicator = (CirclePageIndicator) findViewById(R.id.topIndicator);
        downIndicator = (CirclePageIndicator) findViewById(R.id.downIndicator);

        profile_layout = (ImageView)findViewById(R.id.profile_layout);
    }

    /**
     * Returns the surname read by the most recently created instance.
     */
    public static String getmSurName(){
        return  mSurName;
    }

    /**
     * Null until a successful requestSurNameProfileFeed response with a profile has been
     * processed.
     */
    public static TopSurName getShareholderProfile() {
        return shareholderProfile;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog(){
        try {
            loadingDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void hideProgressDialog(){
        try {
            loadingDialog.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public ProgressDialog initLoadingDialog(){
        ProgressDialog progress = new ProgressDialog(this, R.style.MyDialogTheme);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return  progress;
    }

    /**
     * Handles only requestSurNameProfileFeed on success; any failure goes to the error branch
     * whatever the method name.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method,
                                      boolean successful, String msg, Object modeldata) {
            // Process the response
            if (successful) {
                if (method.equals("requestSurNameProfileFeed")) {


                    // The profile is stored before the adapters are created, so anything that
                    // reads getShareholderProfile while they are built sees this response.
                    shareholderProfile = (TopSurName) modeldata;

                    // The spinner is hidden only inside this branch, so a null profile leaves it
                    // showing.
                    if(shareholderProfile != null)
                    {
                        /* Create Fragment List */

                        profileAdapter = new SurNameProfilePagerAdapter(getSupportFragmentManager());
                        portfolioAdapter = new SurNameProfilePortfolioAdapter(getSupportFragmentManager());

                        pagerProfile.setAdapter(profileAdapter);
                        pagerPortfolio.setAdapter(portfolioAdapter);


                        topIndicator.setViewPager(pagerProfile);
                        downIndicator.setViewPager(pagerPortfolio);

                        // The banner URL takes the top sector from the profile list, and the
                        // placeholder also serves as the error image.
                        Picasso.with(SurNameActivity.this)
                                .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/sector/sector" + shareholderProfile.getSurNameProfileList().getTopsector() + "_iphone.png")
                                .placeholder(R.drawable.sector_placeholder)
                                .error(R.drawable.sector_placeholder)
                                .into(profile_layout);


                       hideProgressDialog();

                    }



                }

            } else {
                // The spinner is hidden and the server's message is shown in an error dialog; any
                // exception from either step is swallowed.
                try{
                    hideProgressDialog();
                    ErrorDialog.showDialog(SurNameActivity.this, getString(R.string.ERROR_TITLE), msg);
                }catch(Exception e){

                }

            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump sends this activity's view inflation through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Inflates a menu with a single item and tints its icon with the transparent color so it does
     * not show. Wrapping the drawable first is what lets DrawableCompat tint it, and returning
     * true keeps the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_appcompat_empty, menu);

        Drawable drawable = menu.findItem(R.id.action_empty).getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent));
        menu.findItem(R.id.action_empty).setIcon(drawable);
        return true;
    }

}  // end class
