/*
 * Shows one stock's quote screen: a header view above two swipeable pagers, a top one with chart
 * pages and a bottom one with detail pages, each with its own row of dot indicators. onCreate
 * reads the user type from the StockRadarsAPI singleton to choose the page counts: 2 and 9 for
 * "realtime" or "ais" users, otherwise 1 and 4. The adapters and the dot arrays are both sized
 * from those counts, so a page position can index its dot directly. onResume and onPause pair up
 * EventBus registration, header resume and pause, the keep-screen-on flag and the socket. Picking
 * another symbol from the drawer reopens this screen for that symbol.
 */
package com.meltatra.stockradars.Quote;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.Quote.CompanyDocument.CompanyDocumentFragment;
import com.meltatra.stockradars.Quote.QuoteBidOffer.QuoteBidOfferMvpFragment;
import com.meltatra.stockradars.Quote.QuoteCandleChart.QuoteCandleChartFragment;
import com.meltatra.stockradars.Quote.QuoteFundamental.QuoteFundamentalFragment;
import com.meltatra.stockradars.Quote.QuoteIntraday.QuoteIntradayMvpFragment;
import com.meltatra.stockradars.Quote.QuoteIntradayChart.QuoteIntradayChartFragmet;
import com.meltatra.stockradars.Quote.QuoteLastExecute.QuoteLastExecute;
import com.meltatra.stockradars.Quote.QuoteOnradars.QuoteOnradarsFragment;
import com.meltatra.stockradars.Quote.QuotePriceVisualizer.PriceVisualizerFragment;
import com.meltatra.stockradars.Quote.QuoteVolumeBuySell.QuoteVolumeBuySellMvpFragment;
import com.meltatra.stockradars.Quote.QuoteVolumeByPrice.QuoteVolumeByPriceFragment2;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RightMenuNavigationDrawerFragment;
import com.meltatra.stockradars.SearchableActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageKeepScreen;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.QuoteHeadView;
import com.meltatra.stockradars.View.TopHeaderUtil;

import de.greenrobot.event.EventBus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Both adapters read mSymbol and the dot counts when the pager asks for them, so onCreate must set
 * those fields before it attaches the adapters.
 */
