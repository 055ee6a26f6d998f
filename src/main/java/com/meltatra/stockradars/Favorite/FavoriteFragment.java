/*
 * Shows a grid of stock tiles for either a user favorite list or a radar's symbol list, and keeps
 * the tiles refreshed with live quotes. Symbols arrive from the request callback, from EventBus
 * events or from the stored favorite list, and are turned into ITStockDetail items. Each list is
 * then handed to a new FavoriteAdapter and passed to addListenerToStock, which maps symbols to
 * grid positions and asks the API to pull fresh data. In favorite mode the user can page through
 * favorites, reorder or delete tiles in edit mode, rename the favorite and add symbols by local
 * broadcast, and every change is saved to the server. Quote updates redraw the grid at most about
 * once a second, and only while the user is neither scrolling nor editing.
 */
package com.meltatra.stockradars.Favorite;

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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Controller.AddFavActivity2;
import com.meltatra.stockradars.Model.Radar;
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

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.askerov.dynamicgrid.DynamicGridView;

import timber.log.Timber;

/**
 * Fragment holding one grid of stock tiles; arguments set in onCreate choose between favorite mode
 * and radar mode before onCreateView builds the views.
 */
public class FavoriteFragment extends LoadingFragment implements RadioGroup.OnCheckedChangeListener {

    Handler handler;
    /**
     * Read from SharedPreferences in onCreateView; while true, the first long press shows an
     * editing hint and then clears the flag for good.
     */
    Boolean first_come;
    private boolean isBuilder = false;
    String fromWhere = "";
    private String serviceID = "";
    /**
     * Symbol to tile position, stored as a decimal string; onEventMainThread parses it to decide
     * whether an update is visible.
     */
    HashMap<String, String> stockMap;
    private EventBus mBus = EventBus.getDefault();
    private static final String ARG_SERVICE_NAME = "service_name";
    private static final String ARG_FAV = "service_fav";
    private static final String ARG_STOCK_COUNT = "stock_count";
    private static final String ARG_FILTER = "service_filter";
    private static final String ARG_STOCK_ID = "stock_id";
    private String serviceName;
    private boolean isFavorite;
    private Radar favService;
    private ImageView info_image;
    StockRadarsRequestModel requestModel;
    OnGridSelectedListener mCallback;
    private SharedPreferences sharedPref;
    /**
     * Index into the favorite list's sub-radars; nextFav and previosFav wrap it, and setupFav, the
     * add-symbol receiver and saveFavName all read it.
     */
    private int currentFav = 0;
    DynamicGridView gridView;
    boolean fullScreen;
    TextView notFound;
    private static final int DLG_NAME = 0;
    StockRadarsAPI stockRadarsAPI;
    private TextView txtServiceName;
    /**
     * Items backing the current adapter; placeholder tiles carry the symbol "EMPTY_FAV".
     */
    public ArrayList<ITStockDetail> myStockList;
    private int stockCount;
    FavoriteAdapter adapter;
    int currentStockPosition = 0;
    int tap_count = 0;
    int myLastVisiblePos = 0;
    /**
     * True from the moment scrolling starts until 400 ms after it goes idle; quote updates are
     * ignored while it is set.
     */
    boolean onScroll = false;
    /**
     * Throttle flag: cleared after a redraw and set again by the one-second timer, so bursts of
     * quote updates cause at most one redraw per second.
     */
    boolean refresh = true;
    /**
     * Lets onResume skip its reload on the first resume, which follows onCreateView, and run it
     * only on later resumes.
     */
    boolean isFirst = true;
    String screen;
    private static final int TEXT_ID = 0;
    private String filter = "";
    private SegmentedGroup timeframeSegmented;

    public interface OnGridSelectedListener {
        public void onSymbolSelected(String symbol, String serviceName);
    }

