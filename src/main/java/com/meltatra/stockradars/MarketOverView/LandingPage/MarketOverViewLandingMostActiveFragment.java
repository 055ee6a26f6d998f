/*
 * Shows the landing page's most active stocks by value as a two-column grid, and keeps the grid
 * current while the fragment is resumed. onResume registers on the default EventBus and asks
 * StockRadarsAPI for the list. The load comes back through the callback set in initVariable, which
 * trims the list to DISPLAY_NUMBER items, requests their details, rebuilds the adapter and starts
 * a one-minute timer whose finish asks for the list again. A redraw posted three seconds after
 * each request also refreshes the grid, as do stock update events for symbols of the last loaded
 * list. onPause unregisters from the bus and cancels the timer.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.StockRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import timber.log.Timber;

public class MarketOverViewLandingMostActiveFragment extends Fragment implements View.OnClickListener, StockRecyclerViewAdapter.OnItemClickListener {

    /**
     * Bundle key for the number of stocks to show; onCreate reads it back.
     */
    private static final String PARAM1 = "param1";
    /**
     * Number of stocks the grid shows. 4 selects the compact landing layout with its header; any
     * other value selects the full layout and hides the header.
     */
    private int DISPLAY_NUMBER = 4;

    RelativeLayout headLayout;
    RecyclerView gridView;
    StockRecyclerViewAdapter gridAdapter;
    BlinkTextView txtDescription;
    /**
     * Maps each symbol of the last loaded list to its position as a string. Only its keys are
     * read, to decide whether a MessageStockUpdate concerns this grid.
     */
    HashMap<String, String> stockMap;

    Handler handler;
    BlinkTextView textViewSeeAll;
    private EventBus mBus = EventBus.getDefault();

    /**
     * Full list from the last accepted load. OnItemClick indexes into it, which matches the grid
     * because the grid shows the leading entries of this list.
     */
    ArrayList<ITStockDetail> stocklist ;
    /**
     * Items actually shown: the first DISPLAY_NUMBER entries of stocklist. The adapter is built
     * over this list.
     */
    ArrayList<ITStockDetail> stocklistMost = new ArrayList<>();

    boolean onScroll = false;
    boolean refresh = false;
    boolean isFirst = true;

    // Reloads the most active list once a minute
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        // setUpAdapter starts this timer, so each successful build schedules the next load 60 s
        // later; onTick does nothing.
        public void onFinish() {
            pullMostStock();
        }
    };

    private StockRadarsAPI stockRadarsAPI;

    public MarketOverViewLandingMostActiveFragment() {
        // Required empty public constructor
    }

    public static MarketOverViewLandingMostActiveFragment newInstance() {
        MarketOverViewLandingMostActiveFragment fragment = new MarketOverViewLandingMostActiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the display count. For example, newInstance(4) gives the landing grid and any other
     * count gives the full layout.
     */
    public static MarketOverViewLandingMostActiveFragment newInstance(int param1) {
        MarketOverViewLandingMostActiveFragment fragment = new MarketOverViewLandingMostActiveFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 4 when the key is absent, which is the case for the no-argument
            // newInstance.
            DISPLAY_NUMBER = getArguments().getInt(PARAM1, 4);
        }

        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment

        View view = null;
        if (DISPLAY_NUMBER == 4) {
            view = inflater.inflate(R.layout.fragment_market_overview_landing_most_active, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_market_overview_landing_most_active_full, container, false);
        }
        // Initialize the views

        initInstances(view, savedInstanceState);
        initVariable();
        return view;
    }

    private void initVariable() {

        if (DISPLAY_NUMBER != 4) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
        }

        textViewSeeAll.setOnClickListener(this);

        // Registers the load callback on the shared StockRadarsAPI instance. onCreateView runs
        // before onResume, so the callback is in place before the first pullMostActiveValLanding.
        stockRadarsAPI.setOnMostActiveValueListsCallBackAPI(new StockRadarsAPI.MostActiveValueListsCallBackAPI() {
            @Override
            public void onMostActiveValueListsLoadFinish(ArrayList<ITStockDetail> stockDetailArrayList) {

                // Loads with fewer than two items are ignored and leave the grid as it was. Such a
                // load also does not start the next one-minute countdown.
                if(stockDetailArrayList.size()>1) {
                    stocklist = new ArrayList<ITStockDetail>(stockDetailArrayList);

                    try {
                        setUpAdapter(stocklist);
                    } catch (Exception e) {
                        // Any exception while building the grid detaches this callback. Later
                        // loads then no longer reach this fragment.
                        stockRadarsAPI.setOnMostActiveValueListsCallBackAPI(null);
                    }

                }
            }
        });

    }

    private void init(Bundle savedInstanceState) {
        handler = new Handler();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        gridView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.gridView);
        headLayout = rootView.findViewById(R.id.headview1);
        textViewSeeAll = rootView.findViewById(R.id.txt_seeall);

        // Users whose type is "eod" get no See all link.
        if (!StockRadarsAPI.INSTANCE.getUserType().equals("eod")) {
            textViewSeeAll.setVisibility(View.VISIBLE);
        } else {
            textViewSeeAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    private void pullMostStock() {
        // Schedules one grid redraw three seconds after the request, whether or not the load has
        // arrived by then. If no adapter exists yet, updateUI catches and logs the exception.
        handler.postDelayed(updateUI, 3000);
        stockRadarsAPI.pullMostActiveValLanding(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keep stock update events from reaching a
        // paused fragment.
        mBus.register(this);

        // Reloads on every resume, so returning to the screen shows a fresh list without waiting
        // for the timer.
        pullMostStock();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * EventBus delivers this on the main thread. Updates are ignored while onScroll is set or
     * before the first load. Otherwise the whole grid is redrawn once if the message's symbol is a
     * key of stockMap, which holds every symbol of the last loaded list and not only the displayed
     * ones.
     */
    public void onEventMainThread(MessageStockUpdate msg) {

        if(onScroll){
            return;
        }

        if (stockMap == null) {
            return;
        }
        for (String key : stockMap.keySet()) {
            if (msg.getSymbol().equals(key)) {
                getActivity().runOnUiThread(updateUI); // update by symbol
                break;
            }
        }

    }

    private void setUpAdapter(ArrayList<ITStockDetail> list) {

        addListenerToStock(list);
        ArrayList<String> symbolList = new ArrayList<String>();
        stocklistMost = new ArrayList<>();
        // At most DISPLAY_NUMBER entries. With 4 and a 3-item list, the grid shows three.
        for (int i = 0; i < DISPLAY_NUMBER && i < list.size(); i++) {
            symbolList.add(list.get(i).getSymbol());
            stocklistMost.add(list.get(i));
        }

        // Asks for live details of only the shown symbols.
        stockRadarsAPI.pullStockDetailByList(symbolList);

        // Two columns, so the default four items fill two rows.
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        gridAdapter = new StockRecyclerViewAdapter(stockRadarsAPI.getUserModel().quoteStyle, stocklistMost, this);
        gridView.setAdapter(gridAdapter);
        gridView.invalidate();

        // Restarts the one-minute reload countdown after every successful build.
        timer.start();
    }

    /**
     * Rebuilds stockMap from scratch. A symbol that appears twice keeps its later index; for
     * example, the list A, B, A maps A to "2".
     */
    public void addListenerToStock(ArrayList<ITStockDetail> list) {
        stockMap = new HashMap<>();
        int i = 0;
        for (ITStockDetail stock : list) {
            stockMap.put(stock.getSymbol(), Integer.toString(i++));
        }
    }

    /**
     * Redraws every cell from stocklistMost. It runs both from the delayed post after a request
     * and from matching stock updates.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            try {
                gridAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Timber.e("Exception", "" + e.getMessage());
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == textViewSeeAll) { // switch to the market mover screen
            // Posts the command on the default EventBus; whichever subscriber handles MessageF2A
            // carries out the screen change.
            MessageF2A message = new MessageF2A();
            message.setCommand("CHANGESCREEN:MARKETMOVER");
            mBus.post(message);

            Util.trackEvent("landing_see_all_most_active_value");
        }
    }

    @Override
    public void OnItemClick(int position) {
        // Opens the quote screen only for symbols found in the local stock data. The grid position
        // equals the index in stocklist because the grid shows that list's leading entries.
        if(StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(stocklist.get(position).getSymbol())){
            PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), stocklist.get(position).getSymbol());
        }
    }
}
