/*
 * Shows a grid of stock tiles for one radar, for a set of favorite tabs, for a radars-builder
 * result or for a top-trends list, depending on the constructor arguments and the hosting
 * activity. The newInstance factories store arguments, onCreate reads them back, and onCreateView
 * picks a layout and starts a request through requestModel. Results come back through
 * mRequestCallBack or the EventBus onEventMainThread handlers. Each result builds myStockList,
 * wraps it in a new StockAdapter and calls addListenerToStock, which maps symbols to positions and
 * asks the API for prices. Price updates then refresh visible tiles at most once per second. For
 * favorites, currentFav selects a tab of favService, empty slots appear as "EMPTY_FAV"
 * placeholders, and edits are written back as "" before being saved to the server.
 */
package com.meltatra.stockradars.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.StockDetail;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Radars.SettingRangeRadarsActivity;
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageFavoriteUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSymbolInRadarsUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.LoadingFragment;
import com.meltatra.stockradars.View.StockAdapter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.askerov.dynamicgrid.DynamicGridView;

import timber.log.Timber;

/**
 * A hosting RadarsBuilderActivity changes the layout, click handling and scroll behaviour; any
 * other activity gets the favorites or radar layout.
 */
public class StockGridFragment extends LoadingFragment {
    private static final String TAG = StockGridFragment.class.getName();
    /**
     * These Bundle keys are written by the newInstance factories and read back in onCreate, so the
     * fields are restored when the system re-creates the fragment.
     */
    private static final String ARG_SERVICE_NAME = "service_name";
    private static final String ARG_FAV = "service_fav";
    private static final String ARG_STOCK_COUNT = "stock_count";
    private static final String ARG_FILTER = "service_filter";
    private static final String ARG_STOCK_ID = "stock_id";
    private static final int DLG_NAME = 0;
    /**
     * Used as the view id of the EditText in the rename dialog.
     */
    private static final int TEXT_ID = 0;
    private String serviceName;
    private boolean isFavorite;
    /**
     * A value of 9999 switches the fragment into builder mode in onCreateView.
     */
    private int stockCount;
    private TextView txtServiceName;
    TextView notFound;
    private ImageView info_image;
    /**
     * Index i here is grid position i, placeholders included; every load replaces the whole list
     * rather than editing it.
     */
    public ArrayList<ITStockDetail> myStockList;
    /**
     * Root favorite radar whose sub-radars are the tabs; setupFav reloads it from the API each
     * time.
     */
    private Radar favService;
    StockRadarsAPI stockRadarsAPI;
    private EventBus mBus = EventBus.getDefault();
    private boolean isBuilder = false;
    /**
     * Stays "" unless the id factory supplied one; it is sent to requestSymbolInRadars and to the
     * range-radars request.
     */
    private String serviceID = "";

    // Keep track of the current fovorite tab that is shown

    private int currentFav = 0;
    /**
     * Grid slot that a newly chosen symbol should fill; the receiver overwrites it with the first
     * empty slot.
     */
    int currentStockPosition = 0;
    private SharedPreferences sharedPref;

    /**
     * Reset to 0 when a drag moves a tile and when edit mode starts.
     */
    int tap_count = 0;
    /**
     * First visible position from the previous scroll callback; comparing against it tells scroll
     * direction.
     */
    int myLastVisiblePos = 0;
    /**
     * True while the grid scrolls; price updates are ignored until onScrollFinish clears it.
     */
    boolean onScroll = false;
    /**
     * Throttle flag: a price update clears it and the one-second timer sets it again.
     */
    boolean refresh = true;
    String screen;
    /**
     * Makes the first onResume return early, because onCreateView has just loaded the data.
     */
    boolean isFirst = true;
    private String filter = "";
    /**
     * Either "RadarsBuilderActivity" or "FavActivity"; the item click only opens the add screen
     * for placeholders when it is not the builder.
     */
    String fromWhere = "";
    /**
     * Created near the end of onCreateView; the scroll listener uses it only when a scroll event
     * arrives.
     */
    Handler handler;
    /**
     * Recomputed from the screen_type resource in onCreateView, so the value passed to a factory
     * is replaced there.
     */
    boolean fullScreen;

    StockRadarsRequestModel requestModel;

    DynamicGridView gridView;
    StockAdapter adapter;

    /**
     * Optional hook for the host activity, used by callBack to report a symbol and its percent
     * change.
     */
    public interface OnGridSelectedListener {
        void onSymbolSelected(String symbol, String value);
    }

    /**
     * Stays null when the activity does not implement the interface; callBack then only logs.
     */
    OnGridSelectedListener mCallback;