    /**
     * Single handler for every request made through requestModel; the type string chooses the
     * branch, and most branches rebuild myStockList, the adapter and the symbol map together.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String type, boolean status, String message, Object object) {

            // Runs the result branch on success. For the "requestStockInRadarsBuilder" request it
            // runs it on failure too; every other failure shows the server message in an error
            // dialog.
            if (status
                    || (type.equals("requestStockInRadarsBuilder") && !status)) {

                // A removed favorite is redrawn from the API's stored favorite list; exceptions
                // are swallowed so a detached fragment does not crash.
                if (type.equals("removeFav")) {
                    try {
                        setupFav();
                    } catch (Exception e) {


                    }

                } else if (type.equals("requestStockInRadars")) {

                    // Each returned symbol is resolved with getStockBySymbol in order, so tile i
                    // shows the i-th symbol of the response.
                    try {

                        ArrayList<String> stockLists = (ArrayList<String>) object;
                        myStockList = new ArrayList<ITStockDetail>();
                        for (int i = 0; i < stockLists.size(); i++) {
                            String symbol = stockLists.get(i);
                            ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
                            myStockList.add(item);
                        }

                        adapter = new FavoriteAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                        gridView.setAdapter(adapter);
                        gridView.invalidate();

                        addListenerToStock(myStockList);
                    } catch (Exception e) {

                    }
                } else if (type.equals("requestSymbolInRadars")) {
                } else if (type.equals("requestFavoriteList")) {
                    try {


                        // Only the first Radar of the response is kept, as the container whose
                        // sub-radars are the individual favorites; setupFav then draws the one at
                        // currentFav.
                        ArrayList<Radar> favs = (ArrayList<Radar>) object;
                        stockRadarsAPI.setFavList(favs.get(0));
                        setupFav();
                    } catch (Exception e) {


                    }

                } else if (type.equals("requestRemainingDay")) {
                    // Reloads the favorite list; its result comes back through the
                    // requestFavoriteList branch.
                    stockRadarsAPI.requestFavoriteList();
                } else if (type.equals("requestFilterItem")) {
                    // The description holds a symbol list as text: removing brackets and quotes
                    // and splitting on commas turns ["PTT","AOT"] into PTT and AOT.
                    ArrayList<Radar> favs = (ArrayList<Radar>) object;
                    String descData = favs.get(0).getDesc().replace("[", "").replace("]", "").replace("\"", "");
                    String[] stockLists = descData.split(",");
                    // An empty list such as [] is reduced to "", which split returns as one empty
                    // element, so nothing is drawn and the previous grid stays.
                    if (stockLists[0].equals("")) {

                    } else {
                        try {
                            myStockList = new ArrayList<ITStockDetail>();
                            for (int i = 0; i < stockLists.length; i++) {
                                String symbol = stockLists[i];
                                ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
                                myStockList.add(item);
                            }

                            adapter = new FavoriteAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                            gridView.setAdapter(adapter);
                            gridView.invalidate();

                            addListenerToStock(myStockList);
                        } catch (Exception e) {


                        }
                    }
                } else if (type.equals("setFav")) {

                } else if (type.equals("requestFavoriteSaveName")) {
                    // Shows a confirmation toast, then reloads the favorite list so the new name
                    // is picked up from the server data.
                    try {
                        Toast.makeText(getActivity(), "Save Favorite success", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    requestModel.requestFavoriteList();
                }

            } else {
                // Failure path: the server message goes into an error dialog, and exceptions are
                // swallowed in case the fragment is no longer attached.
                try {
                    ErrorDialog.showDialog(getActivity(),
                            getString(R.string.ERROR_TITLE), message);
                } catch (Exception e) {


                }
            }
        }

    };

    /**
     * Reads the fragment arguments, filling in empty strings when filter or service ID are
     * missing, and points the request model's callback at this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            serviceName = getArguments().getString(ARG_SERVICE_NAME);
            isFavorite = getArguments().getBoolean(ARG_FAV);
            stockCount = getArguments().getInt(ARG_STOCK_COUNT);
            filter = getArguments().getString(ARG_FILTER, "");
            serviceID = getArguments().getString(ARG_STOCK_ID, "");
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        // Replaces the callback on the model returned for this activity, so results of requests
        // made from here reach mRequestCallBack.
        requestModel.setOnRequestCallBack(mRequestCallBack);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Typeface eng_font = Util.getEngTypeface(getActivity());

        // Builds the view: header text and font, arrow buttons, grid and listeners, then either
        // favorite mode or radar mode, and finally the timeframe control.
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        info_image = (ImageView) rootView.findViewById(R.id.info_radars);
        fromWhere = "FavActivity";
        timeframeSegmented = (SegmentedGroup) rootView.findViewById(R.id.timeframe_segmented);
        txtServiceName = (TextView) rootView.findViewById(R.id.servicename);
        notFound = (TextView) rootView.findViewById(R.id.count_not_found);
        notFound.setTypeface(eng_font);

        txtServiceName.setText(serviceName);
        txtServiceName.setTypeface(eng_font);

        // Shrinks the header for long names: 31 characters gives 16 sp, 27 gives 18 sp, and names
        // under 20 characters keep the size from the layout.
        if (serviceName.length() >= 30) {
            txtServiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (serviceName.length() >= 25) {
            txtServiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (serviceName.length() >= 20) {
            txtServiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // The "FIRST_COME" preference decides whether the long-press editing hint has already been
        // shown.
        sharedPref = getActivity().getSharedPreferences("FIRST_COME", Context.MODE_PRIVATE);
        first_come = sharedPref.getBoolean("FIRST_COME", true);


        // A stock count of exactly 9999 marks builder mode and loads symbols through
        // requestFilterItem by service name; the result arrives in the requestFilterItem branch.
        if (stockCount == 9999) {
            isBuilder = true;
            requestModel.requestFilterItem(serviceName);
        }

        // Applied after the English font above, so if it succeeds its font replaces that one on
        // the header and the not-found label.
        try {
            applyTheme();
        } catch (Exception e) {
        }

        // find device screen type

        screen = getString(R.string.screen_type);

        // The button with id right calls nextFav and the one with id left calls previosFav; both
        // are hidden in radar mode.
        ImageButton left = (ImageButton) rootView.findViewById(R.id.right);
        ImageButton right = (ImageButton) rootView.findViewById(R.id.left);


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextFav();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                previosFav();
            }
        });

        // The screen_type resource is "tablet" on tablet layouts, which gives a 4-column grid;
        // anything else gives 2 columns.
        gridView = (DynamicGridView) rootView.findViewById(R.id.gridView);
        String device = getActivity().getResources().getString(R.string.screen_type);
        fullScreen = device.equals("tablet");
        if (fullScreen) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(2);
        }


        // A placeholder tile opens AddFavActivity2 for the current favorite, whose result comes
        // back as an ADDFAV_SelectStockSymbol broadcast; a real tile opens that symbol's quote
        // page.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String symbol = myStockList.get(position).getSymbol();
                if (symbol.equals("EMPTY_FAV")) {

                    if (fromWhere.equals("RadarsBuilderActivity")) {
                    } else {

                        // Remembers the tapped placeholder's position before the add-symbol screen
                        // opens.
                        currentStockPosition = position;
                        Intent i = new Intent(getActivity(), AddFavActivity2.class);
                        i.putExtra("currentfav", currentFav);
                        startActivity(i);
                    }

                } else {
                    PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), symbol);
                }
            }
        });

        myLastVisiblePos = gridView.getFirstVisiblePosition();

        // Scroll state drives the onScroll flag that pauses quote redraws, and the visible
        // position drives the host's submenu.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                // Redraws are resumed 400 ms after scrolling stops; if scrolling starts again
                // within that time, the pending run is removed and the delay starts over.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // is idle
                    handler.postDelayed(onScrollFinish, 400);
                } else {
                    // is scrolling
                    onScroll = true;

                    handler.removeCallbacks(onScrollFinish);
                }
            }

            // Scrolling down hides the host's submenu, and scrolling back to the top shows it;
            // hosts that are not RadarsBuilderActivity throw ClassCastException, which is
            // swallowed.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                try {
                    int mLastFirstVisibleItem = view.getFirstVisiblePosition();
                    if (mLastFirstVisibleItem > myLastVisiblePos) {
                        ((RadarsBuilderActivity) getActivity()).HideSubMenu();
                    } else if (mLastFirstVisibleItem < myLastVisiblePos) {
                        if (mLastFirstVisibleItem == 0) {
                            ((RadarsBuilderActivity) getActivity()).ShowSubMenu();
                        }
                    }
                    myLastVisiblePos = mLastFirstVisibleItem;
                } catch (Exception e) {

                }

            }
        });

        // The scroll listener posts to this handler, so the handler must exist before any scroll
        // event arrives.
        handler = new Handler();


        // Favorite mode: the header can be renamed, tiles can be dragged and deleted, and symbols
        // arrive by broadcast.
        if (isFavorite) {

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


                    // Any drag that moves a tile resets tap_count to zero.
                    tap_count = 0;
                }
            });

            // A long press shows the one-time hint, turns on the adapter's delete buttons and
            // starts DynamicGridView edit mode at the pressed tile; allowBackPressed ends the mode
            // and saves.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (first_come) {
                        Toast.makeText(getActivity(), R.string.HOWTO_FINISH_EDITTING, Toast.LENGTH_LONG).show();
                        // commit writes the flag to disk at once, so the hint is not shown again
                        // after a restart.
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

            // Removing any earlier registration first keeps the receiver from being registered
            // twice for the same action when the view is created again.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("ADDFAV_SelectStockSymbol"));

            // The same receiver is registered a second time with another action; onReceive tells
            // the two apart by the intent action.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("REFRESH_FAV"));

            // Selects the favorite whose name matches the fragment's service name; if none
            // matches, or the list is missing and the loop throws, currentFav keeps its value.
            favService = stockRadarsAPI.getFavList();
            try {
                int index = 0;
                for (Radar favList : favService.getSubRadars()) {
                    String FavName = favList.getName();
                    if (FavName.equals(serviceName)) {
                        currentFav = index;
                        break;
                    }
                    index += 1;
                }
            } catch (Exception e) {

            }

            setupFav();

        } else {

            try{
                // Radar mode: the info icon opens the range setting screen for this radar.
                info_image.setVisibility(View.VISIBLE);
                info_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOnradarDialog(serviceName,serviceID);
                    }
                });
            }catch (Exception e ){

            }


            // Paging between lists exists only in favorite mode, so both arrows are hidden.
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);

            // A service name of "requestStockInRadarsBuilder" loads symbols with the filter
            // argument; the callback branch for that type runs even when the request fails.
            if (serviceName.equals("requestStockInRadarsBuilder")) {
                requestModel.requestStockInRadarsBuilder(filter);
            } else if (serviceName.contains("Trends") && serviceName.contains("Top")) {
                setAdapterForTopTrends(new ArrayList<Radar>());
            } else {
                // With a stock count of 9999, requestFilterItem was already sent above, so no
                // second request is made here.
                if(stockCount == 9999){

                }else {
                    // Requests the radar's symbols by service ID; the list comes back through the
                    // requestSymbolInRadars path or the MessageSymbolInRadarsUpdate event.
                    requestModel.requestSymbolInRadars(serviceID, "", "");
                }

            }

        }

        // The listener is attached after the grid is set up; checkSegmentCheckedButton ignores
        // changes until an adapter exists.
        timeframeSegmented.setOnCheckedChangeListener(this);
        timeframeSegmented.setTintColor(ContextCompat.getColor(getContext(),R.color.theme_segment_color),
                ContextCompat.getColor(getContext(),R.color.theme_segment_text_color));

        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        checkSegmentCheckedButton(group);
    }

    /**
     * Maps the checked radio button to a timeframe code for the adapter, so 1M becomes "1M"; an
     * unknown id changes nothing, and with no adapter the call returns early.
     */
    private void checkSegmentCheckedButton(RadioGroup group) {

        if(adapter == null) {
            return;
        }

        int checkedId = group.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.ratioR:
                adapter.setTimeframe("R");
                break;
            case R.id.ratio1M:
                adapter.setTimeframe("1M");
                break;
            case R.id.ratio3M:
                adapter.setTimeframe("3M");
                break;
            case R.id.ratio6M:
                adapter.setTimeframe("6M");
                break;
            case R.id.ratio1Y:
                adapter.setTimeframe("1Y");
                break;
            case R.id.ratio3Y:
                adapter.setTimeframe("3Y");
                break;
            case R.id.ratio5Y:
                adapter.setTimeframe("5Y");
                break;
            case R.id.ratioIPO:
                adapter.setTimeframe("IPO");
                break;
        }

    }

    /**
     * Turns a day count given as a string into the start date of the range: "1" gives an empty
     * string, and "7" gives the date seven days before today in yyyy-MM-dd form.
     */
    private String calRangeDate(String dateRange){

        // Text that is not a number throws NumberFormatException; the only caller shown, onResume,
        // catches it.
        int newDateRange = Integer.parseInt(dateRange);
        if(newDateRange == 1){
            return "";
        }else {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();

            Date date = cal.getTime();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, -newDateRange);

            return dateformat.format(cal.getTime());
        }
    }

    /**
     * Builds tiles from the names of the given radars and installs a new adapter only when at
     * least one tile was built, so an empty input leaves the grid unchanged.
     */
    public void setAdapterForTopTrends(ArrayList<Radar> stockList) {
        myStockList = new ArrayList<ITStockDetail>();
        for (int i = 0; i < stockList.size() - 1; i++) {
            String symbol = stockList.get(i).getName();
            ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
            myStockList.add(item);
        }

        if (myStockList.size() > 0) {
            adapter = new FavoriteAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
            gridView.setAdapter(adapter);
            gridView.invalidate();

            addListenerToStock(myStockList);
        }
    }

    /**
     * Opens the range setting screen; builder mode sends the fixed name "My Radars" and no ID, and
     * every other radar sends its own name and ID.
     */
    private void showOnradarDialog(String serviceName,String serviceId) {
        Intent i1 = new Intent(getActivity(),SettingRangeRadarsActivity.class);
        Bundle bundle = new Bundle();
        i1.putExtras(bundle);

        if(isBuilder){
            i1.putExtra("serviceName", "My Radars");
        }else {
            i1.putExtra("serviceName", serviceName);
            i1.putExtra("serviceID", serviceId);
        }


        startActivity(i1);
    }

    /**
     * Moves to the next favorite and wraps to 0 after the last one: with 3 favorites, index 2
     * becomes 3, equals the count, and goes back to 0. While editing, it only shows a hint.
     */
    public void nextFav() {
        if (gridView.isEditMode()) {
            Toast.makeText(getActivity(), R.string.HOWTO_FINISH_EDITTING, Toast.LENGTH_SHORT).show();
        } else {

            currentFav++;
            // Five favorites are assumed when the list or its sub-radars are missing.
            int numOfFav = 5;

            if (favService != null && favService.getSubRadars() != null) {

                numOfFav = favService.getSubRadars().size();
            }

            if (currentFav == numOfFav) {
                currentFav = 0;
            }

            setupFav();
        }

    }

    /**
     * Moves to the previous favorite and wraps below zero to the last one: with 3 favorites, index
     * 0 becomes -1 and is set to 2; with no list it becomes 4.
     */
    public void previosFav() {
        if (gridView.isEditMode()) {
            Toast.makeText(getActivity(), R.string.HOWTO_FINISH_EDITTING, Toast.LENGTH_SHORT).show();
        } else {

            currentFav--;
            if (currentFav < 0) {
                int numOfFav = 4;
                if (favService != null && favService.getSubRadars() != null) {
                    numOfFav = favService.getSubRadars().size() - 1;
                }
                currentFav = numOfFav;
            }
            setupFav();
        }

    }

    /**
     * Redraws the favorite at currentFav from the API's stored list: it maps symbols to tiles,
     * pads to 24 tiles, installs a new adapter, pulls quotes and reapplies the timeframe.
     */
    private void setupFav() {

        try {


            favService = stockRadarsAPI.getFavList();
            // An out-of-range index or a missing list throws here and is handled in the catch
            // block below.
            Radar f = favService.getSubRadars().get(currentFav);
            txtServiceName.setText(f.getName());

            myStockList = new ArrayList<ITStockDetail>();

            String[] mStockList = new String[f.getStockSymbolList().size()];
            mStockList = f.getStockSymbolList().toArray(mStockList);
            for (int j = 0; j < mStockList.length; j++) {
                String symbol = mStockList[j];
                // An empty string in the stored list is an open slot and becomes an "EMPTY_FAV"
                // placeholder, so positions match the stored list one to one.
                if (symbol.equals("")) {
                    symbol = "EMPTY_FAV";
                    ITStockDetail item = new ITStockDetail();
                    item.setSymbol(symbol);
                    myStockList.add(item);
                } else {
                    ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
                    myStockList.add(item);
                }
            }

            // Lists shorter than 24 with no open slot get placeholders added: 20 symbols gain 4. A
            // list that already has a placeholder is left at its length.
            if (myStockList.size() < 24) {
                boolean hasEmpty = false;
                for (int j = 0; j < myStockList.size(); j++) {
                    if (myStockList.get(j).symbol.equals("EMPTY_FAV")) {
                        hasEmpty = true;
                    }
                }

                if (!hasEmpty) {
                    for (int i = myStockList.size(); i < 24; i++) {
                        ITStockDetail item = new ITStockDetail();
                        item.setSymbol("EMPTY_FAV");
                        myStockList.add(item);
                    }
                }
            }

            adapter = new FavoriteAdapter(getActivity(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
            gridView.setAdapter(adapter);
            gridView.invalidate();

            addListenerToStock(myStockList);


            // A new adapter does not know the chosen timeframe, so the segmented control's
            // selection is applied again.
            checkSegmentCheckedButton(timeframeSegmented);

        } catch (Exception e) {

            // Any failure above triggers a reload of the favorite list; its callback stores the
            // list and calls setupFav again.
            requestModel.requestFavoriteList();
        }
    }

    /**
     * Stores the host as mCallback when it implements OnGridSelectedListener; any other host only
     * causes a log line.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (OnGridSelectedListener) activity;
        } catch (ClassCastException e) {
            Timber.e("NOT SUPPORT GRID CLICK CALL BACK");
        }
    }

    /**
     * Sends every favorite list, not just the current one, through the user model; favService must
     * have been loaded first.
     */
    public void updateFavToServer() {
        stockRadarsAPI.getUserModel().saveFavToServer(getActivity(), favService.getSubRadars());
    }

    /**
     * Pairs with the registrations in onCreateView so the receiver no longer gets broadcasts after
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {

        // Unregister since the fragment is being destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Returns true when there is nothing to handle. In edit mode it ends editing, saves the new
     * order and returns false.
     */
    public boolean allowBackPressed() {

        if (gridView.isEditMode()) {
            adapter.setShowDeleteButton(false);
            gridView.stopEditMode();
            // Takes the adapter's items in their dragged order, passes them through
            // Util.reorderEmptyStock and copies the result into myStockList.
            myStockList = new ArrayList<ITStockDetail>(Util.reorderEmptyStock((ArrayList) adapter.getItems()));
            ArrayList<String> mylist = new ArrayList<String>();
            for (ITStockDetail item : myStockList) {
                String symbol = item.getSymbol();
                // Placeholders go back to empty strings, the form setupFav reads as open slots.
                if (symbol.equals("EMPTY_FAV")) {
                    symbol = "";
                }
                mylist.add(symbol);
            }

            // The current favorite's stored list is updated in place, then saved to the server and
            // redrawn from the stored data.
            favService.getSubRadars().get(currentFav).setStockSymbolList(mylist);
            updateFavToServer();
            currentStockPosition = 0;
            setupFav();
            addListenerToStock(myStockList);
            return false;
        }
        return true;

    }

    /**
     * Handles the two local broadcasts registered in favorite mode: adding a chosen symbol to the
     * current favorite, and redrawing it on request.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ADDFAV_SelectStockSymbol")) {
                String selectedSymbol = intent.getStringExtra("symbol");

                // findFirstEmpty gives the slot for the new symbol, or -1 when there is none; the
                // symbol list and the tiles are both updated at that index.
                int stockPosition = stockRadarsAPI.findFirstEmpty(currentFav);
                currentStockPosition = stockPosition;

                ArrayList<String> FavList = new ArrayList<String>();
                // If the cached favorites are missing, they are fetched again from the API before
                // the symbol list is read.
                try {

                    FavList = favService.getSubRadars().get(currentFav).getStockSymbolList();
                } catch (Exception e) {

                    favService = stockRadarsAPI.getFavList();
                    FavList = favService.getSubRadars().get(currentFav).getStockSymbolList();
                }


                ITStockDetail item = stockRadarsAPI.getStockBySymbol(selectedSymbol);
                // The symbol replaces the open slot in the stored list and the tile at the same
                // index, which keeps both lists in step.
                if (stockPosition != -1) {
                    FavList.remove(stockPosition);
                    FavList.add(stockPosition, selectedSymbol);
                    myStockList.remove(stockPosition);
                    myStockList.add(stockPosition, item);
                } else {
                    FavList.add(selectedSymbol);

                    myStockList.remove(myStockList.size() - 1);
                    myStockList.add(item);
                }
                adapter.set(myStockList);
                adapter.notifyDataSetChanged();


                // Sub-radars are rebuilt from the tile symbols, placeholders included, and set
                // alongside the updated symbol list before saving.
                ArrayList<Radar> subRadars = new ArrayList<Radar>();

                for (ITStockDetail stock : myStockList) {
                    String mSymbol = stock.getSymbol();

                    Radar t = new Radar(mSymbol);
                    subRadars.add(t);
                }

                favService.getSubRadars().get(currentFav).setSubRadars(subRadars);
                favService.getSubRadars().get(currentFav).setStockSymbolList(FavList);

                updateFavToServer();

                addListenerToStock(myStockList);

            } else if (action.equals("REFRESH_FAV")) {
                if (isFavorite) {
                    setupFav();
                }
            }
        }
    };

    @Override
    public void onDialogCancle() {

        super.onDialogCancle();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Registers for EventBus quote and list events while resumed; onPause unregisters.
     */
    @Override
    public void onResume() {
        mBus.register(this);
        super.onResume();

        // When range settings are active, the info icon changes and the radar list is requested
        // again with the stored sort, arrange and date-range values; any error is swallowed.
        try{
            if(stockRadarsAPI.getIsRangeRadarsSetting()){
                info_image.setImageResource(R.drawable.radars_setting_setting);
                requestModel.requestRadarsListWithRadarsID(serviceID,stockRadarsAPI.getArrangeRangeRadars(),stockRadarsAPI.getSortRangeRadars(),calRangeDate(stockRadarsAPI.getDateRangeRadars()));
            }
        }catch (Exception e ){

        }

        // The first resume comes right after onCreateView has started loading, so only later
        // resumes reload.
        if (isFirst) {

            isFirst = false;
        } else {

            // Restarts quote pulls for the current tiles unless range settings are active.
            if(!stockRadarsAPI.getIsRangeRadarsSetting()){
                try {
                    addListenerToStock(myStockList);
                } catch (Exception e){

                }
            }
            // Favorite pages are redrawn because their lists may have changed while the fragment
            // was paused.
            if (serviceName.contains("Favorite")) {
                setupFav();
            }

            checkSegmentCheckedButton(timeframeSegmented);
        }
    }

    @Override
    public void onPause() {
        // Unregistering here stops quote and list events from reaching a paused fragment.
        mBus.unregister(this);
        super.onPause();

    }

    // *****************************************************************
    // * Send / Receive Message from Stock Radars API
    // *****************************************************************



    public void onEventMainThread(MessageStockUpdate message) {

        // Quote updates are ignored during edit mode and while scrolling so a redraw does not
        // interrupt the user.
        if (gridView.isEditMode()) {
            return;
        }

        if (onScroll) {
            return;
        }

        if (refresh) {

            int curPos = 0;
            // Finds the updated symbol's tile; if the symbol or the map is missing, parsing throws
            // and curPos stays 0.
            try {
                curPos = Integer.parseInt(stockMap.get(message.getSymbol()));
            } catch (Exception e) {

            }

            int firstVisable = gridView.getFirstVisiblePosition();
            int lastVisable = gridView.getLastVisiblePosition();
            // Only an update for a visible tile triggers a redraw; then refresh is cleared and the
            // timer restarts it one second later.
            if (curPos >= firstVisable && curPos <= lastVisable) {

                try {
                    this.getActivity().runOnUiThread(updateUI);
                } catch (Exception e) {

                }
                refresh = false;
                timer.start();
            }
        }

    }

    /**
     * One-shot one-second timer; onTick does nothing, and onFinish sets refresh again so the next
     * visible update can redraw.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            refresh = true;
        }
    };

    /**
     * Posted 400 ms after scrolling stops: it clears the scroll flag and redraws once to show
     * updates skipped during the scroll.
     */
    private Runnable onScrollFinish = new Runnable() {

        @Override
        public void run() {
            onScroll = false;
            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Redraws the grid from current data; errors, such as a missing adapter, are logged instead of
     * thrown.
     */
    private Runnable updateUI = new Runnable() {

        @Override
        public void run() {
            try {
                Timber.e("REFRESH");
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                Timber.e("Exception" + e.getMessage());
            }
        }
    };

    private final Runnable delayedCallBack = new Runnable() {
        public void run() {
        }
    };

    /**
     * A successful favorite update redraws the current favorite from the stored list.
     */
    public void onEventMainThread(MessageFavoriteUpdate message) {

        if (message.getStatus()) {
            setupFav();
        }
    }

    /**
     * Rebuilds the grid from the symbols in the event's response when the event reports success;
     * failures leave the grid as it is.
     */
    public void onEventMainThread(MessageSymbolInRadarsUpdate message) {

        if (message.getStatus()) {
            try {
                ArrayList<String> stockLists = (ArrayList<String>) message.getSymbolInRadarsResponse().getData();
                myStockList = new ArrayList<ITStockDetail>();
                for (int i = 0; i < stockLists.size(); i++) {
                    String symbol = stockLists.get(i);
                    ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
                    myStockList.add(item);
                }
                adapter = new FavoriteAdapter(getContext(), myStockList, 2, stockRadarsAPI.getUserModel().quoteStyle);
                gridView.setAdapter(adapter);
                gridView.invalidate();
                addListenerToStock(myStockList);
            } catch (Exception e) {

            }
        }
    }

    public void addListenerToStock(ArrayList<ITStockDetail> stockList) {

        // A null list returns before the map is rebuilt, leaving the previous map in place.
        if (stockList == null)
            return;
        // Maps each real symbol to its tile position, placeholders included, stored as a string.
        // For example, [PTT, EMPTY_FAV, .SET] gives PTT=0 and .SET=2.
        stockMap = new HashMap<String, String>();
        int keyMap = 0;
        ArrayList<String> symbolList = new ArrayList<String>();
        for (ITStockDetail item : stockList) {
            if (item.getSymbol().equals("EMPTY_FAV")) {
                keyMap++;
                continue;
            }

            stockMap.put(item.getSymbol(), Integer.toString(keyMap));

            // Symbols starting with "." are pulled one by one with pullSector; all others are
            // collected and pulled in one batch below.
            if (item.getSymbol().startsWith("."))
                stockRadarsAPI.pullSector(item.getSymbol());
            else
                symbolList.add(item.getSymbol());

            keyMap++;
        }

        // Called even when the batch is empty, such as when every tile is a placeholder or a
        // sector.
        stockRadarsAPI.pullStockDetailByList(symbolList);
    }

    /**
     * Loads the font named by font_eng2 from assets and applies it to both labels; if this fails,
     * the fonts set earlier stay.
     */
    private void applyTheme() {

        try {

            String FONT_ENG = this.getActivity().getString(R.string.font_eng2);
            Typeface customFont = Typeface.createFromAsset(this.getActivity().getAssets(), FONT_ENG);

            notFound.setTypeface(customFont);
            txtServiceName.setTypeface(customFont);


        } catch (Exception e) {

        }
    }

    /* Start Dialog Save Name Favorite */

    private void saveFavName(String name) {
        // The header changes at once; the server receives the slot as currentFav + 1, so the first
        // favorite is sent as 1, and the requestFavoriteSaveName branch then reloads the list.
        txtServiceName.setText(name);
        requestModel.requestFavoriteSaveName(name, (currentFav + 1));
    }

    /**
     * Shows a rename dialog with the current header text filled in.
     */
    private void createDialogSaveName() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

        alert.setTitle(getString(R.string.app_name));
        alert.setMessage(getString(R.string.NAME_YOUR_FAVORITE));
        // Set an EditText view to get user input

        final EditText input = new EditText(getActivity());
        input.setId(TEXT_ID);
        input.setText(txtServiceName.getText().toString());
        alert.setView(input);

        try {
            Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_eng2));
            input.setTypeface(customFont);
        } catch (Exception e) {


        }

        alert.setPositiveButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // Names that are empty or only whitespace, such as "  ", are refused with a toast
                // and nothing is sent.
                if (value.length() > 0 && value.trim().length() > 0) {
                    saveFavName(value);
                } else {
                    Toast.makeText(getActivity(), R.string.builder_no_name, Toast.LENGTH_LONG).show();
                }

            }
        });

        alert.setNegativeButton(getString(R.string.CANCEL_BUTTON), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        // show can throw if the activity is gone; the exception is swallowed so the tap does
        // nothing instead of crashing.
        try {


            alert.show();
        } catch (Exception e) {


        }
    }

    /* End Dialog Save Name Favorite */
}
