/*
 * Hosts the app's main screen: one container that swaps between feature pages, chosen by title
 * strings that come from the two navigation drawers, intent extras, event-bus messages and a
 * destination string kept in the shared StockRadarsAPI singleton. onCreate sets up the toolbar and
 * drawers and asks for alert criteria. After the first layout pass it picks a start page and then
 * replays any deep link after a two-second delay. All page changes meet in
 * setFragmentToMainActivity, which uses tempServicename to skip a page that is already shown.
 * onPause removes most pages and onPostResume puts the last one back, while onResume/onPause also
 * pair the bus registration, keep-screen flag and socket.
 */
package com.meltatra.stockradars;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meltatra.stockradars.Alert.AlertActivity;
import com.meltatra.stockradars.Alert.AlertBigListFragment;
import com.meltatra.stockradars.Alert.SelectSymbolAlertFragment;
import com.meltatra.stockradars.BidOffer.BidOfferFragment_V2;
import com.meltatra.stockradars.Controller.FriendGetFriendFragment;
import com.meltatra.stockradars.Controller.RadarsFragment;
import com.meltatra.stockradars.Controller.Setting.SettingFragment;
import com.meltatra.stockradars.Controller.Setting.SettingSettingFragment;
import com.meltatra.stockradars.Controller.StockGridFragment;
import com.meltatra.stockradars.EServices.EServiceFragment;
import com.meltatra.stockradars.EServices.GloblexEserviceFragment;
import com.meltatra.stockradars.Favorite.FavoriteFragment;
import com.meltatra.stockradars.Inbox.InboxMvpActivity;
import com.meltatra.stockradars.KeiLive.KEiLiveFragment;
import com.meltatra.stockradars.MarketInsight.MarketInsightFragment;
import com.meltatra.stockradars.MarketMover.MVP.MVPMarketMoverFragment;
import com.meltatra.stockradars.MarketMover.MarketMoverFragment;
import com.meltatra.stockradars.MarketMover.SR.SRMarketMoverFragment;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenuMessage;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.MainListFragment;
import com.meltatra.stockradars.MarketOverView.SRMarketOverView.MarketOverViewSRFragment;
import com.meltatra.stockradars.MarketOverView.ZNetMarketOverView.MarketOverViewZNetFragment;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.OnlineService.YTOnlineServiceFragment;
import com.meltatra.stockradars.OnlineService.ZNetOnlineServiceFragment;
import com.meltatra.stockradars.Portfolio.PortfolioFragment;
import com.meltatra.stockradars.Portfolio.SearchSymbolActivity;
import com.meltatra.stockradars.Portfolio.SearchSymbolActivity2;
import com.meltatra.stockradars.Portfolio.ZNET.ZNETPortfolioFragment;
import com.meltatra.stockradars.Portfolio.ui.MainPortfolioFragment;
import com.meltatra.stockradars.Quote.QuoteFragment2;
import com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment.RadarsPageFragment;
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderActivity;
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderFragment;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.Report.ZnetReportFragment;
import com.meltatra.stockradars.ResearchAndNews.KE.ResearchAndNewsFragment;
import com.meltatra.stockradars.ResearchAndNews.KSS.KSSResearchFragment;
import com.meltatra.stockradars.ResearchAndNews.ZNET.Research.ZnetResearchFragment;
import com.meltatra.stockradars.ResearchAndNews.ZNET.ZNETNewsFragment;
import com.meltatra.stockradars.School.SchoolFragment;
import com.meltatra.stockradars.SearchMenu.SearchAllActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageA2F;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageConnectingEvent;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageKeepScreen;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.Technical.TechnicalFragment;
import com.meltatra.stockradars.Ticker.SR.SRTickerFragment;
import com.meltatra.stockradars.Ticker.SR.TickerWithoutPortFragment;
import com.meltatra.stockradars.Timeline.TimelineActivity;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.TopShareholders.TopShareholdersFragment;
import com.meltatra.stockradars.TopTrend.TopTrendFragment;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;
import com.meltatra.stockradars.YuantaSense.YuantaSensifyFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationDrawerFragment2.NavigationDrawerCallbacks,
        RightMenuNavigationDrawerFragment.RightMenuNavigationDrawerCallbacks {

    /**
     * is3Ds flag of the last drawer selection, stored so onPostResume can replay the same
     * navigation.
     */
    boolean isRadars;
    boolean firstShowMenu = true;
    private AlertDialog myAlertDialog;
    /**
     * Title of the last requested page; stays null until the first navigation, and while it is
     * null onPostResume restores nothing.
     */
    public String serviceName;
    /**
     * Title of the page now in the container, or "" after onPostResume clears it. Only branches
     * that replace the container write it, so titles that launch an activity, open a browser or
     * show a dialog can be chosen again and again.
     */
    private String tempServicename = "";
    /**
     * Count passed with the last drawer selection; it becomes the favourite page's stock_count
     * argument or the radar index.
     */
    public int stockcount;
    public ProgressDialog loadingDialog;

    // firebase analytics
    FirebaseAnalytics mFirebaseAnalytics;

    private CharSequence mTitle;
    public ArrayList<ITStockDetail> stocklist;
    private StockRadarsAPI stockRadarsAPI;

    /**
     * Filled from the "Quote" and "OPERATION" extras. Bundle.getString returns null for a missing
     * key, which is why every deep-link test below checks for null first.
     */
    private String deeplinkSymbol = "";
    private String deeplinkOperation = "";

    private Bundle sevedState;
    private String fragmentParam1 = "";

    /**
     * Tag given to most pages so onBackPressed can find the current one. The market-overview
     * landing list uses "LandingPage" instead, so it is not found by this tag.
     */
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";


    /**
     * Mirrors the "stayawake" preference, re-read on every onResume.
     */
    private boolean isStayAwake = false;

    /**
     * Registered in onResume and unregistered in onPause, so the onEvent handlers below only run
     * while the activity is in the foreground.
     */
    private EventBus bus = EventBus.getDefault();

    /**
     * Carries mRequestCallBack for the alert-criteria request. stockRadarsRequestModel below is
     * given mRequestCallBack2 earlier in onCreate.
     */
    private StockRadarsRequestModel request;
    StockRadarsRequestModel stockRadarsRequestModel;
    /**
     * Each page is created once per activity and reused on every visit, so a page keeps its fields
     * between selections. Pages that depend on the selection, such as radarsFragment and
     * favoriteFragment, get fresh arguments before they are committed again.
     */
    MarketOverViewZNetFragment marketOverViewZNetFragment = new MarketOverViewZNetFragment();
    MarketOverViewSRFragment marketOverViewSRFragment = new MarketOverViewSRFragment();
    MainListFragment mainListFragment = MainListFragment.Companion.newInstance();
    MarketMoverFragment marketMoverFragment = new MarketMoverFragment();
    SRMarketMoverFragment srmarketMoverFragment = new SRMarketMoverFragment();
    MVPMarketMoverFragment mvpMarketMoverFragment = new MVPMarketMoverFragment();
    BidOfferFragment_V2 bidOfferFragment_v2 = new BidOfferFragment_V2();
    SRTickerFragment srTickerFragment = new SRTickerFragment();
    TickerWithoutPortFragment tickerWithoutPortFragment = new TickerWithoutPortFragment();
    MainPortfolioFragment mainPortfolioFragment = new MainPortfolioFragment();
    PortfolioFragment portfolioFragment = new PortfolioFragment();
    ZNETPortfolioFragment znetPortfolioFragment = new ZNETPortfolioFragment();
    TopShareholdersFragment topShareholdersFragment = new TopShareholdersFragment();
    TechnicalFragment technicalFragment = new TechnicalFragment();
    FriendGetFriendFragment friendGetFriendFragment = new FriendGetFriendFragment();
    ResearchAndNewsFragment researchAndNewsFragment = new ResearchAndNewsFragment();
    SettingSettingFragment settingSettingFragment = new SettingSettingFragment();
    SettingFragment settingFragment = new SettingFragment();
    QuoteFragment2 quoteFragment2 = new QuoteFragment2();
    AlertBigListFragment alertBigListFragment = new AlertBigListFragment();
    TopTrendFragment topTrendFragment = new TopTrendFragment();
    RadarsBuilderFragment radarsBuilderFragment = new RadarsBuilderFragment();
    RadarsPageFragment radarsPageFragment = new RadarsPageFragment();
    RadarsFragment radarsFragment = new RadarsFragment();
    SchoolFragment schoolFragment = new SchoolFragment();
    KEiLiveFragment kEiLiveFragment = new KEiLiveFragment();
    YuantaSensifyFragment yuantaSensifyFragment = new YuantaSensifyFragment();
    EServiceFragment eServiceFragment = new EServiceFragment();
    MarketInsightFragment marketInsightFragment = new MarketInsightFragment();
    StockGridFragment stockGridFragment = new StockGridFragment();
    FavoriteFragment favoriteFragment = new FavoriteFragment();
    ZNETNewsFragment znetNewsFragment = new ZNETNewsFragment();
    ZnetReportFragment znetReportFragment = new ZnetReportFragment();
    ZnetResearchFragment znetResearchFragment = new ZnetResearchFragment();
    ZNetOnlineServiceFragment zNetOnlineServiceFragment = new ZNetOnlineServiceFragment();
    YTOnlineServiceFragment ytOnlineServiceFragment = new YTOnlineServiceFragment();

    /**
     * Null until the Custom Tabs service connects. CustomTabsIntent.Builder accepts a null
     * session, so a launch before the connection still opens, just without a session.
     */
    private CustomTabsSession customTabsSession;

    private CustomTabsServiceConnection customTabsConnection;

    /**
     * Binds to the browser's Custom Tabs service; once it connects, a session is created and kept
     * for the web deep link and the research link. If the package is missing, the bind fails and
     * customTabsSession stays null.
     */
    public void connectCustomTabsService() {
        customTabsConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                createCustomTabsSession(customTabsClient);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsConnection);
    }

    /**
     * Creates the session with a callback that ignores every navigation event.
     */
    public void createCustomTabsSession(CustomTabsClient customTabsClient) {
        customTabsSession = customTabsClient.newSession(new CustomTabsCallback() {
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
            }
        });
    }

    /**
     * Handles results of requests sent through request. A failure shows the error message in a
     * dialog; an exception while showing it is swallowed. On success the result list is stored in
     * the API singleton under a key chosen by the method name.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(MainActivity.this, MainActivity.this.getString(R.string.ERROR_TITLE),
                            errorMessage);
                } catch (Exception e) {

                }
            } else {
                if (method.equals("requestAllRadars")) {
                    ArrayList itemArray;
                    try {
                        itemArray = (ArrayList) objValue;

                    } catch (Exception e) {

                    }
                } else if (method.equals("requestAllRadarsBuilderItem")) {
                    ArrayList itemArray;
                    try {
                        itemArray = (ArrayList) objValue;
                        // Raw cast: a result that is not an ArrayList throws here, is swallowed,
                        // and leaves the stored builder items unchanged.
                        stockRadarsAPI.setRadarBuilderItem(itemArray);

                    } catch (Exception e) {

                    }
                } else if (method.equals("requestAllAlertCriteriaItem")) {
                    ArrayList itemArray;
                    try {
                        itemArray = (ArrayList) objValue;
                        // Alert criteria requested in onCreate end up here and are kept in the
                        // singleton for the alert pages.
                        stockRadarsAPI.setAlertCriteria(itemArray);

                    } catch (Exception e) {

                    }
                }
            }
        }
    };
    /**
     * Gives stockRadarsRequestModel a callback that ignores every result, success or failure.
     */
    private OnRequestCallBack mRequestCallBack2 = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding the Custom Tabs service first gives it the longest time to connect before the
        // delayed web deep link reads customTabsSession.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        connectCustomTabsService();

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Subscribes this install to the messaging topic "all", and does so again on every
        // creation of the activity.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Clears the first-time flag in the shared API once the main screen has been reached.
        stockRadarsAPI.setIsFirstTime(false);

        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(MainActivity.this);
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack2);

        // Set a Toolbar to replace the ActionBar.

        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView imgTopHeader = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setTitle("");
        // The header logo image comes from TopHeaderUtil; tapping it goes to trading, the same
        // target as the "trade" deep link.
        imgTopHeader.setImageResource(TopHeaderUtil.getTopHeader());

        imgTopHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goToTrade(MainActivity.this);
            }
        });

        setSupportActionBar(toolbar);

        JSONObject jsoninfo = new JSONObject();
        try {
            jsoninfo.put("User Type", stockRadarsAPI.getUserModel().getIsRealtimeUser());
            jsoninfo.put("Broker", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set up the drawer.
        mNavigationDrawerFragment = (NavigationDrawerFragment2) getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        mNavigationDrawerFragment_right = (RightMenuNavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer_right);
        mFragmentContainerView = findViewById(R.id.navigation_drawer);
        mFragmentContainerView_right = findViewById(R.id.navigation_drawer_right);

        mTitle = getTitle();

        // Set up the drawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Request alert criteria
        request = stockRadarsAPI.getStockRadarsRequestModel(this);
        // The callback must be set before the request is sent so that the result reaches
        // mRequestCallBack.
        request.setOnRequestCallBack(mRequestCallBack);
        request.RequestAlertCriteriaItem();

        final Bundle bundle = getIntent().getExtras();
        // With no extras both fields stay "", which sends the deferred dispatch below into its
        // do-nothing branch.
        if (bundle != null) {
            deeplinkSymbol = bundle.getString("Quote");
            deeplinkOperation = bundle.getString("OPERATION");
        }

        this.sevedState = savedInstanceState;
        // setUp runs after the drawer views and fragments have been assigned.
        setUp();

        try {
            // applyTheme dereferences mDrawerLayout; any exception is ignored and the default
            // background stays.
            applyTheme();
        } catch (Exception e) {
        }

        // Posting to the decor view defers this block until after onCreate returns and the first
        // layout pass is done, so the drawer list is prepared and the first page committed only
        // once the views exist.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mNavigationDrawerFragment.prepareListData();
                // Start page depends on the user's country code: "th" opens market overview, any
                // other code opens the radars page.
                if (StockRadarsAPI.INSTANCE.getUserModel().getCountryCode().equals("th")) {
                    onNavigationDrawerItemSelected(getString(R.string.MENU_MARKET_OVERVIEW), 0, false);
                } else {
                    onNavigationDrawerItemSelected(getString(R.string.MENU_RADARS), 0, false);
                }

                SharedPreferences settings = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
                Boolean autoAccept = settings.getBoolean("autoAccept", false);
                // The disclaimer appears unless the "autoAccept" preference is true, and only for
                // non-white-label builds or the up-core white label.
                if (!Util.isWhiteLabelBroker() || Util.isWhiteLabelUpCore()) {
                    if (!autoAccept)
                        showDisclaimer();
                }

                // The first matching branch wins, so the order matters. "trade" is handled
                // immediately whatever the symbol. Example: OPERATION "radars" with Quote "ABC"
                // stores destination "radars=ABC" and opens radars; the same operation with Quote
                // "" skips this branch and reaches the plain radars branch further down.
                if (deeplinkOperation != null && deeplinkOperation.equals("trade")) {
                    Util.goToTrade(MainActivity.this);
                } else if (deeplinkSymbol != null && !deeplinkSymbol.equals("") && deeplinkOperation != null
                        && deeplinkOperation.equals("radars")) {

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {

                            // The destination is written inside the delayed runnable, just before
                            // the radars page is selected.
                            stockRadarsAPI.setDestination("radars=" + deeplinkSymbol);
                            onNavigationDrawerItemSelected(getString(R.string.MENU_RADARS), 0, false);
                        }
                    };
                    handler.postDelayed(r, 2000);

                } else if (deeplinkSymbol != null && deeplinkSymbol.equals("") && deeplinkOperation != null
                        && deeplinkOperation.equalsIgnoreCase("myradars")) {

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            stockRadarsAPI.setDestination("radars=9999");
                            onNavigationDrawerItemSelected(getString(R.string.MENU_RADARS), 0, false);
                        }
                    };
                    handler.postDelayed(r, 2000);


                } else if (deeplinkSymbol != null && !deeplinkSymbol.equals("") && deeplinkOperation != null
                        && (deeplinkOperation.equals("topshareholder") || deeplinkOperation.equals("Top Shareholder"))) {

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {

                            try {

                                Intent intent = new Intent(MainActivity.this, ShareHolderActivity.class);
                                intent.putExtra("ID", Integer.valueOf(deeplinkSymbol));
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    };
                    handler.postDelayed(r, 2000);

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("topshareholder") || deeplinkOperation.equals("Top Shareholder"))) {
                    delayNavigation(getString(R.string.MENU_TOP_SHAREHOLDER));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("portfolio") || deeplinkOperation.equals("Portfolio"))) {
                    delayNavigation(getString(R.string.MENU_PORTFOLIO));


                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("radars") || deeplinkOperation.equals("Radars"))) {
                    delayNavigation(getString(R.string.MENU_RADARS));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("favorite") || deeplinkOperation.equals("Favorite"))) {
                    delayNavigation(getString(R.string.MENU_FAVORITE));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("marketmover") || deeplinkOperation.equals("Market Mover"))) {
                    delayNavigation(getString(R.string.MENU_MARKET_MOVER));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("bidoffer") || deeplinkOperation.equals("Bid / Offer"))) {
                    delayNavigation(getString(R.string.MENU_BID_OFFER));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("ticker") || deeplinkOperation.equals("Ticker"))) {
                    delayNavigation(getString(R.string.MENU_TICKER));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("radarsbuilder") || deeplinkOperation.equals("Radars Builder"))) {
                    delayNavigation(getString(R.string.MENU_RADARS_BUILDER));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("radarsschool") || deeplinkOperation.equals("Radars School"))) {
                    delayNavigation(getString(R.string.MENU_RADARS_SCHOOL));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("promotion") || deeplinkOperation.equals("Promotion"))) {
                    delayNavigation(getString(R.string.MENU_PROMOTION));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("setting") || deeplinkOperation.equals("Setting"))) {
                    delayNavigation(getString(R.string.MENU_SETTING));

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("radarsstore") || deeplinkOperation.equals("Radars Store"))) {

                    // The store opens as its own activity rather than through
                    // setFragmentToMainActivity.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {

                            Intent intent = new Intent(MainActivity.this, NewRadarStoreActivity.class);
                            startActivity(intent);
                        }
                    };
                    handler.postDelayed(r, 2000);
                } else if (deeplinkOperation != null && deeplinkOperation.equals("addradarsbuilder")) {

                    // Opens the builder with the FILTER extra used for adding a new radar; a
                    // failed start is swallowed.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            try {

                                Intent intent = new Intent(MainActivity.this, RadarsBuilderActivity.class);
                                intent.putExtra("FILTER", "add a new Radars");
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    };
                    handler.postDelayed(r, 2000);

                } else if (deeplinkOperation != null
                        && (deeplinkOperation.equals("alert") || deeplinkOperation.equals("Alert"))) {

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {

                            try {

                                // The symbol is recorded as the one being shown before the alert
                                // screen opens; INDEX -1 goes with it in the intent.
                                StockRadarsAPI.INSTANCE.setIsShowingSymbol(deeplinkSymbol);
                                Intent intent = new Intent(MainActivity.this, AlertActivity.class);
                                intent.putExtra("SYMBOL", deeplinkSymbol);
                                intent.putExtra("INDEX", -1);
                                startActivity(intent);
                            } catch (Exception e) {

                            }

                        }
                    };
                    handler.postDelayed(r, 2000);
                } else if (deeplinkOperation != null && deeplinkOperation.equals("web")) {

                    // For "web", Quote holds the address; it is parsed and opened in a Custom Tab,
                    // and any failure is swallowed.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {

                            try {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsSession);
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(MainActivity.this, Uri.parse(deeplinkSymbol));
                            } catch (Exception e) {

                            }

                        }
                    };
                    handler.postDelayed(r, 2000);

                } else if (deeplinkSymbol == null || deeplinkSymbol.equals("")) {

                } else {

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            if (deeplinkSymbol == null || deeplinkSymbol.equals("")) {

                            } else {
                                onSymbolSelected(deeplinkSymbol); // Show quote page
                            }
                        }
                    };
                    handler.postDelayed(r, 2000);
                }
            }
        });
    }

    /**
     * Selects a drawer title after the same two-second delay that the other deep links use. new
     * Handler() binds to the calling thread's looper, which is the main thread when called from
     * the posted block in onCreate.
     */
    private void delayNavigation(final String navItem) {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                MainActivity.this.onNavigationDrawerItemSelected(navItem, 0, false);
            }
        };
        handler.postDelayed(r, 2000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Each destination branch clears the destination after use, so a destination is acted on
        // once.
        super.onResume();
        bus.register(this);

        // Example: destination "Top Shareholder" selects the localized top-shareholder title and
        // then resets the destination to "". Any other non-empty value is passed on unchanged as a
        // drawer title.
        if (StockRadarsAPI.INSTANCE.getDestination().equals("MarketOverView")) {
            onNavigationDrawerItemSelected(Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_OVERVIEW), 0,
                    false);

            StockRadarsAPI.INSTANCE.setDestination("");

            // The timeline filter message is posted one second later, after the market-overview
            // commit has run, so the new page is there to receive it.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    MessageA2F messageA2F = new MessageA2F();
                    messageA2F.setCommand("setFilterTimeline");
                    messageA2F.setParam("all");

                    EventBus.getDefault().post(messageA2F);
                }
            };
            handler.postDelayed(r, 1000);

        } else if (StockRadarsAPI.INSTANCE.getDestination().equals("Top Shareholder")) {
            onNavigationDrawerItemSelected(Contextor.getInstance().getContext().getString(R.string.MENU_TOP_SHAREHOLDER), 0,
                    false);
            StockRadarsAPI.INSTANCE.setDestination("");
        } else if (StockRadarsAPI.INSTANCE.getDestination().equals("Radars Store")) {
            onNavigationDrawerItemSelected(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_STORE), 0,
                    false);
            StockRadarsAPI.INSTANCE.setDestination("");
        } else if (StockRadarsAPI.INSTANCE.getDestination().equals("Radars Builder")) {
            onNavigationDrawerItemSelected(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_BUILDER), 0,
                    false);
            StockRadarsAPI.INSTANCE.setDestination("");
        } else if (StockRadarsAPI.INSTANCE.getDestination() != null && !StockRadarsAPI.INSTANCE.getDestination().equals("")) {
            onNavigationDrawerItemSelected(StockRadarsAPI.INSTANCE.getDestination(), 0, false);
            StockRadarsAPI.INSTANCE.setDestination("");
        }

        // A stored push message whose text does not contain "Insight" is rebroadcast locally as
        // "received_push" with the text in "msg" after two seconds. The message is not cleared
        // here, so each resume rebroadcasts it again.
        if (stockRadarsAPI.getGcmMessage() != null && !stockRadarsAPI.getGcmMessage().equals("")
                && !stockRadarsAPI.getGcmMessage().contains("Insight")) {
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    Intent intent = new Intent("received_push");
                    intent.putExtra("msg", stockRadarsAPI.getGcmMessage());
                    LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
                }
            };
            handler.postDelayed(r, 2000);
        }

        SharedPreferences settings = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        isStayAwake = settings.getBoolean("stayawake", false);

        // The flag is only added here; onPause always clears it, so it is re-applied on each
        // resume while the preference is on.
        if (isStayAwake)
            KeepScreenOn();

        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
        } catch (Exception e) {

        }

        // Reloads the stock data from cache when it is not alive, then reopens the socket that
        // onPause closed.
        if (!stockRadarsAPI.isDataStockAlive()) {
            stockRadarsAPI.requestDataStockFromCache();
        }
        stockRadarsAPI.checkIsSocketConnected();

        try {
            // Makes the menu be prepared again, so onPrepareOptionsMenu can update the filter icon
            // for the page now shown.
            supportInvalidateOptionsMenu();
        } catch (Exception e) {

        }
    }

    /**
     * onPause removes most pages, so the last one is put back here. A non-empty tempServicename is
     * copied into serviceName and then cleared; clearing it makes the same-title check in
     * setFragmentToMainActivity fail, so the page is committed again.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (serviceName != null) {

            if (tempServicename != null && !tempServicename.equals("")) {
                serviceName = tempServicename;
            }
            tempServicename = "";

            // Titles that launch an activity or an external app are remapped to market overview,
            // so coming back from the store, trade or the fund app does not launch it again.
            // Example: serviceName MENU_TRADE becomes MENU_MARKET_OVERVIEW.
            if (serviceName.equals(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_STORE))
                    || serviceName.equals(Contextor.getInstance().getContext().getString(R.string.MENU_TRADE))
                    || serviceName.equals(getString(R.string.FUND_RADAR)))
                serviceName = Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_OVERVIEW);

            setFragmentToMainActivity(serviceName, stockcount, isRadars);
        }
    }

    @Override
    protected void onPause() {
        // Undoes onResume: stops bus delivery, drops the keep-screen flag and closes the socket
        // completely.
        super.onPause();
        bus.unregister(this);
        KeepScreenOff();

        stockRadarsAPI.closeSocketCompletely();

        // Removes the current page unless it is market overview or favourites (compared
        // case-insensitively). A kept favourites page is still added when onPostResume runs, so
        // its branch skips the commit and tempServicename stays "".
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            if (serviceName != null)
                if (!serviceName.equals(Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_OVERVIEW))) {
                    if (!serviceName.toLowerCase().equals(
                            Contextor.getInstance().getContext().getString(R.string.MENU_FAVORITE).toLowerCase())) {
                        // Plain commit works here because onPause runs before the instance state
                        // is saved.
                        getSupportFragmentManager().beginTransaction()
                                .remove(getSupportFragmentManager().findFragmentById(R.id.container)).commit();
                    }
                }
        }

    }

    /**
     * Quick-menu taps arrive as bus events. A radars entry with a parameter stores
     * "radars=<param>" as the destination and goes through the drawer handler. The other two paths
     * call setFragmentToMainActivity directly, so serviceName and the drawers are left unchanged;
     * only tempServicename records the new page.
     */
    public void onEvent(QuickMenuMessage quickMenuMessage) {
        if (quickMenuMessage.getMenuName().equalsIgnoreCase("radars")
                && (quickMenuMessage.getParam1() != null && !quickMenuMessage.getParam1().equals(""))) {
            stockRadarsAPI.setDestination("radars=" + quickMenuMessage.getParam1());
            onNavigationDrawerItemSelected(getString(R.string.MENU_RADARS), 0, false);
        } else if (quickMenuMessage.getMenuName().equalsIgnoreCase("radars"))
            setFragmentToMainActivity(quickMenuMessage.getMenuName(), 0, true);
        else
            setFragmentToMainActivity(quickMenuMessage.getMenuName(), 0, false);

    }

    /**
     * Opens the socket again or closes the SSE socket, depending on the flag in the event.
     */
    public void onEvent(MessageConnectingEvent event) {
        if (event.isConnecting()) {
            stockRadarsAPI.checkIsSocketConnected();
        } else {
            stockRadarsAPI.closeSSESocket();
        }
    }

    /**
     * Delivered on the main thread, where window flags have to be changed.
     */
    public void onEventMainThread(MessageKeepScreen eventBusMessage) {
        if (eventBusMessage.isKeepScreen()) {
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
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    /**
     * Opens the quote screen only when the symbol exists in the zipped stock data; an unknown
     * symbol does nothing.
     */
    @Override
    public void onSymbolSelected(String symbol) {
        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbol)) {
            PageNavigator.INSTANCE.gotoQuoteActivity(this, symbol);
        }
    }

    /**
     * Only "CHANGESCREEN:MARKETMOVER" is handled. It sets the spinner value, which the
     * market-mover branch of setFragmentToMainActivity then uses once.
     */
    public void onEventMainThread(MessageF2A eventBusMessage) {
        if (eventBusMessage.getCommand().equals("CHANGESCREEN:MARKETMOVER")) {
            fragmentParam1 = "Most Active Value";
            onNavigationDrawerItemSelected(Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_MOVER), 0,
                    false);
        }
    }

    /**
     * Single entry point for drawers, deep links, destinations and events. It records the title,
     * count and flag for onPostResume before switching pages, then closes both drawers.
     */
    @Override
    public void onNavigationDrawerItemSelected(String serviceTitle, int count, boolean is3Ds) {

        serviceName = serviceTitle;
        stockcount = count;
        isRadars = is3Ds;
        setFragmentToMainActivity(serviceTitle, count, is3Ds);
        mDrawerLayout.closeDrawers();
    }

    /**
     * Plain commit, which throws IllegalStateException if the activity state has already been
     * saved; only a few pages use it.
     */
    private void changeFragmentCommit(Fragment fragment, String tagName) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment, tagName).commit();
    }

    /**
     * Same replace, but committed even after the state has been saved; the change may then be lost
     * if the activity is recreated.
     */
    private void changeFragmentCommitAllowingStateLoss(Fragment fragment, String tagName) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment, tagName).commitAllowingStateLoss();
    }

    /**
     * Dispatches on the title, checked against localized strings and some literal English titles.
     * Pages shown in the container set tempServicename; activities, external apps, browser links
     * and the logout dialog leave it as it is. A title equal to tempServicename does nothing,
     * except "eService". Example: choosing Ticker twice commits it once and ignores the second
     * choice.
     */
    private void setFragmentToMainActivity(String serviceTitle, int count, boolean is3Ds) {

        // Choosing "eService" again recreates the research page for every broker except the one
        // given its own e-service page; for that broker the repeat does nothing.
        if (tempServicename.equals(serviceTitle) && tempServicename.equals("eService")) {
            if (!stockRadarsAPI.getBrokerName().toUpperCase().equals("GLOBLEX")) {
                changeFragmentCommitAllowingStateLoss(new KSSResearchFragment(), TAG_FRAGMENT);
            }
        }
        else if (!tempServicename.equals(serviceTitle)) {
            if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_STORE))) {
                startActivity(new Intent(MainActivity.this, NewRadarStoreActivity.class));
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_OVERVIEW))) {
                // White-label builds other than up-core get the overview page with a plain commit;
                // every other build gets the landing list under the "LandingPage" tag.
                if (Util.isWhiteLabelBroker() && !Util.isWhiteLabelUpCore())
                    changeFragmentCommit(marketOverViewSRFragment, TAG_FRAGMENT);
                else
                    changeFragmentCommitAllowingStateLoss(mainListFragment, "LandingPage");
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_TIMELINE))) {
                startActivity(new Intent(MainActivity.this, TimelineActivity.class));
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_INBOX))) {
                startActivity(new Intent(MainActivity.this, InboxMvpActivity.class));

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_MOVER))) {
                changeFragmentCommitAllowingStateLoss(mvpMarketMoverFragment, TAG_FRAGMENT);

                // The commit only schedules the transaction, so this call reaches the fragment
                // before it is attached again. The parameter is cleared so it applies to one
                // navigation only.
                if (!fragmentParam1.equals("")) {
                    if (mvpMarketMoverFragment != null) {
                        mvpMarketMoverFragment.setSpinnerFromAnother(fragmentParam1);
                    }
                }
                fragmentParam1 = "";

                tempServicename = serviceTitle;
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_BID_OFFER))) {
                changeFragmentCommitAllowingStateLoss(bidOfferFragment_v2, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_TICKER))) {

                // Brokers without trading get the ticker variant without a portfolio.
                if (Util.isBrokerWithoutTrade()) {
                    changeFragmentCommitAllowingStateLoss(tickerWithoutPortFragment, TAG_FRAGMENT);
                } else {
                    changeFragmentCommitAllowingStateLoss(srTickerFragment, TAG_FRAGMENT);
                }

                tempServicename = serviceTitle;

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_PORTFOLIO))) {


                // One white label opens its portfolio outside the app and returns before
                // tempServicename is set, so Portfolio can be chosen again. Otherwise the
                // portfolio page is committed for a specific broker name or for white-label
                // builds; when neither holds, the container is left as it is but tempServicename
                // still records the title.
                if (Util.isWhiteLabelSCB()) {
                    PageNavigator.INSTANCE.gotoPortOutsideApp(this);
                    return;
                }
                else {
                    if (StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade"))
                        changeFragmentCommitAllowingStateLoss(mainPortfolioFragment, TAG_FRAGMENT);
                    else if (Util.isWhiteLabelBroker())
                        changeFragmentCommitAllowingStateLoss(mainPortfolioFragment, TAG_FRAGMENT);
                }
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_TOP_SHAREHOLDER))) {
                changeFragmentCommitAllowingStateLoss(topShareholdersFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals("Technical Chart")) {
                changeFragmentCommit(technicalFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_PROMOTION))) {
                changeFragmentCommitAllowingStateLoss(friendGetFriendFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals("Research / News")) {

                changeFragmentCommit(researchAndNewsFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals("Technical Chart")) {

                changeFragmentCommit(technicalFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_LOGOUT))
                    || serviceTitle.equals(getString(R.string.MENU_LOGOUT_CHANGE_MARKET))) {
                dialogLogout();

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_SETTING))) {
                if (Util.isWhiteLabelBroker() && !Util.isWhiteLabelUpCore())
                    changeFragmentCommitAllowingStateLoss(settingSettingFragment, TAG_FRAGMENT);
                else
                    changeFragmentCommitAllowingStateLoss(settingFragment, TAG_FRAGMENT);

                tempServicename = serviceTitle;
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_TRADE))) {
                PageNavigator.INSTANCE.gotoTradeActivity(this);

            } else if (serviceTitle.equals("Quote")) {
                changeFragmentCommitAllowingStateLoss(quoteFragment2, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_ALERTS))) {
                changeFragmentCommitAllowingStateLoss(alertBigListFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_TOP_TRENDS))) {
                changeFragmentCommitAllowingStateLoss(topTrendFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_BUILDER))) {
                changeFragmentCommitAllowingStateLoss(radarsBuilderFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("StockRadars") || serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS))) {
                changeFragmentCommitAllowingStateLoss(radarsPageFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (is3Ds) {
                Bundle args = new Bundle();
                args.putString("RADAR_NAME", serviceTitle);
                args.putInt("ARG_RADAR_INDEX", count);
                radarsFragment.setArguments(args);

                changeFragmentCommitAllowingStateLoss(radarsFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_SCHOOL))) {
                changeFragmentCommitAllowingStateLoss(schoolFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("KELive TV")) {

                changeFragmentCommitAllowingStateLoss(kEiLiveFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_YT_SENSIFY))) {
                changeFragmentCommitAllowingStateLoss(yuantaSensifyFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("Market Insight")) {
                changeFragmentCommitAllowingStateLoss(marketInsightFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.toLowerCase().equals(
                    Contextor.getInstance().getContext().getString(R.string.MENU_FAVORITE).toLowerCase())) {
                // Skipped when the page is still added, for example when onPause kept it;
                // tempServicename is then left unchanged.
                if (!favoriteFragment.isAdded()) {
                    Bundle args = new Bundle();
                    args.putString("service_name", serviceTitle);
                    args.putBoolean("service_fav", true);
                    args.putInt("stock_count", count);
                    favoriteFragment.setArguments(args);

                    changeFragmentCommitAllowingStateLoss(favoriteFragment, TAG_FRAGMENT);
                    tempServicename = serviceTitle;
                }


            } else if (serviceTitle.toLowerCase().equals(
                    Contextor.getInstance().getContext().getString(R.string.MENU_FAVORITE).toLowerCase())) {
                Bundle args = new Bundle();
                args.putString("service_name", serviceTitle);
                args.putBoolean("service_fav", true);
                args.putInt("stock_count", count);
                stockGridFragment.setArguments(args);

                changeFragmentCommitAllowingStateLoss(stockGridFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            } else if (serviceTitle.equals("News")) {
                changeFragmentCommitAllowingStateLoss(znetNewsFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("Report")) {
                changeFragmentCommitAllowingStateLoss(znetReportFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("eService")) {

                // The broker name is upper-cased before comparison, so its case does not matter
                // when choosing between the broker's own e-service page and a new research page.
                if(stockRadarsAPI.getBrokerName().toUpperCase().equals("GLOBLEX")){
                    changeFragmentCommitAllowingStateLoss(GloblexEserviceFragment.newInstance(), TAG_FRAGMENT);
                }else{
                    changeFragmentCommitAllowingStateLoss(new KSSResearchFragment(), TAG_FRAGMENT);
                }


                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("E-Services")) {
                changeFragmentCommitAllowingStateLoss(eServiceFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("Research")) {
                changeFragmentCommitAllowingStateLoss(znetResearchFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("SCBS Research")) {
                // Opens the research site in a Custom Tab using the session if there is one;
                // failures are swallowed and tempServicename is not changed.
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsSession);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(this, Uri.parse("https://research.example/tha/home/"));
                } catch (Exception e) {

                }

            } else if (serviceTitle.equals("Online Services")) {
                changeFragmentCommitAllowingStateLoss(zNetOnlineServiceFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;

            } else if (serviceTitle.equals("Yuanta Services")) {
                changeFragmentCommitAllowingStateLoss(ytOnlineServiceFragment, TAG_FRAGMENT);
                tempServicename = serviceTitle;
            }
            else if (serviceTitle.equals("FundRadars")) {

                // Starts the companion app in a new task when it is installed; otherwise opens its
                // store listing through a market: URI.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.meltatra.fundradar");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Open the app's store page when it is not installed
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=com.meltatra.fundradar"));
                    startActivity(intent);

                }

            } else if (serviceTitle.equals("Radars Point")) {

                Intent intent = getPackageManager().getLaunchIntentForPackage("com.meltatra.radarspoint");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=com.meltatra.radarspoint"));
                    startActivity(intent);

                }

            }
                else if (serviceTitle.equals(Contextor.getInstance().getContext().getString(R.string.MENU_C8))) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://ico.example/ico/#/login?ref=068" + StockRadarsAPI.INSTANCE.getUserModel().getUser_id()));
                startActivity(browserIntent);

            }

        }
    }

    /**
     * The current page, found by TAG_FRAGMENT, decides whether back may leave. Radars, alert
     * symbol selection and school handle back themselves and always leave the flag false. A page
     * not found by the tag, such as the "LandingPage" list, falls to the default and allows back.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        Fragment currentFragment = fm.findFragmentByTag(TAG_FRAGMENT);

        boolean isAllowBackPress = false;
        if (currentFragment instanceof YuantaSensifyFragment)
            isAllowBackPress = ((YuantaSensifyFragment) currentFragment).onBackWebView();
        else if (currentFragment instanceof StockGridFragment)
            isAllowBackPress = ((StockGridFragment) currentFragment).allowBackPressed();
        else if (currentFragment instanceof FavoriteFragment)
            isAllowBackPress = ((FavoriteFragment) currentFragment).allowBackPressed();
        else if (currentFragment instanceof SettingFragment)
            isAllowBackPress = ((SettingFragment) currentFragment).allowBackPressed();
        else if (currentFragment instanceof RadarsFragment)
            getSupportFragmentManager().popBackStackImmediate();
        else if (currentFragment instanceof SelectSymbolAlertFragment)
            changeFragmentCommitAllowingStateLoss(AlertBigListFragment.newInstance("", false), "TAG_FRAGMENT");
        else if (currentFragment instanceof SchoolFragment)
            ((SchoolFragment) currentFragment).onBackPressed();
        else
            isAllowBackPress = true;

        if (isAllowBackPress) {

            // When back is allowed, an open drawer is closed through hideSearchMenu first; only
            // with it closed does the default back handling run.
            if (super.isDrawerOpen()) {
                super.hideSearchMenu();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Same country-code choice as the start page in onCreate: "th" gets market overview, any other
     * code gets radars.
     */
    public void goToMarketOverView() {
        if (StockRadarsAPI.INSTANCE.getUserModel().getCountryCode().equals("th")) {
            onNavigationDrawerItemSelected(getString(R.string.MENU_MARKET_OVERVIEW), 0, false);
        } else {
            onNavigationDrawerItemSelected(getString(R.string.MENU_RADARS), 0, false);
        }
    }

    public void showPurchaseRadars() {
        String msg = getString(R.string.PLEASE_PURCHASE_RADARS);
        // The second setIcon call replaces the launcher icon with the alert icon. The positive
        // button opens the store in a new task; the negative button only dismisses the dialog.
        myAlertDialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogCustom)
                .setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage(msg)

                .setPositiveButton(getResources().getString(R.string.GO_TO_STORE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, NewRadarStoreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton(getResources().getString(R.string.TRY_FREE_VERSION), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).create();
        if (!myAlertDialog.isShowing()) {
            // Any exception from show is swallowed, so the dialog simply does not appear.
            try {
                myAlertDialog.show();
            } catch (Exception e) {

            }
        }
    }

    private void applyTheme() {
        mDrawerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_default_background));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        MenuInflater menuInflater = getMenuInflater();

        // The full menu is used only for the up-core white label with country code "th"; every
        // other case gets the menu variant without the filter.
        if (!Util.isWhiteLabelUpCore() || !stockRadarsAPI.getCountryCode().equals("th")) {
            menuInflater.inflate(R.menu.main_appcompat_without_filter, menu);
        } else{
            menuInflater.inflate(R.menu.main_appcompat, menu);
        }

        Drawable icon = menu.findItem(R.id.action_search).getIcon();
        // Wrapping the icon with DrawableCompat lets tint apply consistently on older platform
        // versions.
        icon = DrawableCompat.wrap(icon);
        menu.findItem(R.id.action_search).setIcon(icon);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Three states: the portfolio page shows the filter as an add button; up-core in "th"
        // shows it as search and gives the search item a portfolio icon; every other case hides
        // it.
        try {
            if (portfolioFragment != null && portfolioFragment.isVisible()) {
                menu.findItem(R.id.action_filter).setVisible(true);
                menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_add_white_36dp);

            } else if (Util.isWhiteLabelUpCore() && stockRadarsAPI.getCountryCode().equals("th")) {
                menu.findItem(R.id.action_filter).setVisible(true);
                menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_search);

                MenuItem item
                        = menu.findItem(R.id.action_search);

                item.setIcon(R.drawable.ic_portfolio_without_search);

            } else {
                menu.findItem(R.id.action_filter).setVisible(false);
            }
        } catch (Exception e) {

            // If findItem returns null for action_filter, the NullPointerException ends up here,
            // and this handler touches the item only when it exists.
            if (menu.findItem(R.id.action_filter) != null) {
                menu.findItem(R.id.action_filter).setVisible(true);
                menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_search);
            }
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter: {

                // The filter item's action follows the visible page: the portfolio page opens
                // symbol search, the top-shareholders page opens search on its shareholder tab,
                // and any other page opens the general search.
                if (portfolioFragment != null && portfolioFragment.isVisible()) {
                    Intent intent = new Intent(context, SearchSymbolActivity2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (topShareholdersFragment != null && topShareholdersFragment.isVisible()) {
                    Intent intent = new Intent(this, SearchAllActivity.class);
                    intent.putExtra("Tab", "shareholder");
                    startActivity(intent);
                    Util.trackEvent("right_menu_search");
                } else {
                    startActivity(new Intent(MainActivity.this, SearchAllActivity.class));

                    Util.trackEvent("right_menu_search");
                }
                return true;
            }
            case R.id.action_search:

                // Shows the base class's search menu instead of starting an activity.
                showSearchMenu();
                Util.trackEvent("right_menu_search");

                return true;

            case R.id.action_search_port:
                startActivity(new Intent(MainActivity.this, SearchSymbolActivity.class));

                Util.trackEvent("right_menu_portfolio");
                return true;

            case android.R.id.home:
                // If the drawer toggle does not handle the home item, control falls through to
                // default and the method still returns true.
                if (mDrawerToggle.onOptionsItemSelected(item)) {
                    return true;
                }


            default:

                break;
        }
        return true;
    }

}