    /**
     * Created in onCreateView; setupFav posts through it, so setupFav must not run before the view
     * exists.
     */
    Handler handle;
    /**
     * setupFav removes any pending copy before re-posting this one second later, so at most one is
     * queued.
     */
    private final Runnable delayedCallBack = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Single receiver for every requestModel result, registered in onCreate; it branches on
     * actionName.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String actionName, boolean isSuccess, String message, Object aObject) {
            // Handle error when api return false
            if (isSuccess == false && !actionName.equals("requestStockInRadarsBuilder")) {
                // Failures show an error dialog, except for builder requests, which fall through
                // to the builder branch below with whatever aObject holds.
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), message);
                } catch (Exception e) {

                }
                // Stops here so a failed request never rebuilds the grid.
                return;
            }
            // After a favorite is removed, the current tab is redrawn from the API's updated
            // favorite list.
            if (actionName.equals("removeFav")) {
                try {
                    setupFav();
                } catch (Exception e) {
                }
            } else if (actionName.equals("requestStockInRadars")) {
                try {
                    // aObject is cast to a list of symbols; a cast or lookup failure lands in the
                    // empty catch and leaves the old grid in place.
                    ArrayList<String> stockSymbolList = (ArrayList<String>) aObject;
                    myStockList = new ArrayList<ITStockDetail>();
                    for (int i = 0; i < stockSymbolList.size(); i++) {
                        final String symbol = stockSymbolList.get(i);
                        ITStockDetail itemStockDetail = stockRadarsAPI.getStockBySymbol(symbol);
                        myStockList.add(itemStockDetail);
                    }

                    // A fresh adapter is built for each load, with a fixed 2 and the user's quote
                    // style.
                    adapter = new StockAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                    gridView.setAdapter(adapter);
                    gridView.invalidate();
                    // This must follow setAdapter so stockMap matches the new positions and prices
                    // are pulled for the new symbols.
                    addListenerToStock(myStockList);

                    int count = myStockList.size();

                } catch (Exception e) {
                }

            } else if (actionName.equals("requestSymbolInRadars")) {
                // Handled by onEventMainThread(MessageSymbolInRadarsUpdate)
            } else if (actionName.equals("requestStockInRadarsBuilder")) {
                try {
                    ArrayList<String> stockSymbolList = (ArrayList<String>) aObject;
                    myStockList = new ArrayList<ITStockDetail>();
                    for (int i = 0; i < stockSymbolList.size(); i++) {
                        final String symbol = stockSymbolList.get(i);
                        ITStockDetail itemStockDetail = stockRadarsAPI.getStockBySymbol(symbol);
                        myStockList.add(itemStockDetail);
                    }

                    // The count is taken before padding, so the activity receives only the number
                    // of real results.
                    int count = myStockList.size();
                    Timber.d("Before Size " + myStockList.size());

                    // Add Empty StockForView
                    if (myStockList.size() >= 3 && myStockList.size() <= 8) {
                        // Padding with placeholders: 3 or 4 results get four (3 becomes 7, 4
                        // becomes 8), 5 to 8 results get two (5 becomes 7, 8 becomes 10). Fewer
                        // than 3 or more than 8 results get none.
                        ITStockDetail emptyStockFav = new ITStockDetail();
                        emptyStockFav.setSymbol("EMPTY_FAV");
                        myStockList.add(emptyStockFav);

                        ITStockDetail emptyStockFav2 = new ITStockDetail();
                        emptyStockFav2.setSymbol("EMPTY_FAV");
                        myStockList.add(emptyStockFav2);

                        // count is the size before padding, so this branch adds the second pair
                        // only for 3 or 4 real results.
                        if (count <= 4) {
                            ITStockDetail emptyStockFav3 = new ITStockDetail();
                            emptyStockFav3.setSymbol("EMPTY_FAV");
                            myStockList.add(emptyStockFav3);

                            ITStockDetail emptyStockFav4 = new ITStockDetail();
                            emptyStockFav4.setSymbol("EMPTY_FAV");
                            myStockList.add(emptyStockFav4);
                        }
                    }
                    Timber.d("After Size " + myStockList.size());

                    // The builder flag is set on this adapter only; other branches leave it at the
                    // adapter's default.
                    adapter = new StockAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                    adapter.setIsRadarsBuilder(true);
                    gridView.setAdapter(adapter);
                    gridView.invalidate();
                    addListenerToStock(myStockList);
                    ((RadarsBuilderActivity) getActivity()).ChangeStockCount(count);

                    // Because padding needs at least 3 results, an empty list stays empty and the
                    // no-result message is shown.
                    if (myStockList.size() <= 0) {
                        notFound.setText(getString(R.string.builder_no_result));
                        notFound.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                }

            } else if (actionName.equals("requestSaveRadarsBuilder")) {
                try {
                    // A non-empty returned list counts as a successful save; an empty one reports
                    // failure to the builder activity.
                    ArrayList<String> stockSymbolList = (ArrayList<String>) aObject;
                    if (stockSymbolList.size() > 0) {
                        ((RadarsBuilderActivity) getActivity()).isSaveFinish(true);
                    } else {
                        ((RadarsBuilderActivity) getActivity()).isSaveFinish(false);
                    }
                } catch (Exception e) {
                }
            } else if (actionName.equals("setFav")) {
                // Nothing to do
            } else if (actionName.equals("requestFavoriteList")) {
                try {
                    // The first radar in the response becomes the favorite root. setupFav then
                    // reads it back through getFavList, which closes the retry loop started in
                    // setupFav's catch.
                    ArrayList<Radar> services = (ArrayList<Radar>) aObject;
                    Radar favortie = services.get(0);
                    stockRadarsAPI.setFavList(favortie);
                    setupFav();
                } catch (Exception e) {
                }
            } else if (actionName.equals("requestFilterItem")) {
                // The first radar's description holds the symbols as a bracketed, quoted,
                // comma-separated list; for example ["AAA","BBB"] is stripped and split into AAA
                // and BBB.
                ArrayList<Radar> services = (ArrayList<Radar>) aObject;
                Radar filterForBuilder = services.get(0);
                String filter = filterForBuilder.getDesc();
                String[] filterArray = filter.replace("[", "").replace("]", "").replace("\"", "").split(",");
                // An empty description gives a single empty element, so nothing is loaded and the
                // grid keeps its current content.
                if (filterArray[0].equals("")) {

                } else {
                    try {
                        myStockList = new ArrayList<ITStockDetail>();
                        for (int i = 0; i < filterArray.length; i++) {
                            final String symbol = filterArray[i];
                            ITStockDetail itemStockDetail = stockRadarsAPI.getStockBySymbol(symbol);
                            myStockList.add(itemStockDetail);
                        }
                        adapter = new StockAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                        gridView.setAdapter(adapter);
                        gridView.invalidate();
                        addListenerToStock(myStockList);
                    } catch (Exception e) {
                    }
                }
            } else if (actionName.equals("requestFavoriteSaveName")) {
                try {
                    // After the toast, the favorite list is requested again, and its callback
                    // redraws the tab with the new name.
                    Toast.makeText(getActivity(), "Save Favorite success", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                requestModel.requestFavoriteList();
            }
        }
    };

    // Broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Registered only for favorites, in onCreateView, for two actions: filling an empty slot
        // with a chosen symbol, and reloading the current tab.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ADDFAV_SelectStockSymbol")) {
                final String symbolSelected = intent.getStringExtra("symbol");
                // The target slot comes from the API's first empty position in this tab, not from
                // the tile that was tapped.
                currentStockPosition = stockRadarsAPI.findFirstEmpty(currentFav);
                final int position = currentStockPosition;

                // Fill the first empty slot

                ArrayList<String> stockSymbolList = new ArrayList<String>();
                // favService can still be null or stale here; the catch reloads it from the API
                // and retries the lookup once.
                try {
                    stockSymbolList = favService.getSubRadars().get(currentFav).getStockSymbolList();
                } catch (Exception e) {
                    favService = stockRadarsAPI.getFavList();
                    stockSymbolList = favService.getSubRadars().get(currentFav).getStockSymbolList();
                }

                // Removing and then adding at the same index replaces one entry without changing
                // the size. This keeps the stored symbol list and myStockList aligned position for
                // position.
                stockSymbolList.remove(position);
                stockSymbolList.add(position, symbolSelected);

                ITStockDetail itemStockDetail = stockRadarsAPI.getStockBySymbol(symbolSelected);

                myStockList.remove(position);
                myStockList.add(position, itemStockDetail);

                // The existing adapter is reused here, so scroll position and edit state are kept.
                adapter.set(myStockList);
                adapter.notifyDataSetChanged();

                // Update Favorite
                ArrayList<Radar> subRadar = new ArrayList<Radar>();
                // The tab's sub-radars are rebuilt as one Radar per tile, built from that tile's
                // symbol, placeholders included.
                for (ITStockDetail detail : myStockList) {
                    subRadar.add(new Radar(detail.getSymbol()));
                }
                favService.getSubRadars().get(currentFav).setSubRadars(subRadar);
                // The server save sends every tab, then the listeners are rebound so the new
                // symbol's prices are fetched.
                updateFavToServer();
                addListenerToStock(myStockList);

            } else if (action.equals("REFRESH_FAV") && isFavorite) {
                // REFRESH_FAV is ignored unless this fragment shows favorites.
                setupFav();
            }
        }
    };

    /**
     * One-shot one-second timer used as the price-refresh throttle; only onFinish matters, and it
     * re-enables refreshing.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            refresh = true;
        }
    };

    /**
     * Symbol to grid position, stored as a string; onEventMainThread(MessageStockUpdate) parses it
     * to decide whether the tile is visible.
     */
    HashMap<String, String> stockMap;

    /**
     * Runs 400 ms after scrolling stops; it clears onScroll and redraws once, to show prices whose
     * updates were skipped during the scroll.
     */
    private Runnable onScrollFinish = new Runnable() {
        @Override
        public void run() {
            onScroll = false;
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Redraws all tiles from the adapter's current data; posted from the price-update handler.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            try {
                Timber.e("REFRESH");
                adapter.notifyDataSetChanged();

            } catch (Exception exc) {
                Timber.e("Exception" + exc.getMessage());
            }
        }
    };

    /**
     * Each factory sets the fields directly and also puts them in the arguments Bundle. This
     * instance works at once, and a re-created one gets the same values from onCreate.
     */
    public static StockGridFragment newInstance(String serviceName, boolean isFavorite, int stockCount) {
        StockGridFragment fragment = new StockGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERVICE_NAME, serviceName);
        args.putBoolean(ARG_FAV, isFavorite);
        args.putInt(ARG_STOCK_COUNT, stockCount);

        fragment.serviceName = serviceName;
        fragment.isFavorite = isFavorite;
        fragment.stockCount = stockCount;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a no-argument constructor to re-create the fragment from its arguments.
     */
    public StockGridFragment() {
        // Required empty public constructor
    }

    /**
     * The id passed here becomes serviceID, which onCreateView uses for requestSymbolInRadars.
     */
    public static StockGridFragment newInstance(String serviceName, boolean isFavorite, String Id) {
        StockGridFragment fragment = new StockGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERVICE_NAME, serviceName);
        args.putBoolean(ARG_FAV, isFavorite);
        args.putString(ARG_STOCK_ID, Id);

        fragment.serviceName = serviceName;
        fragment.isFavorite = isFavorite;
        fragment.serviceID = Id;

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filter-only factory; the fragment is never a favorite and stockCount stays 0.
     */
    public static StockGridFragment newInstance(String serviceName, String filter) {
        StockGridFragment fragment = new StockGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERVICE_NAME, serviceName);
        args.putBoolean(ARG_FAV, false);
        args.putString(ARG_FILTER, filter);

        fragment.serviceName = serviceName;
        fragment.isFavorite = false;
        fragment.filter = filter;

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * fullScreen is not put in the Bundle, and onCreateView replaces it from the screen_type
     * resource anyway.
     */
    public static StockGridFragment newInstance(String serviceName, boolean isFavorite, int stockCount, boolean fullScreen) {
        StockGridFragment fragment = new StockGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERVICE_NAME, serviceName);
        args.putBoolean(ARG_FAV, isFavorite);
        args.putInt(ARG_STOCK_COUNT, stockCount);

        fragment.serviceName = serviceName;
        fragment.isFavorite = isFavorite;
        fragment.stockCount = stockCount;
        fragment.fullScreen = fullScreen;

        fragment.setArguments(args);
        return fragment;
    }

    public static StockGridFragment newInstance(String serviceName, boolean isFavorite, int stockCount, String filter) {
        StockGridFragment fragment = new StockGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERVICE_NAME, serviceName);
        args.putBoolean(ARG_FAV, isFavorite);
        args.putInt(ARG_STOCK_COUNT, stockCount);
        args.putString(ARG_FILTER, filter);

        fragment.serviceName = serviceName;
        fragment.isFavorite = isFavorite;
        fragment.stockCount = stockCount;
        fragment.filter = filter;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments override the fields the factory set; a missing filter or id becomes "", and a
        // missing count becomes 0.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceName = getArguments().getString(ARG_SERVICE_NAME);
            isFavorite = getArguments().getBoolean(ARG_FAV);
            stockCount = getArguments().getInt(ARG_STOCK_COUNT);
            filter = getArguments().getString(ARG_FILTER, "");
            serviceID = getArguments().getString(ARG_STOCK_ID, "");

        }

        // The shared API singleton supplies symbols, prices, the favorite list and the request
        // model.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        // Every result from this request model is routed to mRequestCallBack.
        requestModel.setOnRequestCallBack(mRequestCallBack);
    }

    /**
     * Builds the view and chooses a mode: builder, top trends, favorites, or a single radar. It
     * wires the click, scroll, drag and long-press listeners and then starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        Typeface myTypefaceETech = Util.getEngTypeface(getActivity());

        handle = new Handler();

// Check is builder or not
        try {
            // The cast succeeds only when the host is a RadarsBuilderActivity; for any other host
            // the exception selects one of the layouts below.
            RadarsBuilderActivity activity = (RadarsBuilderActivity) getActivity();
            view = inflater.inflate(R.layout.radars_builder_stockgrid_layout, container, false);
            fromWhere = "RadarsBuilderActivity";
        } catch (Exception exc) {
            // Top Trends uses the builder layout, which has no info image, so info_image stays
            // null and its later setup is skipped by the catch.
            if (serviceName.contains("Top") && serviceName.contains("Trends")) {
                view = inflater.inflate(R.layout.radars_builder_stockgrid_layout, container, false);
                fromWhere = "FavActivity";
                FirebaseAnalytics.getInstance(getContext());
            } else {
                view = inflater.inflate(R.layout.stockgrid_layout, container, false);
                info_image = (ImageView) view.findViewById(com.ai.market_anyware.scbs.R.id.info_radars);
                fromWhere = "FavActivity";
                FirebaseAnalytics.getInstance(getContext());
            }

        }

        txtServiceName = (TextView) view.findViewById(com.ai.market_anyware.scbs.R.id.servicename);
        notFound = (TextView) view.findViewById(R.id.count_not_found);
        notFound.setTypeface(myTypefaceETech);
        txtServiceName.setText(serviceName);

        txtServiceName.setTypeface(myTypefaceETech);

        // Check length of service Name
        if (serviceName.length() >= 30) {
            // Long names shrink: 30 or more characters use 16sp, 20 to 29 use 18sp, and shorter
            // names keep the layout's size.
            txtServiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (serviceName.length() >= 25) {
            txtServiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (serviceName.length() >= 20) {
            txtServiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // The one-time edit hint reads this flag, which defaults to true until the first long
        // press stores false.
        sharedPref = getActivity().getSharedPreferences("FIRST_COME", Activity.MODE_PRIVATE);
        first_come = sharedPref.getBoolean("FIRST_COME", true);

        // Builder mode loads its symbols from the filter radar named serviceName, handled in the
        // requestFilterItem branch.
        if (stockCount == 9999) {
            isBuilder = true;
            requestModel.requestFilterItem(serviceName);
        }

        try {
            // The theme font replaces the typeface set above when the asset loads; a failure keeps
            // the earlier one.
            applyTheme();
        } catch (Exception e) {
        }

        screen = getString(R.string.screen_type);

        ImageButton btngoToNext = (ImageButton) view.findViewById(R.id.right);
        ImageButton btngoToPrevious = (ImageButton) view.findViewById(R.id.left);

        btngoToNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextFav();
            }
        });
        btngoToPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previosFav();
            }
        });

        gridView = (DynamicGridView) view.findViewById(com.ai.market_anyware.scbs.R.id.gridView);
        // Tablets get 4 columns and other screens 2; expandGridView can later switch to 8.
        fullScreen = getActivity().getResources().getString(R.string.screen_type).equals("tablet");
        if (fullScreen == true) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(2);
        }

        // A placeholder tap outside the builder opens the add-favorite screen for the current tab,
        // and a real tile opens its quote. A placeholder tap inside the builder does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Get Symbol
                final String symbolSelected = myStockList.get(position).getSymbol();
                final String pcn = "" + myStockList.get(position).getPercentChange();
                if (symbolSelected.equals("EMPTY_FAV") && !fromWhere.equals("RadarsBuilderActivity")) {
                    currentStockPosition = position;
                    Intent intent = new Intent(getActivity(), AddFavActivity2.class);
                    intent.putExtra("currentfav", currentFav);
                    startActivity(intent);
                } else if (!symbolSelected.equals("EMPTY_FAV")) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), symbolSelected);
                }
            }
        });
        // Baseline for the scroll-direction check below.
        myLastVisiblePos = gridView.getFirstVisiblePosition();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Idle schedules the catch-up redraw. Any other state marks scrolling and
                    // cancels a pending redraw, so it fires only after the last stop.
                    handler.postDelayed(onScrollFinish, 400);
                } else {
                    onScroll = true;
                    handler.removeCallbacks(onScrollFinish);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
                // Only the builder activity has a sub-menu; elsewhere the cast throws and is
                // ignored. For example, scrolling from 0 to 4 hides the menu, returning to 0 shows
                // it, and stopping at 2 changes nothing.
                try {
                    final int currentFirstVisibleItem = view.getFirstVisiblePosition();
                    if (currentFirstVisibleItem > myLastVisiblePos) {
                        ((RadarsBuilderActivity) getActivity()).HideSubMenu();
                    } else if (currentFirstVisibleItem < myLastVisiblePos) {
                        if (currentFirstVisibleItem == 0) {
                            ((RadarsBuilderActivity) getActivity()).ShowSubMenu();
                        }
                    }

                    myLastVisiblePos = currentFirstVisibleItem;
                } catch (Exception exc) {
                }

            }
        });

        handler = new Handler();
        // Check the fragment shows favorites or not
        if (isFavorite) {
            // Tapping the title opens the rename dialog for the current tab.
            txtServiceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialogSaveName();
                }
            });

            gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
                @Override
                public void onDragStarted(int position) {

                }

                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                    tap_count = 0;
                }

            });

            // Long press turns on delete buttons and starts drag editing at that tile. The hint is
            // shown only the first time, and returning false leaves the event for other handlers.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    if (first_come == true) {
                        Toast.makeText(getActivity(), R.string.HOWTO_FINISH_EDITTING, Toast.LENGTH_LONG).show();
                        sharedPref.edit().putBoolean("FIRST_COME", false).commit();
                        first_come = false;
                    }
                    adapter.setShowDeleteButton(true);
                    adapter.notifyDataSetChanged();
                    gridView.startEditMode(position);
                    tap_count = 0;
                    return false;
                }
            });

            // Register Receiver

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            // The unregister above means a re-created view does not register the receiver twice;
            // both actions share one receiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("ADDFAV_SelectStockSymbol"));

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("REFRESH_FAV"));


            // Setup favorite service
            favService = stockRadarsAPI.getFavList();

            // Selects the tab whose name equals serviceName; if none matches, currentFav keeps its
            // previous value.
            try {
                for (int i = 0; i < favService.getSubRadars().size(); i++) {
                    if (favService.getSubRadars().get(i).getName().equals(serviceName)) {
                        currentFav = i;
                        break;
                    }
                }
            } catch (Exception exc) {
            }

            setupFav();

        } else {
            try {
                // The info button exists only in the plain radar layout and opens the range
                // settings for this radar.
                info_image.setVisibility(View.VISIBLE);
                info_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showOnradarDialog(serviceName, serviceID);
                    }
                });
            } catch (Exception exc) {
            }
            btngoToNext.setVisibility(View.GONE);
            btngoToPrevious.setVisibility(View.GONE);

            // Non-favorite loading: builder filter, an empty top-trends list, nothing for 9999
            // (already requested above), or the radar's symbols by id.
            if (serviceName.equals("requestStockInRadarsBuilder")) {
                requestModel.requestStockInRadarsBuilder(filter);
            } else if (serviceName.contains("Trends") && serviceName.contains("Top")) {
                ArrayList<Radar> listtest = new ArrayList<Radar>();
                setAdapterForTopTrends(listtest);
            } else if (stockCount == 9999) {
                //Do nothing
            } else {
                requestModel.requestSymbolInRadars(serviceID, "", "");
            }
        }
        return view;
    }

    /**
     * "1" returns ""; any other number N returns the date N days before today as yyyy-MM-dd, so
     * "7" gives the date a week back. Text that is not a number throws NumberFormatException.
     */
    private String calRangeDate(String number) {
        int num = Integer.parseInt(number);
        if (num == 1) {
            return "";
        }
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(cal.getTime());
// subtract the given number of days from the current date
        cal.add(Calendar.DATE, -num);
        cal.getTime();
        String desiredFormat = format2.format(cal.getTime());
        return desiredFormat;

    }

    /**
     * Shows the names of the given radars as tiles; an empty result leaves the current adapter in
     * place.
     */
    public void setAdapterForTopTrends(ArrayList<Radar> radarsTrends) {
        myStockList = new ArrayList<ITStockDetail>();
        // The loop stops one entry short of the end, so three radars give two tiles; an empty list
        // gives a bound of -1 and no tiles.
        for (int i = 0; i < radarsTrends.size() - 1; i++) {
            final String symbol = radarsTrends.get(i).getName();
            ITStockDetail itemStockDetail = stockRadarsAPI.getStockBySymbol(symbol);
            myStockList.add(itemStockDetail);
        }
        if (myStockList.size() > 0) {
            adapter = new StockAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
            gridView.setAdapter(adapter);
            gridView.invalidate();
            addListenerToStock(myStockList);
        }
    }

    /**
     * Opens range settings. Builder mode sends the fixed name "My Radars" and no id; otherwise the
     * radar's name and id are passed.
     */
    private void showOnradarDialog(String service_name, String service_id) {
        Intent intent = new Intent(getActivity(), SettingRangeRadarsActivity.class);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        if (isBuilder) {
            intent.putExtra("serviceName", "My Radars");
        } else {
            intent.putExtra("serviceName", service_name);
            intent.putExtra("serviceID", service_id);
        }
        startActivity(intent);
    }

    public void changeFilter(String newFilter) {
        filter = newFilter;
        // The literal two-quote string or "BuilderFirstTime" clears the grid and shows the
        // first-time message; any other filter starts a builder request.
        if (newFilter.equals("\"\"") || newFilter.equals("BuilderFirstTime")) {
            try {
                notFound.setText(getString(R.string.firsttime_builder));
                notFound.setVisibility(View.VISIBLE);
                myStockList = new ArrayList<ITStockDetail>();
                adapter = new StockAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                gridView.setAdapter(adapter);
                gridView.invalidate();
                ((RadarsBuilderActivity) getActivity()).ChangeStockCount(myStockList.size());

            } catch (Exception e) {
            }


        } else {
            try {
                notFound.setText(getString(R.string.builder_no_result));
                // The message is hidden while loading; the builder callback shows the no-result
                // text again only when nothing comes back.
                notFound.setVisibility(View.GONE);
                requestModel.requestStockInRadarsBuilder(newFilter);
            } catch (Exception exc) {
            }

        }
    }

    /**
     * The result arrives at the requestSaveRadarsBuilder branch, which tells the builder activity
     * whether the save succeeded.
     */
    public void saveRadarsBuilder(String filter, String serviceName) {
        requestModel.requestSaveRadarsBuilder(filter, serviceName);
    }

    /**
     * Switches between 8 and 2 columns, unlike the 4 chosen for tablets at creation.
     */
    public void expandGridView(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (fullScreen == true) {

            gridView.setNumColumns(8);
        } else {
            gridView.setNumColumns(2);

        }
        gridView.invalidate();

    }

    // Function to go to next fav
    public void nextFav() {
        // Tab switching is refused while tiles are being dragged, so unsaved edits are not lost.
        if (gridView.isEditMode()) {
            Toast.makeText(getActivity(), R.string.HOWTO_FINISH_EDITTING, Toast.LENGTH_SHORT).show();
            return;
        }
        currentFav++;
        // Falls back to 5 tabs when the list is not loaded; for example, with 5 tabs index 4 moves
        // to 5 and wraps to 0.
        int size = 5;
        if (favService != null && favService.getSubRadars() != null) {
            size = favService.getSubRadars().size();
        }

        if (currentFav == size) {
            currentFav = 0;
        }

        setupFav();
    }

    // Fucntion to go to previous fav
    public void previosFav() {
        if (gridView.isEditMode()) {
            Toast.makeText(getActivity(), R.string.HOWTO_FINISH_EDITTING, Toast.LENGTH_SHORT).show();
            return;
        }
        // Moving back from 0 gives -1, which wraps to the last index (size minus 1), or to 4 when
        // no list is loaded.
        currentFav--;
        if (currentFav < 0) {
            int size = 4;
            if (favService != null && favService.getSubRadars() != null) {
                size = favService.getSubRadars().size() - 1;
            }

            currentFav = size;
        }
        setupFav();
    }

    // Load current Fav. If it cannot be loaded, request the favorite list again
    public void setupFav() {
        // Any failure, such as a null list or an out-of-range tab, requests the favorite list
        // instead. That callback stores the list and calls this method again.
        try {
            favService = stockRadarsAPI.getFavList();
            final Radar currentFavoriteService = favService.getSubRadars().get(currentFav);
            txtServiceName.setText(currentFavoriteService.getName());

            myStockList = new ArrayList<ITStockDetail>();

            String[] stockArray = new String[currentFavoriteService.getStockSymbolList().size()];
            String[] myResArray = currentFavoriteService.getStockSymbolList().toArray(stockArray);

            for (int i = 0; i < myResArray.length; i++) {
                String stockSymbol = myResArray[i];

                // A blank stored symbol becomes a placeholder tile, so the grid keeps one tile per
                // stored slot.
                if (stockSymbol.equals("")) {
                    ITStockDetail emptyStockFav = new ITStockDetail();
                    emptyStockFav.setSymbol("EMPTY_FAV");
                    myStockList.add(emptyStockFav);
                } else {
                    ITStockDetail itemStockDetail = stockRadarsAPI.getStockBySymbol(stockSymbol);
                    myStockList.add(itemStockDetail);
                }
            }
            adapter = new StockAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
            gridView.setAdapter(adapter);
            gridView.invalidate();

            addListenerToStock(myStockList);

            // Only one delayed callback stays pending, however often the tab is reloaded.
            handle.removeCallbacks(delayedCallBack);
            handle.postDelayed(delayedCallBack, 1000);

        } catch (Exception e) {
            requestModel.requestFavoriteList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host may skip the listener interface; mCallback then stays null and callBack only
        // logs.
        super.onAttach(activity);
        try {
            mCallback = (OnGridSelectedListener) activity;
        } catch (ClassCastException e) {
            Timber.e("NOT SUPPORT GRID CLICK CALL BACK");
        }
    }

    /**
     * A placeholder is replaced by the ".SET" entry from Util's detail map and sent again. If that
     * entry is missing, the second call logs instead of recursing.
     */
    private void callBack(StockDetail stockDetail) {
        if (mCallback != null && stockDetail != null) {
            if (stockDetail.getSymbol().equals("EMPTY_FAV")) {
                // Fall back to the SET index
                Util.getInstance();
                stockDetail = Util.getStockDetailHashMap().get(".SET");
                callBack(stockDetail);
            } else {
                mCallback.onSymbolSelected(stockDetail.getSymbol(), stockDetail.getPercentChange());
            }
        } else {
            Timber.e("STOCK IS NULL OR MACLLBACK IS NULL");
        }
    }

    /**
     * Sends every favorite tab, not only the current one, so favService must already be loaded.
     */
    public void updateFavToServer() {
        stockRadarsAPI.getUserModel().saveFavToServer(getActivity(), favService.getSubRadars());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; unregistering a receiver that was never
        // registered is allowed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Returns false when the press only ends edit mode, and true to let the host handle back.
     */
    public boolean allowBackPressed() {
        if (gridView.isEditMode()) {
            adapter.setShowDeleteButton(false);
            gridView.stopEditMode();

            // The adapter's current items are passed through Util.reorderEmptyStock before being
            // saved.
            myStockList = new ArrayList<ITStockDetail>(Util.reorderEmptyStock((ArrayList) adapter.getItems()));

            // Check for new Empty
            ArrayList<String> newstockList = new ArrayList<String>();
            for (ITStockDetail detail : myStockList) {
                // Placeholders are stored as "", matching how setupFav turns blank symbols back
                // into placeholders.
                newstockList.add(detail.getSymbol().equals("EMPTY_FAV") ? "" : detail.getSymbol());
            }
            favService.getSubRadars().get(currentFav).setStockSymbolList(newstockList);

            // Update to server
            updateFavToServer();

            // setupFav rebuilds the tab from the saved list; the following addListenerToStock uses
            // the list built just above.
            currentStockPosition = 0;
            setupFav();
            addListenerToStock(myStockList);

            return false;
        }

        return true;
    }

    /**
     * Skipped during editing or scrolling and while the one-second throttle runs. For example,
     * with tiles 0 to 5 visible, an update for position 3 redraws once and blocks further redraws
     * for a second.
     */
    public void onEventMainThread(MessageStockUpdate message) {
        if (gridView.isEditMode()) {
            return;
        }

        if (onScroll) {
            return;
        }
        if (refresh == true) {
            int position;

            try {
                // Unknown symbols fall back to position 0, so they redraw only when the first tile
                // is visible.
                position = Integer.parseInt(stockMap.get(message.getSymbol()));
            } catch (Exception e) {
                position = 0;
            }
            final int firstVisibleView = gridView.getFirstVisiblePosition();
            final int lastVisibleView = gridView.getLastVisiblePosition();

            if (position >= firstVisibleView && position <= lastVisibleView) {
                try {
                    getActivity().runOnUiThread(updateUI);
                } catch (Exception e) {
                }
                refresh = false;
                timer.start();
            }

        }
    }

    /**
     * Any successful favorite update redraws the current tab from the API's stored list.
     */
    public void onEventMainThread(MessageFavoriteUpdate message) {
        if (message.getStatus()) {
            setupFav();
        }
    }

    /**
     * Handles the requestSymbolInRadars result, which the request callback deliberately leaves to
     * this handler.
     */
    public void onEventMainThread(MessageSymbolInRadarsUpdate message) {
        if (message.getStatus()) {
            try {
                ArrayList<String> stockSymbolList = (ArrayList<String>) message.getSymbolInRadarsResponse().getData();
                myStockList = new ArrayList<ITStockDetail>();
                for (int i = 0; i < stockSymbolList.size(); i++) {
                    final String symbol = stockSymbolList.get(i);
                    ITStockDetail itemStockDetail = stockRadarsAPI.getStockBySymbol(symbol);
                    myStockList.add(itemStockDetail);
                }
                adapter = new StockAdapter(getContext(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                gridView.setAdapter(adapter);
                gridView.invalidate();
                addListenerToStock(myStockList);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Symbols starting with "." are pulled one at a time as sectors. All others go in one batch
     * request, which is still sent when it is empty.
     */
    public void addListenerToStock(ArrayList<ITStockDetail> stockList) {
        if (stockList == null) {
            return;
        }

        // stockMap maps each real symbol to its grid position, placeholders included. For
        // example, the list [AAA, EMPTY_FAV, BBB] gives AAA→0 and BBB→2. The map is
        // rebuilt on every call, so it always matches the latest list given here.
        stockMap = new HashMap<String, String>();
        int i = 0;
        ArrayList<String> symbolList = new ArrayList<String>();
        for (final ITStockDetail detail : stockList) {
            if (!detail.getSymbol().equals("EMPTY_FAV")) {
                stockMap.put(detail.getSymbol(), Integer.toString(i));
                if (detail.getSymbol().startsWith(".")) {
                    stockRadarsAPI.pullSector(detail.getSymbol());
                } else {
                    symbolList.add(detail.getSymbol());
                }
            }
            i++;

        }
        stockRadarsAPI.pullStockDetailByList(symbolList);

    }

    @Override
    public void onDialogCancle() {
        super.onDialogCancle();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        // Registered before super so updates arrive while resumed; onPause unregisters.
        mBus.register(this);

        super.onResume();
        // Check is in setting radars
        try {
            // When range settings are active, the info icon changes and the radar is requested
            // again with the stored sort, order and date window.
            boolean isRangeRadarsSetting = stockRadarsAPI.getIsRangeRadarsSetting();
            if (isRangeRadarsSetting) {
                info_image.setImageResource(R.drawable.radars_setting_setting);
                String sortStretch = stockRadarsAPI.getArrangeRangeRadars();
                String sortAsc = stockRadarsAPI.getSortRangeRadars();
                String sortDate = stockRadarsAPI.getDateRangeRadars();
                sortDate = calRangeDate(sortDate);
                requestModel.requestRadarsListWithRadarsID(serviceID, sortStretch, sortAsc, sortDate);
            }
        } catch (Exception e) {
        }
        // The first resume follows onCreateView, which has already loaded, so it stops here.
        if (isFirst) {
            isFirst = false;
            return;
        }
        if (!stockRadarsAPI.getIsRangeRadarsSetting()) {
            try {
                // Later resumes pull prices again unless range settings drive the list.
                addListenerToStock(myStockList);
            } catch (Exception e) {
            }
        }

        // Any fragment whose name contains "Favorite" reloads its tab on return.
        if (serviceName.contains("Favorite")) {
            setupFav();
        }
    }

    @Override
    public void onPause() {
        mBus.unregister(this);

        super.onPause();
    }

    private void applyTheme() {
        // Fails quietly when the font asset cannot load, keeping the earlier typeface.
        try {
            Typeface myTypefaceHeaderMont = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2));
            notFound.setTypeface(myTypefaceHeaderMont);
            txtServiceName.setTypeface(myTypefaceHeaderMont);
        } catch (Exception e) {
        }
    }

    /**
     * Set in onCreateView before any long press can read it.
     */
    Boolean first_come;

    private void saveFavName(String new_name) {
        txtServiceName.setText(new_name);
        // The server receives the tab number counted from 1, so tab index 0 is sent as 1.
        requestModel.requestFavoriteSaveName(new_name, currentFav + 1);
    }

    /**
     * Asks for a new tab name, prefilled with the current one, in the app's font.
     */
    private void createDialogSaveName() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        alert.setTitle(getString(R.string.app_name));
        alert.setMessage(getString(R.string.NAME_YOUR_FAVORITE));
        final EditText input = new EditText(getActivity());
        input.setId(TEXT_ID);
        input.setText(txtServiceName.getText().toString());
        alert.setView(input);
        try {
            Typeface myTypefaceHeaderMont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_eng2));
            input.setTypeface(myTypefaceHeaderMont);
        } catch (Exception e) {
        }

        alert.setPositiveButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // Names made only of spaces are rejected: "  " has length 2 but trims to 0, so it
                // shows a toast.
                if (value.length() > 0 && value.trim().length() > 0) {
                    saveFavName(value);
                } else {
                    Toast.makeText(getActivity(), R.string.builder_no_name, Toast.LENGTH_LONG).show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.CANCEL_BUTTON), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        try {
            // A failure to show the dialog, for example after the activity has gone, is ignored.
            alert.show();
        } catch (Exception exc) {

        }
    }
}
