/*
 * Shows a market-mover list of stocks that the user picks from a spinner and can view either as a
 * styled list or as a grid. Positions 0–4 request a server list, 5–9 build one from favorite
 * sub-radars, and 10 builds one from the portfolio. pullMostStock starts each load. Server replies
 * arrive as MessageMost events, and setUpAdapter hands the list to the visible adapter and
 * requests live details. MessageStockUpdate events then redraw the visible rows at most about once
 * per second, with no redraws while the user scrolls. EventBus registration and a 60-second reload
 * poll only run between onResume and onPause.
 */
package com.meltatra.stockradars.MarketMover.SR;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.MarketMover.MVP.MarketMoverRecyclerViewAdapter;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.StockAdapter;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SRMarketMoverFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SRMarketMoverFragment extends Fragment implements MarketMoverRecyclerViewAdapter.MarketMoverListener {
    /**
     * Argument keys. Only param1 is read later, as a spinner label passed in from another page.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private StockRadarsAPI stockRadarsAPI;

    /**
     * The fragment is registered only between onResume and onPause, so the onEventMainThread
     * handlers get events only while the fragment is resumed.
     */
    private EventBus mBus = EventBus.getDefault();
    Handler handler;

    /**
     * Snapshot of the favorites radar. Its sub-radars feed spinner positions 5 to 9.
     */
    Radar fav;
    /**
     * Each load assigns a new list instead of changing this one in place. The grid adapter is
     * built with the first, empty list and gets later lists through setStockList.
     */
    ArrayList<ITStockDetail> stocklist;
    MarketMoverRecyclerViewAdapter adapter;
    /**
     * Maps each symbol to its row index, stored as a decimal string. addListenerToStock rebuilds
     * it for each new list, and update events use it to find their row.
     */
    HashMap<String, String> stockMap;
    /**
     * True from the start of a drag until 400 ms after scrolling goes idle. Stock updates are
     * ignored while it is true.
     */
    boolean onScroll = false;
    /**
     * Allows one redraw. It is cleared when an update posts a redraw, set again by the one-second
     * timer, and also set whenever setUpAdapter loads a list.
     */
    boolean refresh = false;
    /**
     * Selects which column pair the list shows, from 0 to maxStyle - 1. changeText and the list
     * adapter both read it.
     */
    int mStyle = 0;
    int maxStyle = 5;
    /**
     * The spinner position whose list is currently loaded. Selecting that same position again is
     * ignored.
     */
    int currentSelect = 0;
    LinearLayoutManager layoutManager;
    private Spinner spinner;
    BlinkTextView text1;
    BlinkTextView text2;
    ImageView style, grid;
    GridView gridView;
    StockAdapter gridAdapter;
    boolean gridStyle = false;
    LinearLayout headView;
    /**
     * Stays true until the first onResume, so spinner callbacks that arrive before then do not
     * trigger a second load.
     */
    boolean isFirst = true;
    private String selected = "";
    /**
     * Type code of the server list last requested. pullMostStock clears it for favorites and the
     * portfolio, so a MessageMost reply that still carries an earlier type is dropped.
     */
    private String mostType = "";
    RecyclerView marketMoverList;
    /**
     * Positions 0–4 are server lists, 5–9 are favorites and 10 is the portfolio, which only the
     * broker variants have. The display arrays get resource and favorite names later; the analytic
     * arrays keep these fixed names for event tracking.
     */
    String[] spinnerItemBroker = {"Most Active Value" , "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing",
            "Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5", "Portfolio"};
    String[] spinnerAnalytic = {"Most Active Value" , "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing",
            "Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5", "Portfolio"};
    String[] spinnerItemWithoutPort = {"Most Active Value" , "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing",
            "Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5"};
    String[] spinnerAnalyticWithoutPort = {"Most Active Value" , "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing",
            "Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5"};


    private String mParam1;
    private String mParam2;
    private CompositeDisposable disposables;

    /**
     * Puts both values into the argument bundle, where onCreate reads them back.
     */
    public static SRMarketMoverFragment newInstance(String param1, String param2) {
        SRMarketMoverFragment fragment = new SRMarketMoverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SRMarketMoverFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        FirebaseAnalytics.getInstance(getContext());
        // Holds the polling subscription. onPause clears it and onResume adds a new one.
        disposables = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sr_market_mover, container, false);

        marketMoverList = view.findViewById(R.id.recyclerView);
        gridView = (GridView) view.findViewById(R.id.gridView);
        style = (ImageView) view.findViewById(R.id.style);
        grid = (ImageView) view.findViewById(R.id.grid);
        text1 = (BlinkTextView) view.findViewById(R.id.text1);
        text2 = (BlinkTextView) view.findViewById(R.id.text2);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        headView = (LinearLayout) view.findViewById(R.id.head);

        // Created on the main thread. It runs the delayed updateUI redraw and the onScrollFinish
        // callback there.
        handler = new Handler();

        // Only the display array for the current broker mode is replaced. Later code writes
        // favorite names at index i + 5, so the resource array must have a slot for each
        // sub-radar.
        if(Util.isBrokerWithoutTrade()){
            spinnerItemWithoutPort = getResources().getStringArray(R.array.dropdownmenu_srmover_withoutport);
        }else{
            spinnerItemBroker = getResources().getStringArray(R.array.dropdownmenu_srmover);
        }

        // Selections are ignored until the first onResume clears isFirst, and a selection of the
        // already loaded position is ignored. The initial load is done by
        // pullMostStock(currentSelect) further down.
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (isFirst || position == currentSelect)
                    return;
                currentSelect = position;
                pullMostStock(position);

                // Event names come from the analytic arrays, so they stay fixed whatever the
                // labels show. For example, position 2 logs "market_mover_filter_Top Gainer".
                if (Util.isBrokerWithoutTrade()) {
                    Util.trackEvent("market_mover_filter_" + spinnerAnalyticWithoutPort[position]);
                }else{
                    Util.trackEvent("market_mover_filter_" + spinnerAnalytic[position]);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gridStyle) {
                    showGridLayout();
                    gridStyle = true;
                } else {
                    showListLayout();
                    gridStyle = false;
                }
                // Refills the newly shown view's adapter with the current list and requests its
                // details again. Any exception here is ignored.
                try {
                    setUpAdapter(stocklist);
                } catch (Exception e) {}

                Util.trackEvent("market_mover_view_change");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // gotoQuote
                if (stockRadarsAPI.checkIsFoundSymbolFromDataStockZip(stocklist.get(position).getSymbol())) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), stocklist.get(position).getSymbol());
                }
            }
        });

        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through 0..4. For example, pressing at 4 gives 5, which equals maxStyle,
                // so it wraps to 0. The header text changes even before the adapter exists.
                mStyle++;
                if (mStyle == maxStyle) {
                    mStyle = 0;
                }
                changeText();
                if (adapter == null) {
                    return;
                }
                adapter.setStyle(mStyle);
                adapter.notifyDataSetChanged();

                Util.trackEvent("market_mover_switch");
            }
        });

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // If favorites are not loaded yet this can be null. selectFavNum reloads it when asked for
        // a favorite.
        fav = stockRadarsAPI.getFavList();
        stocklist = new ArrayList<ITStockDetail>();

        adapter = new MarketMoverRecyclerViewAdapter(this);
        adapter.setStyle(mStyle);
        layoutManager = new LinearLayoutManager(getContext());
        marketMoverList.setLayoutManager(layoutManager);
        marketMoverList.setAdapter(adapter);

        // Uses the user's quote style. setUpAdapter applies that style again each time it gives
        // the grid a list.
        gridAdapter = new StockAdapter(getActivity(), stocklist, 2, stockRadarsAPI.getUserModel().quoteStyle);
        gridView.setAdapter(gridAdapter);

        // Initial load of position 0. Spinner callbacks are ignored until onResume clears isFirst.
        pullMostStock(currentSelect);

        // Sub-radar i labels slot i + 5, so the third sub-radar names position 7. If no favorites
        // are loaded, a request is sent and the slots keep their resource labels.
        if (stockRadarsAPI.getFavList() != null && stockRadarsAPI.getFavList().getSubRadars() != null) {
            ArrayList<Radar> subRadars = stockRadarsAPI.getFavList().getSubRadars();
            for (int i = 0; i < subRadars.size(); i++) {
                if(Util.isBrokerWithoutTrade()){
                    spinnerItemWithoutPort[i + 5] = subRadars.get(i).getName();
                }else{
                    spinnerItemBroker[i + 5] = subRadars.get(i).getName();
                }
            }
        } else {
            stockRadarsAPI.requestFavoriteList();
        }

        ArrayAdapter<String> dataAdapter;
        if(Util.isBrokerWithoutTrade()){
            dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_item, spinnerItemWithoutPort);
        }else{
            dataAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_item, spinnerItemBroker);
        }

        dataAdapter
                .setDropDownViewResource(R.layout.spinner_item_dropdown);

        spinner.setAdapter(dataAdapter);

        marketMoverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle waits 400 ms before updates and blinking resume. A new drag cancels that
                // pending call, so quick repeated drags keep onScroll true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.postDelayed(onScrollFinish, 400);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    onScroll = true;
                    adapter.setBlink(false);
                    handler.removeCallbacks(onScrollFinish);
                }
            }
        });

        // Request from another page.
        if (mParam1 != null && !mParam1.equals("")) {
            selected = mParam1;
            if (selected.equals("Most Active Value")) {
                spinner.setSelection(0);
            }
        }

        changeText();
        return view;
    }

    /**
     * Hides the list and its header. The style button is made INVISIBLE rather than GONE, so it
     * keeps its space because column styles only apply to the list.
     */
    private void showGridLayout() {
        grid.setImageResource(R.drawable.list);
        gridView.setVisibility(View.VISIBLE);
        marketMoverList.setVisibility(View.GONE);
        headView.setVisibility(View.GONE);
        style.setVisibility(View.INVISIBLE);
    }

    /**
     * Undoes showGridLayout and restores the list, header and style button.
     */
    private void showListLayout() {
        grid.setImageResource(R.drawable.grid);
        gridView.setVisibility(View.GONE);
        style.setVisibility(View.VISIBLE);
        headView.setVisibility(View.VISIBLE);
        marketMoverList.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the header labels for each style from 0 to 4. Any other value leaves the text
     * unchanged.
     */
    private void changeText() {
        if (mStyle == 0) {
            text1.setText(getString(R.string.CHANGE));
            text2.setText(getString(R.string.PERCENT_CHANGE));
        } else if (mStyle == 1) {
            text1.setText(getString(R.string.BID));
            text2.setText(getString(R.string.OFFER));
        } else if (mStyle == 2) {
            text1.setText(getString(R.string.VALUE_TABLE));
            text2.setText(getString(R.string.VOLUME_TABLE));
        } else if (mStyle == 3) {
            text1.setText(getString(R.string.HIGH));
            text2.setText(getString(R.string.LOW));
        } else if (mStyle == 4) {
            text1.setText(getString(R.string.PRIOR_TABLE));
            text2.setText(getString(R.string.PRJ_PRICE_TABLE));
        }
    }

    /**
     * Rebuilds the symbol index first, then requests data. Bid/offer is requested once per symbol,
     * and details and DX once for the whole list. Needs the fragment attached, because
     * getActivity() is used to reach the UI thread.
     */
    private void setUpAdapter(final ArrayList<ITStockDetail> stocklist) {
        addListenerToStock(stocklist);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < stocklist.size(); i++) {
            list.add(stocklist.get(i).getSymbol());
            stockRadarsAPI.pullBidOfferOfStock(stocklist.get(i).getSymbol());
        }

        stockRadarsAPI.pullStockDetailByList(list);
        stockRadarsAPI.pullStockDXByList(list);

        // Only the visible adapter gets the list. When the user toggles the view, setUpAdapter
        // runs again, so the other adapter is filled then.
        if (gridStyle) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gridAdapter.setStockList(stocklist);
                    gridAdapter.setStyle(stockRadarsAPI.getUserModel().quoteStyle);
                    gridAdapter.notifyDataSetChanged();
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setStyle(mStyle);
                    adapter.setStockList(stocklist);
                }
            });
        }
        // Lets the first stock update after a load trigger a redraw.
        refresh = true;
    }

    /**
     * Accepts only a successful reply whose type matches the current selection. A list of zero or
     * one entries is ignored and the previous list stays shown. The reply is copied into a new
     * ArrayList.
     */
    public void onEventMainThread(MessageMost messageMost) {
        if (messageMost.getStatus() && messageMost.getMostType().equals(mostType)) {
            if (messageMost.getMostList().size() > 1) {
                stocklist = new ArrayList<>(messageMost.getMostList());
                setUpAdapter(stocklist);
            }
        }
    }

    /**
     * Ignored while scrolling or while refresh is cleared. Otherwise, a symbol missing from
     * stockMap, or a map not built yet, leaves index 0, so that row is treated as updated.
     */
    public void onEventMainThread(MessageStockUpdate stockUpdate) {
        if (onScroll) {
            return;
        }

        if (refresh) {
            int index = 0;
            try {
                index = Integer.parseInt(stockMap.get(stockUpdate.getSymbol()));
            } catch (Exception e) {
                Timber.e("PropertyChangeEvent Error " + stockUpdate.getSymbol());
            }

            // Only updates for rows inside the visible range of the shown list or grid trigger a
            // redraw. Off-screen changes are picked up on the next redraw.
            int first = gridStyle ? gridView.getFirstVisiblePosition() : layoutManager.findFirstVisibleItemPosition();
            // For example, an update at index 7 while rows 3..12 are visible posts a redraw.
            // refresh then stays false until the timer finishes one second later, so a burst of
            // updates gives only one redraw.
            int last = gridStyle ? gridView.getLastVisiblePosition() : layoutManager.findLastVisibleItemPosition();
            if (index >= first && index <= last) {
                try {
                    getActivity().runOnUiThread(updateUI);
                    refresh = false;
                    adapter.setBlink(true);
                    timer.start();
                } catch (Exception e) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * Ends the scroll pause that the scroll listener schedules 400 ms after scrolling goes idle.
     */
    private Runnable onScrollFinish = new Runnable() {
        @Override
        public void run() {
            onScroll = false;
            adapter.setBlink(true);
        }
    };

    /**
     * Redraws whichever adapter is visible. It runs for rate-limited stock updates and also 3
     * seconds after each pullMostStock.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            try {
                if (gridStyle) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Timber.e(e.getLocalizedMessage());
            }
        }
    };

    /**
     * With the total time equal to the interval, this works as a one-second delay whose only
     * effect is to set refresh again.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            refresh = true;
        }
    };

    /**
     * Numbers the rows in list order. If a symbol appears twice, the later index wins. Symbols
     * starting with "." get their own pullSector call; the others go into one detail request. For
     * example, [".B", "A"] maps .B→"0" and A→"1", pulls sector .B and requests details for [A].
     */
    public void addListenerToStock(ArrayList<ITStockDetail> stocklist) {
        stockMap = new HashMap<String, String>();
        ArrayList<String> symbolSet = new ArrayList<>();
        int i = 0;
        for (ITStockDetail stock: stocklist) {
            stockMap.put(stock.getSymbol(), Integer.toString(i++));
            if (stock.getSymbol().startsWith(".")) {
                stockRadarsAPI.pullSector(stock.getSymbol());
            } else {
                symbolSet.add(stock.getSymbol());
            }
        }
        stockRadarsAPI.pullStockDetailByList(symbolSet);
    }

    /**
     * Schedules a redraw 3 seconds later, then starts the load. Positions 0–4 request a server
     * list, whose reply arrives as a MessageMost. Portfolio and favorites are built right away.
     */
    private void pullMostStock(int position) {
        handler.postDelayed(updateUI, 3000);
        // Cleared first, so for favorites and the portfolio no earlier reply type can match.
        mostType = "";
        switch (position) {
            case 0:
                mostType = "MA";
                stockRadarsAPI.pullMostActiveVal(getActivity());
                break;
            case 1:
                mostType = "MV";
                stockRadarsAPI.pullMostActiveVol(getActivity());
                break;
            case 2:
                mostType = "MG";
                stockRadarsAPI.pullMostGainer(getActivity());
                break;
            case 3:
                mostType = "ML";
                stockRadarsAPI.pullMostLoser(getActivity());
                break;
            case 4:
                mostType = "MS";
                stockRadarsAPI.pullMostSwing(getActivity());
                break;
            case 10:
                selectPortfolio();
                break;
            default:
                // For example, position 7 gives index 2, the third sub-radar. Position 10 is
                // unreachable from the spinner in the without-portfolio variant, which has only 10
                // entries.
                selectFavNum(position - 5); // position 5 = Fav1
        }
    }

    /**
     * Builds the list right away from portfolio symbols, skipping empty strings, with no
     * MessageMost round-trip.
     */
    private void selectPortfolio() {
        stocklist = new ArrayList<ITStockDetail>();
        for (String aStock : stockRadarsAPI.getSymbolsInPortfolio()) {
            if (!aStock.equals("")) {
                stocklist.add(stockRadarsAPI.getStockBySymbol(aStock));
            }
        }
        setUpAdapter(stocklist);
    }

    /**
     * An index past the last sub-radar returns and leaves the current list shown. If favorites are
     * not loaded, this only refreshes the snapshot, and the next selection or poll uses it.
     */
    private void selectFavNum(int spinnerPosition) {
        if (fav != null && fav.getSubRadars() != null) {
            if (spinnerPosition >= fav.getSubRadars().size()) {
                return;
            }
            ArrayList<String> list = fav.getSubRadars().get(spinnerPosition).getStockSymbolList();
            String[] stock = list.toArray(new String[list.size()]);
            stocklist = new ArrayList<ITStockDetail>();
            for (String aStock : stock) {
                if (!aStock.equals("")) {
                    stocklist.add(stockRadarsAPI.getStockBySymbol(aStock));
                }
            }
            setUpAdapter(stocklist);
        } else {
            fav = stockRadarsAPI.getFavList();
        }
    }

    @Override
    public void onResume() {
        // Registered before super.onResume, so events posted during the rest of resume reach the
        // handlers.
        mBus.register(this);
        super.onResume();

        // The first tick comes 60 seconds after resuming and then every 60 seconds. Ticks are
        // timed on an io thread and delivered on the main thread.
        disposables.add(Observable.interval(60, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver())
        );

        // The first resume only clears isFirst, because onCreateView already did the initial load.
        // Later resumes restore the selection, reload it, rebuild the row index and reapply grid
        // mode.
        if (isFirst) {
            isFirst = false;
        } else {
            if (stocklist != null) {
                spinner.setSelection(this.currentSelect);
                pullMostStock(this.currentSelect);
                addListenerToStock(this.stocklist);
                if (gridStyle) {
                    showGridLayout();
                }
            }
        }
    }

    /**
     * Each tick reloads the current selection, so server lists and favorites refresh every minute
     * while the fragment is resumed.
     */
    private DisposableObserver<Long> getObserver() {
        return new DisposableObserver<Long>() {

            @Override
            public void onNext(Long timer) {
                if (stocklist != null) {
                    pullMostStock(currentSelect);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                Timber.d("onComplete");
            }
        };
    }

    @Override
    public void onPause() {
        mBus.unregister(this);
        // clear() disposes the poll but leaves the container usable, so the next onResume can add
        // a new interval.
        disposables.clear();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Empty names are ignored. Only "Most Active Value" leads to a selection, made 200 ms later.
     * It goes through the spinner listener, which ignores it before the first resume or when
     * position 0 is already loaded.
     */
    public void setSpinnerFromAnother(String spinnerName) {
        if (!spinnerName.equals("")) {
            mParam1 = spinnerName;

            // Request from another page.
            if (mParam1 != null && !mParam1.equals("")) {
                selected = mParam1;

                if (selected.equals("Most Active Value")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setSelection(0);
                        }
                    }, 200);
                }
            }
        }
    }

    @Override
    public void onClickedOpenTrade(String symbol, double price, String side) {
        PageNavigator.INSTANCE.goToTradeWithCondition(getContext(), symbol, price, side, "");
    }

    @Override
    public void onSymbolClicked(String symbol) {
        // Uses the same local-data check as a grid click before opening the quote page.
        if (stockRadarsAPI.checkIsFoundSymbolFromDataStockZip(symbol)) {
            PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), symbol);
        }
    }
}