public class QuoteActivity extends SearchableActivity implements RightMenuNavigationDrawerFragment.RightMenuNavigationDrawerCallbacks {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to the views
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    SectionsPagerBotAdapter mSectionsPagerBotAdapter;
    QuoteHeadView quoteHeadView;
    ViewPager mViewPagerTop;
    ViewPager mViewPagerBot;
    LinearLayout dotsLayoutTop;
    LinearLayout dotsLayoutBot;
    public String[] strings;
    public Typeface tf;
    boolean checkFirst = true;
    private TextView[] dotsTop;
    private TextView[] dotsBot;
    /**
     * These are defaults only. onCreate overwrites both from the user type before any array or
     * adapter uses them, and each adapter's getCount returns the matching value, so pages and dots
     * stay in step.
     */
    private int dotsCountTop = 2;
    private int dotsCountBot = 9;
    /**
     * Replaced in onCreate by the symbol the API reports as being shown. Each page fragment is
     * built from whatever value this holds when the pager first requests that page.
     */
    private String mSymbol = "PTT";
    private boolean isStayAwake = false;
    private StockRadarsAPI stockRadarsAPI;
    private ActionBar actionBar;
    private StockRadarsRequestModel requestModel;
    EventBus mBus = EventBus.getDefault();
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every top dot to dark grey, then highlights the selected one. Position stays
            // below dotsCountTop because the top adapter reports that same count.
            for (int i = 0; i < dotsCountTop; i++) {
                dotsTop[i].setTextColor(Color.DKGRAY);
            }
            dotsTop[position].setTextColor(getResources().getColor(R.color.boulder));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    ViewPager.OnPageChangeListener viewPagerBotPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Same recolouring as the top pager, bounded by dotsCountBot, which the bottom adapter
            // also returns as its count.
            for (int i = 0; i < dotsCountBot; i++) {
                dotsBot[i].setTextColor(Color.DKGRAY);
            }
            dotsBot[position].setTextColor(getResources().getColor(R.color.boulder));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote2);

        // ADJUST_NOTHING keeps the layout from resizing or panning when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // Requests on this model report failures through mRequestCallBack, which shows an error
        // dialog.
        requestModel.setOnRequestCallBack(mRequestCallBack);
        // "realtime" and "ais" users get 2 chart pages and 9 detail pages, and any other user type
        // gets 1 and 4. These counts match the branches in both adapters' getItem.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("realtime")||stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("ais")) {
            dotsCountTop=2;
            dotsCountBot=9;
        }else{
            dotsCountTop=1;
            dotsCountBot=4;
        }
        // This must run before the adapters are created, since every page fragment takes its
        // symbol from mSymbol.
        mSymbol = stockRadarsAPI.getIsShowingSymbol();
        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logo = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");

        // The logo image comes from TopHeaderUtil, and tapping the logo leads to trading through
        // Util.goToTrade.
        logo.setImageResource(TopHeaderUtil.getTopHeader());

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goToTrade(QuoteActivity.this);
            }
        });
        setSupportActionBar(toolbar);

        // get right menu fragment
        mNavigationDrawerFragment_right = (RightMenuNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_right);
        // get right menu view
        mFragmentContainerView_right = findViewById(R.id.navigation_drawer_right);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        // Set up the right drawer.
        setUp();

        tf = Util.getEngTypeface(this);

        quoteHeadView = (QuoteHeadView) findViewById(R.id.headview);
        // Create the adapters that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mSectionsPagerBotAdapter = new SectionsPagerBotAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPagerTop = (ViewPager) findViewById(R.id.pager_top);
        mViewPagerBot = (ViewPager) findViewById(R.id.pager_bot);

        dotsLayoutTop = (LinearLayout) findViewById(R.id.viewPagerCountDotsTop);
        dotsLayoutBot = (LinearLayout) findViewById(R.id.viewPagerCountDotsBot);

        //init loadingDialog
        loadingDialog = initLoadingDialog();

        dotsTop = new TextView[dotsCountTop];

        // One layout params object with 1 px side margins is shared by every top and bottom dot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 0, 1, 0);
        for (int i = 0; i < dotsCountTop; i++) {

            dotsTop[i] = new TextView(this);
            // Each dot is an HTML entity rendered as a single glyph at text size 20.
            dotsTop[i].setText(Html.fromHtml("&#8226;"));
            dotsTop[i].setTextSize(20);
            dotsTop[i].setGravity(Gravity.CENTER);
            dotsTop[i].setLayoutParams(params);
            dotsTop[i].setTextColor(Color.DKGRAY);
            dotsLayoutTop.addView(dotsTop[i]);
            // With a single top page the lone dot is hidden, since there is nothing to swipe
            // between. The check runs on each pass but only matters when the loop makes one pass.
            if (dotsCountTop==1){
                dotsTop[0].setVisibility(View.GONE);
            }

        }

        // Highlights the first dot to match current item 0. The listener only recolours dots on
        // later page changes, so this initial highlight has to be set by hand.
        dotsTop[0].setTextColor(getResources().getColor(R.color.boulder));



        mViewPagerTop.setAdapter(mSectionsPagerAdapter);
        mViewPagerTop.setCurrentItem(0);
        mViewPagerTop.addOnPageChangeListener(viewPagerPageChangeListener);


        // Bottom dots are never hidden, even when there are only 4 pages.
        dotsBot = new TextView[dotsCountBot];

        for (int i = 0; i < dotsCountBot; i++) {
            dotsBot[i] = new TextView(this);
            dotsBot[i].setText(Html.fromHtml("&#8226;"));
            dotsBot[i].setTextSize(20);
            dotsBot[i].setLayoutParams(params);
            dotsBot[i].setGravity(Gravity.CENTER_VERTICAL);
            dotsBot[i].setTextColor(Color.DKGRAY);
            dotsLayoutBot.addView(dotsBot[i]);


        }
        dotsBot[0].setTextColor(getResources().getColor(R.color.boulder));

        mViewPagerBot.setCurrentItem(0);
        mViewPagerBot.addOnPageChangeListener(viewPagerBotPageChangeListener);


        // Asks the API to pull market data. The bottom pager's adapter is attached only after this
        // call, while its current item and listener were set just above.
        stockRadarsAPI.pullMarket();

        mViewPagerBot.setAdapter(mSectionsPagerBotAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters from EventBus to match the register in onResume, so keep-screen messages are
        // handled only while the screen is in the foreground.
        mBus.unregister(this);
        quoteHeadView.onFakePause();
        // Always clears the keep-screen-on flag and fully closes the socket. onResume re-applies
        // the stay-awake preference and rechecks the socket.
        KeepScreenOff();
        stockRadarsAPI.closeSocketCompletely();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.register(this);
        quoteHeadView.onFakeResume();
        // Reads "stayawake" from the STOCKRADARS preferences, defaulting to false. When it is
        // false, the flag cleared in onPause stays cleared.
        isStayAwake = getSharedPreferences("STOCKRADARS", MODE_PRIVATE).getBoolean("stayawake", false);
        if (isStayAwake) {
            KeepScreenOn();
        }
        try {
            this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        } catch (Exception e) {
        }
        // Reloads stock data from the cache only when the API reports that its data is not alive.
        if (!stockRadarsAPI.isDataStockAlive()) {
            stockRadarsAPI.requestDataStockFromCache();
        }
        stockRadarsAPI.checkIsSocketConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        if (id == android.R.id.home) {
            // The home item, which is the back arrow set on the toolbar in onCreate, acts like the
            // back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSymbolSelected(String symbol) {
        // A symbol not found in the data stock zip is ignored without feedback.
        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbol)) {
            mDrawerLayout.closeDrawers();
            mSymbol = symbol;
            // After 1500 ms, opens a fresh quote screen for the chosen symbol and finishes this
            // one. This screen therefore does not remain under the new one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    PageNavigator.INSTANCE.gotoQuoteActivity(QuoteActivity.this, mSymbol);
                    finish();
                }
            }, 1500);
        }
    }

    /**
     * EventBus calls this on the main thread for each MessageKeepScreen posted while the activity
     * is registered, that is, between onResume and onPause.
     */
    public void onEventMainThread(MessageKeepScreen msg) {
        if (msg.isKeepScreen()) {
            KeepScreenOn();
        } else {
            KeepScreenOff();
        }
    }

    private void KeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void KeepScreenOff() {
        try {
            // Any exception from clearing the window flag is swallowed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_appcompat_without_filter, menu);
        return true;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Stores the section number as a fragment argument. onCreateView below never reads it.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragmenttest, container, false);
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Realtime and ais users get the intraday chart at position 0 and the candle chart at
            // position 1. Other users have one page, which is always the candle chart.
            if(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("realtime")||stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("ais")) {
                if (position == 1) {
                    return QuoteCandleChartFragment.newInstance(mSymbol);
                } else {
                    return QuoteIntradayChartFragmet.newInstance(mSymbol);
                }
            }else {
                return QuoteCandleChartFragment.newInstance(mSymbol);
            }
        }

        @Override
        public int getCount() {
            // This is the same count that sized dotsTop, so selected positions stay within that
            // array.
            return dotsCountTop;
        }

    }


    public class SectionsPagerBotAdapter extends FragmentPagerAdapter {

        public SectionsPagerBotAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Realtime and ais users get nine pages, from bid/offer at 0 to company documents at
            // 8. Other users get only four, from fundamental at 0 to company documents at 3.
            if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("realtime")||stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("ais")) {
                if (position == 0) {
                    return QuoteBidOfferMvpFragment.Companion.newInstance(mSymbol, "");

                } else if (position == 1) {
                    return QuoteLastExecute.newInstance(mSymbol, "");
                } else if (position == 2) {
                    return QuoteIntradayMvpFragment.Companion.newInstance(mSymbol);
                } else if (position == 3) {
                    return QuoteVolumeBuySellMvpFragment.Companion.newInstance(mSymbol);
                } else if (position == 4) {
                    return QuoteVolumeByPriceFragment2.newInstance(mSymbol, "");
                } else if (position == 5) {
                    return QuoteFundamentalFragment.newInstance(mSymbol, "");
                } else if (position == 6) {
                    return PriceVisualizerFragment.Companion.newInstance(mSymbol);
                } else if (position == 7) {
                    return QuoteOnradarsFragment.newInstance(mSymbol);
                } else if (position == 8) {
                    return CompanyDocumentFragment.newInstance(mSymbol, "");
                }
            } else {
                if (position == 0) {
                    return QuoteFundamentalFragment.newInstance(mSymbol, "");
                } else if (position == 1) {
                    return PriceVisualizerFragment.Companion.newInstance(mSymbol);
                } else if (position == 2) {
                    return QuoteOnradarsFragment.newInstance(mSymbol);
                } else if (position == 3) {
                    return CompanyDocumentFragment.newInstance(mSymbol, "");
                }
            }
            // This fallback is reached only for positions that none of the branches above cover.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return dotsCountBot;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles, so position is shown only by the dot row.
            return null;
        }
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean success, String message, Object args) {
            // Successful requests are ignored. A failure shows an error dialog with the
            // ERROR_TITLE string and the message passed to the callback.
            if (!success) {
                ErrorDialog.showDialog(QuoteActivity.this, getString(R.string.ERROR_TITLE), message);
            }
        }
    };
}
