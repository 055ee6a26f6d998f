/*
 * Shows one stock's quote screen with three tabs: realtime price, insight and timeline. Each tab
 * lives in its own container that is shown or hidden rather than swapped. onCreate takes the
 * symbol from the intent into the shared StockRadarsAPI singleton and looks up its stock detail.
 * It then picks the fragments for the realtime and insight containers from the stock type and the
 * country code. setPagerAndRadioButton is the one place that switches tabs: it restyles the
 * buttons, toggles container visibility and starts or stops the realtime fragment's stock updates.
 * onResume and onPause open and close the socket and header work, and choosing another symbol
 * restarts the activity with it.
 */
package com.meltatra.stockradars.QuoteV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteInter.QuoteInterInsiderFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightStockList.InsightStockListFragment;
import com.meltatra.stockradars.QuoteV2.RealTime.IndexRealtimeFragment;
import com.meltatra.stockradars.QuoteV2.RealTime.RealTimeFragment;
import com.meltatra.stockradars.QuoteV2.TimeLine.TimeLineFragment;
import com.meltatra.stockradars.QuoteWDW.Insight.WDWInsightFragment;
import com.meltatra.stockradars.QuoteWDW.Realtime.WDWRealTimeFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.RightMenuNavigationDrawerFragment;
import com.meltatra.stockradars.SearchableActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2F;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.IndexFeed.IndexFeedFragment;
import com.meltatra.stockradars.View.NewsFeedSetView;
import com.meltatra.stockradars.View.QuoteHeadView;
import com.meltatra.stockradars.View.TopHeaderUtil;

import de.greenrobot.event.EventBus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import me.grantland.widget.AutofitHelper;

/**
 * Acts as the right drawer's callback target and as the index feed's listener; symbol picks from
 * search arrive through the overridden onSymbolSelected.
 */
public class NewQuoteActivity extends SearchableActivity implements RightMenuNavigationDrawerFragment.RightMenuNavigationDrawerCallbacks, NewsFeedSetView.NewsFeedSetViewInterface {

    /**
     * Bound in setUpView; every tab switch touches these views, so setUpView must run before any
     * of it.
     */
    QuoteHeadView quoteHeadView;
    RelativeLayout realtime_container, fundamental_container, timeline_container;
    RadioButton radioRealTime, radioFundamental, radioTimeLine;

    /**
     * Type codes steer every fragment choice: V and W use the warrant fragments, MK and SE the
     * index fragments, and any other type the regular stock ones.
     */
    ITStockDetail stockDetail;

    /**
     * These fragments are built with the activity; only the ones committed in onCreate are shown.
     * setPagerAndRadioButton repeats the same type test so it calls the attached one.
     */
    final InsightFragment insightFragment = new InsightFragment();
    final QuoteInterInsiderFragment quoteInsiderFragment = new QuoteInterInsiderFragment();
    final TimeLineFragment timeLineFragment = new TimeLineFragment();

    final IndexRealtimeFragment realTimeIndexFragment = new IndexRealtimeFragment();

    final WDWRealTimeFragment wdwRealTimeFragment =new WDWRealTimeFragment();

    final WDWInsightFragment wdwInsightFragment =new WDWInsightFragment();

    /**
     * Sizes radioArr; tab index 0 is realtime, 1 is insight and 2 is timeline.
     */
    int NUM_PAGE = 3;
    /**
     * Starts at 0, so with no pending notification message the realtime tab opens first.
     */
    int currentItem;
    RadioButton[] radioArr = new RadioButton[NUM_PAGE];
    /**
     * Cleared after the insight tab is first shown, so scrollToTop runs once per activity.
     */
    boolean firstrun = true;
    /**
     * Default bus; the timeline button posts a Timeline command on it.
     */
    EventBus mBus = EventBus.getDefault();
    IndexFeedFragment indexFeedFragment = new IndexFeedFragment();

    /**
     * Created in onCreate rather than here because newInstance needs the shown symbol.
     */
    RealTimeFragment realTimeFragment;

