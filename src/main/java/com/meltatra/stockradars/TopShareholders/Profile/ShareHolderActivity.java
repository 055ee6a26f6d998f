/*
 * Shows one shareholder's profile screen. onCreate sets up the toolbar and views, registers one
 * request callback, reads the shareholder id and list position from the launching intent, then
 * requests the profile feed. The callback fills the texts, images and two view pagers when the
 * feed succeeds. It also handles the follow and unfollow replies that tapping the follow label
 * triggers, updating the label and the matching member in SurNameProfileTwo's list. The loaded
 * profile is kept in a static field that other classes read through getShareholderProfile. Leaving
 * the screen returns the id and the current follow state to the caller as the activity result.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.Follow;
import com.meltatra.stockradars.TopShareholders.Model.ShareholderProfile;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.meltatra.stockradars.TopShareholders.Profile.Shareholder.InstitutionProfilePortfolioAdapter;
import com.meltatra.stockradars.TopShareholders.Profile.Shareholder.ShareholderProfilePagerAdapter;
import com.meltatra.stockradars.TopShareholders.Profile.Shareholder.ShareholderProfilePortfolioAdapter;
import com.meltatra.stockradars.TopShareholders.Profile.SurName.SurNameProfileTwo;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import me.grantland.widget.AutofitHelper;

public class ShareHolderActivity extends AppCompatActivity {

    ViewPager pagerProfile,pagerPortfolio;
    TextView txtFollow,txtLastUpdate,txtRanking,txtNo,txtNoData;
    ImageView profile_layout,imgProfileIcon,imgProfile;
    CirclePageIndicator topIndicator,downIndicator;
    TypefaceTextView txtFollowCount,txtViewCount;

    ShareholderProfilePortfolioAdapter portfolioAdapter;
    InstitutionProfilePortfolioAdapter institutionAdapter;
    ShareholderProfilePagerAdapter profileAdapter;

    /**
     * Index into SurNameProfileTwo's member list that follow and unfollow replies update, taken
     * from the POSITION extra.
     */
    int position;
    int groupPosition;

    /**
     * Static so the static checkNull and getShareholderProfile can reach it. It holds the profile
     * last loaded by any instance and stays null until a feed reply carries one.
     */
    static ShareholderProfile shareholderProfile;

    StockRadarsRequestModel stockRadarsRequestModel;
    StockRadarsAPI stockRadarsAPI;
    int shareHolderId;
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareholder_profile);

        FirebaseAnalytics.getInstance(this);

        loadingDialog = initLoadingDialog();
        // The spinner is shown before any request and is hidden by the callback when a request
        // fails or a profile arrives.
        showProgressDialog();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView logoTheme = toolbar.findViewById(R.id.logo_icon);
        toolbar.setTitle("");
        logoTheme.setImageResource(TopHeaderUtil.getTopHeader());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        logoTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goToTrade(ShareHolderActivity.this);
            }
        });
        setSupportActionBar(toolbar);
        // setUpView reads the country code through stockRadarsAPI, so it must run after that field
        // is assigned. It also binds txtFollow, which the listener below needs.
        setUpView();

        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // The callback is registered before any request is sent, so every reply from this model
        // reaches mRequestCallBack.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        txtFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen by the label's exact text: "Follow" sends a follow
                // request, "Following" sends an unfollow, and any other text does nothing. Both
                // branches parse the id from shareholderProfile, so they depend on the feed having
                // loaded.
                if (txtFollow.getText().toString().equals("Follow")){
                    try {
                        stockRadarsRequestModel.requestFollowShareHolder(Integer.valueOf(shareholderProfile.getId()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else if (txtFollow.getText().toString().equals("Following")){
                    try {
                        stockRadarsRequestModel.requestUnFollowShareHolder(Integer.valueOf(shareholderProfile.getId()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // getInt returns 0 for a key missing from the extras.
        Bundle extras = getIntent().getExtras();
        shareHolderId = extras.getInt("ID");
        position = extras.getInt("POSITION");
        groupPosition = extras.getInt("GROUP_POSITION");

        try {
            // mRequestCallBack handles the reply, matched by the api name
            // requestShareholderProfileFeed.
            stockRadarsRequestModel.requestShareholderProfileFeed(shareHolderId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setUpView (){
        txtLastUpdate = findViewById(R.id.txtLastUpdate);
        pagerProfile = findViewById(R.id.pagerProfile);
        pagerPortfolio = findViewById(R.id.pagerPortfolio);
        topIndicator = findViewById(R.id.topIndicator);
        downIndicator = findViewById(R.id.downIndicator);
        txtRanking = findViewById(R.id.txtRanking);
        txtFollow = findViewById(R.id.txtFollow);
        imgProfileIcon = findViewById(R.id.imgProfileIcon);
        imgProfile = findViewById(R.id.imgProfile);
        txtNo = findViewById(R.id.txtNo);
        profile_layout = findViewById(R.id.profile_layout);
        txtNoData = findViewById(R.id.txtNoData);
        txtFollowCount = findViewById(R.id.txtFollowCount);
        txtViewCount = findViewById(R.id.txtViewCount);

        // Theme errors are printed and ignored, so the screen still opens with default fonts.
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Follower and view counts stay visible only when the country code is exactly "th".
        if (!stockRadarsAPI.getCountryCode().equals("th")) {
            txtFollowCount.setVisibility(View.GONE);
            txtViewCount.setVisibility(View.GONE);
        }
    }

    private void applyTheme(){
        AutofitHelper.create(txtLastUpdate);
        txtLastUpdate.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        txtRanking.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        txtFollow.setTypeface(Typeface.createFromAsset(getAssets(),  getString(R.string.font_eng2)));
        txtNo.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        txtFollowCount.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        txtViewCount.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

    }

    /**
     * A single callback serves the feed, follow and unfollow requests and dispatches on apiName.
     * Any failure returns early, so the branches below only see successful replies.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String apiName, boolean isSuccess, String responseMessage, Object objResponse) {
            if (!isSuccess){
                try {
                    hideProgressDialog();
                    // A message containing "Not found" shows the no-data label instead of an error
                    // dialog. Exceptions raised while reporting are swallowed.
                    if (responseMessage.contains("Not found")){
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    else {
                        ErrorDialog.showDialog(ShareHolderActivity.this, getString(R.string.ERROR_TITLE), responseMessage);
                    }
                }
                catch (Exception ignored){

                }
                return;
            }

            if (apiName.equals("requestShareholderProfileFeed")){

                shareholderProfile = (ShareholderProfile) objResponse;

                if (shareholderProfile != null){

                    profileAdapter = new ShareholderProfilePagerAdapter(getSupportFragmentManager());
                    portfolioAdapter = new ShareholderProfilePortfolioAdapter(getSupportFragmentManager());
                    institutionAdapter = new InstitutionProfilePortfolioAdapter(getSupportFragmentManager());


                    txtLastUpdate.setText(getResources().getString(R.string.LAST_UPDATE)+ " " + shareholderProfile.getUpdate());
                    txtFollowCount.setText(shareholderProfile.getFollow_count() + " followers");
                    txtViewCount.setText(shareholderProfile.getView_count() + " views");
                    // checkNull returns the rank text unchanged and, for a numeric rank, also
                    // writes its ordinal into txtNo.
                    txtRanking.setText(checkNull(shareholderProfile.getRank(), txtNo));
                    TopShareholder.INSTANCE.CheckFollow(shareholderProfile.getFollowing(),txtFollow);
                    // The drawable is looked up by using the position string as a resource name.
                    // getIdentifier returns 0 when no drawable has that name.
                    int resId = getResources().getIdentifier(shareholderProfile.getPosition()+"", "drawable", getPackageName());
                    imgProfileIcon.setImageResource(resId);

                    int placeHolder = R.drawable.sector_placeholder;
                    // The sector banner URL joins the image base URL with the profile's top
                    // sector. The placeholder shows while the image loads and stays if loading
                    // fails.
                    Picasso.with(ShareHolderActivity.this).load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/sector/sector"+shareholderProfile.getTopsector()+"_iphone.png")
                            .placeholder(placeHolder)
                            .error(placeHolder)
                            .into(profile_layout);

                    // An offscreen limit of 2 keeps up to two pages on each side of the current
                    // one alive.
                    pagerProfile.setAdapter(profileAdapter);
                    pagerProfile.setOffscreenPageLimit(2);

                    int placeHolderImage;

                    // Institution profiles use the institution portfolio adapter with 3 offscreen
                    // pages and an institution placeholder. Every other position uses the
                    // shareholder adapter with 4.
                    if (shareholderProfile.getPosition().equals("institution")){
                        placeHolderImage = R.drawable.ic_instutition_placeholder;
                        pagerPortfolio.setAdapter(institutionAdapter);
                        pagerPortfolio.setOffscreenPageLimit(3);
                    }
                    else {
                        placeHolderImage = R.drawable.ic_profile_placeholder;
                        pagerPortfolio.setAdapter(portfolioAdapter);
                        pagerPortfolio.setOffscreenPageLimit(4);
                    }

                    Picasso.with(ShareHolderActivity.this)
                            .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + shareholderProfile.getId() + ".jpg")
                            .transform(new CropCircleTransformation())
                            .placeholder(placeHolderImage)
                            .into(imgProfile);


                    // The top indicator is attached only when info is non-empty, so an empty info
                    // shows no dots over the profile pager.
                    if (!shareholderProfile.getInfo().equals("")){
                        topIndicator.setViewPager(pagerProfile);
                    }
                    downIndicator.setViewPager(pagerPortfolio);

                    hideProgressDialog();
                    txtNoData.setVisibility(View.INVISIBLE);
                }
                else {
                    txtNoData.setVisibility(View.VISIBLE);
                }

            }
            else if (apiName.equals("requestFollowShareholder")){
                Follow follow = (Follow) objResponse;
                // CheckFollowStatus sets the label from the returned status, which the next tap
                // and returnResultShareholder read back.
                TopShareholder.INSTANCE.CheckFollowStatus(follow.getStatus(), txtFollow,"requestFollowShareholder");
                // The new follow state is copied into SurNameProfileTwo's member list at the
                // position from the intent, but only when that list exists.
                if (SurNameProfileTwo.getMembers() != null){
                    SurNameProfileTwo.getMembers().get(position).setFollowing(true);
                }
            }
            else if (apiName.equals("requestUnFollowShareholder")){
                Follow follow = (Follow) objResponse;
                TopShareholder.INSTANCE.CheckFollowStatus(follow.getStatus(), txtFollow,"requestUnFollowShareholder");
                if (SurNameProfileTwo.getMembers() != null){
                    SurNameProfileTwo.getMembers().get(position).setFollowing(false);
                }
            }
        }
    };

    /**
     * "N/A" is returned unchanged and txtNo is left as it was. Any other value is parsed from the
     * static profile's rank, not from the parameter, and its ordinal goes to txtNo. For example,
     * "3" puts the ordinal of 3 into txtNo and returns "3". Non-numeric text throws
     * NumberFormatException.
     */
    public static String checkNull(String rank,TextView txtNo){
        if (rank.equals("N/A")){
            return rank;
        }
        else {
            txtNo.setText(TopShareholder.INSTANCE.ordinal(Integer.valueOf(shareholderProfile.getRank())));
        }
        return rank;
    }

    public static ShareholderProfile getShareholderProfile() {
        return shareholderProfile;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's back arrow arrives as android.R.id.home and is routed through
        // onBackPressed, so the result is still set.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Exceptions from showing the dialog are printed and ignored.
     */
    private void showProgressDialog(){
        try {
            loadingDialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismiss errors are printed and ignored, so repeated calls from the callback do not crash.
     */
    public void hideProgressDialog(){
        try {
            loadingDialog.dismiss();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public ProgressDialog initLoadingDialog(){
        // The user can cancel the spinner with back or by touching outside it.
        ProgressDialog pdialog = new ProgressDialog(this,R.style.MyDialogTheme);
        pdialog.setCancelable(true);
        pdialog.setCanceledOnTouchOutside(true);
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return pdialog;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_appcompat_empty, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_empty);

        // The menu icon is tinted transparent, so the item takes up space in the toolbar but shows
        // nothing.
        Drawable wrapDrawable = DrawableCompat.wrap(menuItem.getIcon());
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.transparent));
        menu.findItem(R.id.action_empty).setIcon(wrapDrawable);

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back is overridden to set the activity result. returnResultShareholder finishes the activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        returnResultShareholder();
    }

    /**
     * IS_FOLLOW is false only when the label reads exactly "Follow". Any other text, "Following"
     * included, reports true. The result code is always RESULT_OK.
     */
    private void returnResultShareholder(){
        Intent output = new Intent();
        output.putExtra("SHAREHOLDER_ID",shareHolderId);
        if (txtFollow.getText().toString().equals("Follow")){
            output.putExtra("IS_FOLLOW",false);
        }
        else {
            output.putExtra("IS_FOLLOW",true);
        }
        setResult(RESULT_OK, output);
        finish();
    }

}