    StockRadarsAPI stockRadarsAPI;




    InsightStockListFragment insightStockListFragment;

    /**
     * Stays empty when no SYMBOL extra is given; onResume passes it to the header view as is.
     */
    private String symbol = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_quote);

        Util.trackScreen(this, FirebaseAnalytics.getInstance(this), "Quote");

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // The shared showing symbol changes only when the extra exists. Without it, stockDetail
        // and the fragments use whatever symbol StockRadarsAPI already holds.
        if (getIntent().getStringExtra("SYMBOL") != null) {
            symbol = getIntent().getStringExtra("SYMBOL");

            stockRadarsAPI.INSTANCE.setIsShowingSymbol(getIntent().getStringExtra("SYMBOL"));
            Util.trackEvent("quote");
        }

        // stockDetail is read with getType throughout onCreate and every tab switch.
        stockDetail = stockRadarsAPI.getStockBySymbol(stockRadarsAPI.INSTANCE.getIsShowingSymbol());


        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        final ImageView iconHeader = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setTitle("");
        iconHeader.setImageResource(TopHeaderUtil.getTopHeader());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        // Tapping the header logo hands off to Util.goToTrade.
        iconHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.goToTrade(NewQuoteActivity.this);
            }
        });

        setSupportActionBar(toolbar);

        mNavigationDrawerFragment_right = (RightMenuNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_right);

        mFragmentContainerView_right = findViewById(R.id.navigation_drawer_right);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Built here, after the showing symbol is settled, so the list is for the current symbol.
        insightStockListFragment = InsightStockListFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol());


        // setUpView comes first because addRadioButtonToArray copies the radio fields it assigns;
        // swapped, the array would hold nulls.
        setUpView();
        addRadioButtonToArray();


        // Outside Thailand the first tab is a price table, so its label changes.
        if(!stockRadarsAPI.getCountryCode().equals("th")){
            radioRealTime.setText(getString(R.string.PRICE_TABLE));
        }


        radioRealTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentItem = 0;
                setPagerAndRadioButton(currentItem);
                Util.trackEvent("quote_tab_realtime");
            }
        });

        radioFundamental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentItem = 1;
                setPagerAndRadioButton(currentItem);

                Util.trackEvent("quote_tab_insight");
            }
        });

        radioTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Timeline command is posted before the tab switch, so bus subscribers hear it
                // as the timeline container appears.
                MessageF2F msg = new MessageF2F();
                msg.setCommand("Timeline");
                mBus.post(msg);

                currentItem = 2;
                setPagerAndRadioButton(currentItem);

                Util.trackEvent("quote_tab_timeline");
            }
        });


        realTimeFragment = RealTimeFragment.newInstance(StockRadarsAPI.INSTANCE.getIsShowingSymbol());

        // Example: type "SE" fails the V/W test, passes MK/SE, and gets realTimeIndexFragment;
        // type "S" would fall through to realTimeFragment.
        FragmentTransaction realtimeTransaction = getSupportFragmentManager().beginTransaction();
        if (stockDetail.getType().equals("V")||stockDetail.getType().equals("W")) {
            realtimeTransaction.replace(R.id.realtime_container, wdwRealTimeFragment);

        } else {
            if (stockDetail.getType().equals("MK") || stockDetail.getType().equals("SE")) {
                realtimeTransaction.replace(R.id.realtime_container, realTimeIndexFragment);

            } else {
                realtimeTransaction.replace(R.id.realtime_container, realTimeFragment);
            }
        }
        // Each of the three transactions goes on the back stack; onBackPressed calls finish after
        // super, so one back press still closes the screen.
        realtimeTransaction.addToBackStack(null);
        realtimeTransaction.commit();

        FragmentTransaction fundamentalTransaction = getSupportFragmentManager().beginTransaction();
        // Only Thailand splits by type. Example: a Thai "W" stock gets wdwInsightFragment, and a
        // Thai "MK" stock gets insightStockListFragment with the tab relabelled. Any other country
        // always gets quoteInsiderFragment.
        if((stockRadarsAPI.getCountryCode().equals("th"))){
            if(stockDetail!=null && stockDetail.getType().equals("V")){
                fundamentalTransaction.replace(R.id.fundamental_container, wdwInsightFragment);
            }else if(stockDetail!=null && stockDetail.getType().equals("W")){
                fundamentalTransaction.replace(R.id.fundamental_container, wdwInsightFragment);
            }else{
                if (stockDetail.getType().equals("MK") || stockDetail.getType().equals("SE")) {
                    radioFundamental.setText(getResources().getString(R.string.INSIGHT_STOCK));
                    fundamentalTransaction.replace(R.id.fundamental_container, insightStockListFragment);
                } else {
                    fundamentalTransaction.replace(R.id.fundamental_container, insightFragment);
                }
            }
        }else {
            fundamentalTransaction.replace(R.id.fundamental_container, quoteInsiderFragment);
        }
        fundamentalTransaction.addToBackStack(null);
        fundamentalTransaction.commit();


        // The timeline container holds the same fragment for every stock type and country.
        FragmentTransaction timelineTransaction = getSupportFragmentManager().beginTransaction();
        timelineTransaction.replace(R.id.timeline_container, timeLineFragment);
        timelineTransaction.addToBackStack(null);
        timelineTransaction.commit();


        // A pending notification message picks the opening tab. "insight:timeline" (any case) is
        // tested first and opens tab 2; otherwise any message containing "Insight" opens tab 1.
        // Both wait 1500 ms and then clear the message so a later quote screen does not reopen it.
        if (stockRadarsAPI.getGcmMessage().equalsIgnoreCase("insight:timeline")) {
            currentItem = 2;
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPagerAndRadioButton(currentItem);
                    stockRadarsAPI.setGcmMessage("");
                }
            }, 1500);

        } else if(stockRadarsAPI.getGcmMessage().contains("Insight")) {
            currentItem = 1;
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPagerAndRadioButton(currentItem);
                    stockRadarsAPI.setGcmMessage("");
                }
            }, 1500);

        } else{
            // Posting to the decor view runs the switch after the current layout pass; this path
            // leaves the stored message untouched.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    setPagerAndRadioButton(currentItem);
                }
            });
        }
    }

    /**
     * Valid positions are 0 to 2. The button loop runs for any value, but another position would
     * leave every button unselected and change no container.
     */
    private void setPagerAndRadioButton(int position) {

        // Example: position 1 selects radioFundamental and unselects radioRealTime and
        // radioTimeLine.
        for (int i = 0; i < radioArr.length; i++) {

            if (i == position) {
                setRadioButtonSelected(radioArr[i]);
            } else {
                setRadioButtonUnSelected(radioArr[i]);
            }
        }

        // Showing the realtime tab registers the attached realtime fragment for live updates; the
        // other two branches unregister it.
        if (position==0){
            realtime_container.setVisibility(View.VISIBLE);
            timeline_container.setVisibility(View.GONE);
            fundamental_container.setVisibility(View.GONE);

            if (stockDetail.getType().equals("V")||stockDetail.getType().equals("W")) {
                wdwRealTimeFragment.realTimeRegisterStock();
            } else {
                if (stockDetail.getType().equals("MK") || stockDetail.getType().equals("SE")) {
                    realTimeIndexFragment.realTimeRegisterStock();
                } else {
                    realTimeFragment.realTimeRegisterStock();
                }
            }

        } else if (position==1){
            fundamental_container.setVisibility(View.VISIBLE);

            // The insight page is scrolled to the top only the first time tab 1 is shown. In
            // Thailand an MK, SE, V or W stock skips this because its container holds
            // insightStockListFragment or wdwInsightFragment, not insightFragment.
            if (firstrun){
                if((stockRadarsAPI.getCountryCode().equals("th"))){
                    if(!stockDetail.getType().equals("MK") && !stockDetail.getType().equals("SE")
                            && !stockDetail.getType().equals("V") && !stockDetail.getType().equals("W")){
                        insightFragment.scrollToTop();
                    }

                }else {
                    quoteInsiderFragment.scrollToTop();
                }
                firstrun = false;
            }

            timeline_container.setVisibility(View.GONE);
            realtime_container.setVisibility(View.GONE);

            // Updates are stopped while the realtime container is hidden, chosen by the same type
            // test used when it was attached.
            if (stockDetail.getType().equals("V")||stockDetail.getType().equals("W")) {
                wdwRealTimeFragment.realTimeUnRegisterStock();
            } else {
                if (stockDetail.getType().equals("MK") || stockDetail.getType().equals("SE")) {
                    realTimeIndexFragment.realTimeUnRegisterStock();
                } else {
                    realTimeFragment.realTimeUnRegisterStock();
                }
            }

        }else if(position==2){
            // Leaving for the timeline also unregisters realtime updates, matching the insight
            // branch.
            realtime_container.setVisibility(View.GONE);
            fundamental_container.setVisibility(View.GONE);
            timeline_container.setVisibility(View.VISIBLE);

            if (stockDetail.getType().equals("V")||stockDetail.getType().equals("W")) {
                wdwRealTimeFragment.realTimeUnRegisterStock();
            } else {
                if (stockDetail.getType().equals("MK") || stockDetail.getType().equals("SE")) {
                    realTimeIndexFragment.realTimeUnRegisterStock();
                } else {
                    realTimeFragment.realTimeUnRegisterStock();
                }
            }
        }
    }

    /**
     * Also places the index feed in newfeed_view and sets this activity as its listener. Outside
     * Thailand the feed's frame is hidden, though the fragment is still committed.
     */
    private void setUpView(){
        quoteHeadView = (QuoteHeadView) findViewById(R.id.headview);
        realtime_container = (RelativeLayout) findViewById(R.id.realtime_container);
        fundamental_container = (RelativeLayout) findViewById(R.id.fundamental_container);
        timeline_container = (RelativeLayout) findViewById(R.id.timeline_container);
        radioRealTime = (RadioButton) findViewById(R.id.radioRealTime);
        radioFundamental = (RadioButton) findViewById(R.id.radioFundamental);
        radioTimeLine = (RadioButton) findViewById(R.id.radioTimeLine);
        FrameLayout mNewsFeedView = (FrameLayout) findViewById(R.id.newfeed_view);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.newfeed_view, indexFeedFragment)
                .commit();
        indexFeedFragment.setNewsFeedSetViewListener(this);
        applyTheme();
        
        if(!stockRadarsAPI.getCountryCode().equals("th")){
            mNewsFeedView.setVisibility(View.GONE);
        }
    }

    /**
     * Autofit shrinks the insight button's text to fit its width; all three buttons load the same
     * asset font.
     */
    private void applyTheme() {
        AutofitHelper.create(radioFundamental);
        radioRealTime.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioFundamental.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioTimeLine.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
    }

    /**
     * Array slots follow the tab numbers passed by the click handlers to setPagerAndRadioButton.
     */
    private void addRadioButtonToArray() {
        //Set radioButton to Arr;
        radioArr[0] = radioRealTime;
        radioArr[1] = radioFundamental;
        radioArr[2] = radioTimeLine;
    }

    /**
     * The selected tab uses the search menu's selected text and background colours; unselected
     * tabs use white text.
     */
    private void setRadioButtonSelected(RadioButton rad) {
        rad.setTextColor(ContextCompat.getColor(NewQuoteActivity.this, R.color.theme_search_menu_selected_text));
        rad.setBackgroundColor(ContextCompat.getColor(NewQuoteActivity.this, R.color.theme_search_menu_selected_bg));

    }

    private void setRadioButtonUnSelected(RadioButton rad) {
        rad.setTextColor(ContextCompat.getColor(NewQuoteActivity.this, R.color.white));
        rad.setBackgroundColor(ContextCompat.getColor(NewQuoteActivity.this, R.color.theme_search_menu_unselected_bg));

    }

    /**
     * The settings item is consumed with no action; the toolbar back arrow finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Symbols not found in the stock data zip are ignored. A found one becomes the shared showing
     * symbol, and the activity restarts so onCreate rebuilds the fragments for the new stock's
     * type.
     */
    @Override
    public void onSymbolSelected(final String symbolName) {

        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbolName)) {
            stockRadarsAPI.setIsShowingSymbol(symbolName);
            Intent intent = new Intent(NewQuoteActivity.this, NewQuoteActivity.class);
            intent.putExtra("SYMBOL", stockRadarsAPI.getIsShowingSymbol());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reloads stock data from cache when it is not alive, then checks the socket, which onPause
     * closes completely. The header view's resume and symbol are driven here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;

        } catch (Exception e) {

        }

        if (stockRadarsAPI.isDataStockAlive()==false) {
            stockRadarsAPI.requestDataStockFromCache();
        }

        stockRadarsAPI.checkIsSocketConnected();
        quoteHeadView.setSymbol(symbol);
        quoteHeadView.onFakeResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        quoteHeadView.onFakePause();
        stockRadarsAPI.closeSocketCompletely();
    }

    /**
     * Sets the destination before starting MainActivity. CLEAR_TOP with SINGLE_TOP reuses an
     * existing MainActivity and drops activities above it.
     */
    @Override
    public void onIconClick() {
        stockRadarsAPI.setDestination("MarketOverView");
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        MenuInflater inflater = getMenuInflater();
        // Only the white-label build in Thailand gets the menu with a filter item; either menu has
        // a search item, whose icon is tinted.
        if (Util.isWhiteLabelUpCore()&&stockRadarsAPI.getCountryCode().equals("th")) {
            inflater.inflate(R.menu.main_appcompat, menu);
        } else {
            inflater.inflate(R.menu.main_appcompat_without_filter, menu);
        }

        Drawable searchIcon = DrawableCompat.wrap(menu.findItem(R.id.action_search).getIcon());
        DrawableCompat.setTint(searchIcon, ContextCompat.getColor(this, R.color.theme_menu_icon_color));
        menu.findItem(R.id.action_search).setIcon(searchIcon);
        return true;
    }

    /**
     * In the white-label Thailand case the filter item takes the search icon and the search item
     * takes the portfolio icon; otherwise the filter is hidden. If a lookup throws, the catch
     * shows the filter with the search icon only when that item exists.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            if (Util.isWhiteLabelUpCore()&&stockRadarsAPI.getCountryCode().equals("th")) {
                menu.findItem(R.id.action_filter).setVisible(true);
                menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_search);
                menu.findItem(R.id.action_search).setIcon(R.drawable.ic_portfolio_without_search);
            } else {
                menu.findItem(R.id.action_filter).setVisible(false);
            }
        } catch (Exception e) {
            if (menu.findItem(R.id.action_filter) != null) {
                menu.findItem(R.id.action_filter).setVisible(true);
                menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_search);
            }
        }
        return true;
    }

    private AlertDialog myAlertDialog;

    /**
     * Offers the radar store or the free version. The store button starts NewRadarStoreActivity in
     * a new task, while the free button adds nothing beyond the dialog's own dismissal.
     */
    public void showPurchaseRadars() {

        final String numPortStr = getString(R.string.PLEASE_PURCHASE_RADARS);

        myAlertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(numPortStr)
                .setPositiveButton(
                        getResources().getString(R.string.GO_TO_STORE),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(NewQuoteActivity.this, NewRadarStoreActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                )
                .setNegativeButton(
                        getResources().getString(R.string.TRY_FREE_VERSION),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();
        // Any exception thrown by show is swallowed, so the dialog may simply not appear.
        if (!myAlertDialog.isShowing()) {
            try {
                myAlertDialog.show();
            } catch (Exception e) {
            }
        }

    }

}
