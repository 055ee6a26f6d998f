/*
 * Shows a table or grid of stocks for whichever source the spinner picks: one of five favourite
 * watchlists, the portfolio, or one of five ranked feeds requested from StockRadarsAPI.
 * pullMostStock either builds stocklist at once from per-symbol lookups or requests a feed, whose
 * reply arrives as a MessageMost on the EventBus. setUpAdapter then indexes the symbols into
 * stockMap, requests details and bid/offer data, and binds a new adapter for the active view. Live
 * price events redraw the list only when the changed row is on screen, at most about once a
 * second, and not during scrolling. The fragment receives events only between onResume and
 * onPause.
 */
package com.meltatra.stockradars.MarketMover;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.StockAdapter;

import de.greenrobot.event.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 */
public class MarketMoverFragment extends Fragment {

    private StockRadarsAPI stockRadarsAPI;
    private EventBus mBus = EventBus.getDefault();
    ListView marketMoverList;
    /**
     * Maps each symbol to its row index as a decimal string; it is rebuilt by addListenerToStock
     * and read to decide whether an updated stock is on screen.
     */
    HashMap<String, String> stockMap;

    MarketMoverAdapter adapter;
    /**
     * Rows in display order; click positions in both the list and the grid index straight into
     * this list.
     */
    ArrayList<ITStockDetail> stocklist;
    LinearLayout headView;
    GridView gridView;
    StockAdapter gridAdapter;
    Radar fav;
    /**
     * True while the list is being scrolled; both update handlers return early while it is set.
     */
    boolean onScroll = false;
    /**
     * Gate for live redraws: setUpAdapter and the timer set it, and a scheduled redraw clears it,
     * so at most one redraw is triggered per timer period.
     */
    boolean refresh = false;
    Handler handler;
    /**
     * Column style 0 to 4, shared by the header labels in changeText and by the list adapter.
     */
    int mStyle = 0;
    ImageView style, grid;
    BlinkTextView text1, text2;
    /**
     * Spinner index of the current source, reused to reload the same source in onResume.
     */
    int currentSelect = 0;
    boolean gridStyle = false;
    /**
     * Stays true until the first onResume, so the spinner's initial selection callback does not
     * load currentSelect a second time after onCreateView has already loaded it.
     */
    boolean isFirst = true;

    private Spinner spinner;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Tag of the feed last requested; pullMostStock resets it, and only indices 6 to 10 set it. A
     * MessageMost is accepted only when its type equals this tag.
     */
    private String mostType = "";


    /**
     * Indices match the cases in pullMostStock; onCreateView overwrites the first entries with the
     * favourite watchlist names.
     */
    String[] spinnerItem = {"Favourite 1", "Favourite 2","Favourite 3","Favourite 4", "Favourite 5",
            "Portfolio","Most Active Value", "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing"};

    public MarketMoverFragment() {
        // Required empty public constructor
    }


    /**
     * Factory that stores two strings in the arguments bundle, which onCreate reads back into
     * mParam1 and mParam2.
     */
    public static MarketMoverFragment newInstance(String param1, String param2) {
        MarketMoverFragment fragment = new MarketMoverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_market_mover, container, false);
        marketMoverList = (ListView) rootView.findViewById(R.id.recyclerView);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        style = (ImageView) rootView.findViewById(R.id.style);
        grid = (ImageView) rootView.findViewById(R.id.grid);
        text1 = (BlinkTextView) rootView.findViewById(R.id.text1);
        text2 = (BlinkTextView) rootView.findViewById(R.id.text2);

        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        headView = (LinearLayout) rootView.findViewById(R.id.head);

        // Created here, on the thread running onCreateView, so the runnables posted to it run on
        // that thread.
        handler = new Handler();



        // A tapped row opens the quote screen only when checkIsFoundSymbolFromDataStockZip accepts
        // its symbol.
        marketMoverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stockRadarsAPI.checkIsFoundSymbolFromDataStockZip(stocklist.get(position).getSymbol())) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), stocklist.get(position).getSymbol());
                }

            }
        });


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Spinner selections are ignored until the first onResume has cleared isFirst.
                if(isFirst == true) {
                    return;
                }

                currentSelect = pos;
                pullMostStock(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Switches between the grid and the list with its header and style button. Then it
        // rebuilds the adapter for the view now shown; any exception, for example while stocklist
        // is still null, is ignored.
        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!gridStyle) {
                    grid.setImageResource(R.drawable.table);
                    gridView.setVisibility(View.VISIBLE);
                    marketMoverList.setVisibility(View.GONE);
                    headView.setVisibility(View.GONE);
                    style.setVisibility(View.GONE);
                    gridStyle = true;
                } else {
                    grid.setImageResource(R.drawable.color);
                    gridStyle = false;
                    gridView.setVisibility(View.GONE);
                    style.setVisibility(View.VISIBLE);
                    headView.setVisibility(View.VISIBLE);
                    marketMoverList.setVisibility(View.VISIBLE);
                }

                try {
                    setUpAdapter(stocklist);
                } catch (Exception e) {

                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ITStockDetail stockItem = stocklist.get(position);
                if (stockRadarsAPI.checkIsFoundSymbolFromDataStockZip(stockItem.getSymbol())) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), stockItem.getSymbol());
                }
            }
        });

        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles through five styles: 4 becomes 5, which wraps to 0.
                mStyle++;
                if (mStyle == 5) {
                    mStyle = 0;
                }
                // update the column headers for the new style
                changeText();
                // No list adapter exists until a list has been bound in table mode, so in that
                // case only the headers change.
                if (adapter == null)
                    return;

                adapter.setStyle(mStyle);
                adapter.notifyDataSetChanged();
            }
        });

        // Set here, before the first pullMostStock; the listeners above use it only when they are
        // invoked later.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        fav = stockRadarsAPI.getFavList();
        pullMostStock(currentSelect);

        // Each favourite's name replaces the generic label at the same index, so spinner index i
        // refers to favourite i in selectFavNum.
        ArrayList<Radar> favList = fav != null ? fav.getSubRadars() : null;
        for (int i = 0; favList != null && i < favList.size(); i++) {
            spinnerItem[i] = favList.get(i).getName();
        }
        ArrayAdapter adapterSet = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinnerItem);
        adapterSet.setDropDownViewResource(R.layout.spinner_item_dropdown);

        spinner.setAdapter(adapterSet);

        // Any non-idle state marks scrolling, stops blinking and cancels a pending finish. Idle
        // schedules onScrollFinish after 400 ms, so a scroll that restarts within that time keeps
        // updates paused.
        marketMoverList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    handler.postDelayed(onScrollFinish, 400);
                } else {
                    onScroll = true;
                    adapter.setScroll(true);
                    adapter.setBlink(false);
                    handler.removeCallbacks(onScrollFinish);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        changeText();
        return rootView;
    }

    /**
     * Sets the two column headers for mStyle; for example, style 2 shows Value and Volume.
     */
    private void changeText()  {
        if(mStyle == 0) {
            text1.setText("Last");
            text2.setText("Change");

        } else if(mStyle == 1) {
            text1.setText("Change");
            text2.setText("%Change");

        } else if(mStyle == 2) {
            text1.setText("Value");
            text2.setText("Volume");

        } else if(mStyle == 3) {

            text1.setText("High");
            text2.setText("Low");
        } else  if(mStyle == 4) {

            text1.setText("Prior");
            text2.setText("Prj. Price");
        }
    }

    /**
     * Indexes the symbols and requests their data before binding the view. Every symbol gets a
     * bid/offer request and is included in one details request. In grid mode the column count is 4
     * when the screen_type resource reads "tablet", otherwise 2. A new adapter replaces the old
     * one each time.
     */
    private void setUpAdapter(ArrayList<ITStockDetail> list) {
        addListenerToStock(list);
        ArrayList<String> favourite = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            favourite.add(list.get(i).getSymbol());
            stockRadarsAPI.pullBidOfferOfStock(list.get(i).getSymbol());
        }
        stockRadarsAPI.pullStockDetailByList(favourite);

        if(gridStyle) {
            gridAdapter = new StockAdapter(getActivity(), list, 2, stockRadarsAPI.getUserModel().quoteStyle);
            if (getActivity().getResources().getString(R.string.screen_type).equals("tablet")) {
                gridView.setNumColumns(4);
            } else {
                gridView.setNumColumns(2);
            }

            gridView.setAdapter(gridAdapter);
            gridView.invalidate();
        } else {
            adapter = new MarketMoverAdapter(getActivity(), R.layout.market_mover_item, list);
            adapter.setStyle(mStyle);
            marketMoverList.setAdapter(adapter);
        }

        // Opens the redraw gate so that the next update for a visible row can refresh the view.
        refresh = true;
    }

    /**
     * Accepts only a successful reply whose type matches mostType and whose list has more than one
     * entry. For example, after switching from index 6 to 7, a late reply tagged "MA" no longer
     * matches "MV" and is dropped. The list is copied into a new ArrayList before binding.
     */
    public void onEventMainThread(MessageMost mo) {

        if (mo.getStatus() && mo.getMostType().equals(mostType) && mo.getMostList().size() > 1) {
            stocklist = new ArrayList<ITStockDetail>(mo.getMostList());
            setUpAdapter(stocklist);
        }

    }

    /**
     * Runs 400 ms after scrolling stops: it clears the scroll flags and redraws once to show
     * values that changed during the scroll.
     */
    private Runnable onScrollFinish = new Runnable() {
        @Override
        public void run() {
            onScroll = false;
            adapter.setScroll(false);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Skipped during scrolling or while the gate is closed. A symbol missing from stockMap, or a
     * null stockMap, leaves pos at 0. With rows 10 to 20 visible, an update for row 15 schedules a
     * redraw, closes the gate, enables blinking and starts the one-second timer; an update for row
     * 3 is ignored. If a step throws, the timer is cancelled.
     */
    public void onEventMainThread(MessageStockUpdate message) {

        if (onScroll) {
            return;
        }
        int pos = 0;
        if (refresh) {
            try {
                adapter.setScroll(false);
            } catch (Exception e) {

            }

            try {
                pos = Integer.parseInt(stockMap.get(message.getSymbol()));
            } catch (Exception e) {
            }

            AbsListView shown = gridStyle ? gridView : marketMoverList;
            int first = shown.getFirstVisiblePosition();
            int last = shown.getLastVisiblePosition();

            if (pos >= first && pos <= last) {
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
     * For [".A", "B"], stockMap becomes {".A": "0", "B": "1"}, pullSector is called for ".A", and
     * details are requested for ["B"] only. A repeated symbol keeps its last index.
     */
    public void addListenerToStock(ArrayList<ITStockDetail> stocklistData) {
        stockMap = new HashMap<String, String>();
        ArrayList<String> favourite = new ArrayList<String>();
        int n = 0;
        for (ITStockDetail itStockDetail : stocklistData) {
            stockMap.put(itStockDetail.getSymbol(), Integer.toString(n));
            if (itStockDetail.getSymbol().startsWith(".")) {
                stockRadarsAPI.pullSector(itStockDetail.getSymbol());
            } else {
                favourite.add(itStockDetail.getSymbol());
            }
            n++;
        }
        stockRadarsAPI.pullStockDetailByList(favourite);

    }

    /**
     * Uses the same gate and visibility check as the stock update event, with the event source as
     * the stock, but always measures against the list view. An unknown symbol is logged and
     * treated as row 0.
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (onScroll) {
                return;
            }

            if (refresh) {
                adapter.setScroll(false);
                final ITStockDetail stock = (ITStockDetail) evt.getSource();

                int pos = 0;
                try {
                    pos = Integer.parseInt(stockMap.get(stock.getSymbol()));
                } catch (Exception e) {
                    Timber.e("PropertyChangeEvent Error " + stock.getSymbol());
                }

                int first = marketMoverList.getFirstVisiblePosition();
                int last = marketMoverList.getLastVisiblePosition();

                if (pos >= first && pos <= last) {
                    getActivity().runOnUiThread(updateUI);
                    refresh = false;
                    adapter.setBlink(true);
                    timer.start();
                }
            }
        }
    };

    /**
     * Redraws whichever adapter matches the current mode; exceptions, such as a null adapter, are
     * logged instead of thrown.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            try {
                Timber.e("REFRESH");
                if(gridStyle) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                Timber.e("Exception" + e.getMessage());
            }

        }
    };

    /**
     * One-shot timer of one second with no tick work; restarting it resets the countdown, and
     * onFinish reopens the redraw gate.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            refresh = true;
        }
    };

    /**
     * Schedules a redraw three seconds later as a fallback for data that arrives without an
     * accepted event. Index 5 loads the portfolio, indices 6 to 10 request a tagged feed whose
     * reply comes as MessageMost, and any other index is treated as a favourite number.
     */
    private void pullMostStock(int id) {
        handler.postDelayed(updateUI, 3000);
        mostType = "";
        switch (id) {
            case 5:
                selectPortfolio();
                break;
            case 6:
                mostType = "MA";
                stockRadarsAPI.pullMostActiveVal(getContext());
                break;
            case 7:
                mostType = "MV";
                stockRadarsAPI.pullMostActiveVol();
                break;
            case 8:
                mostType = "MG";
                stockRadarsAPI.pullMostGainer(getContext());
                break;
            case 9:
                mostType = "ML";
                stockRadarsAPI.pullMostLoser(getContext());
                break;
            case 10:
                mostType = "MS";
                stockRadarsAPI.pullMostSwing();
                break;
            default:
                selectFavNum(id);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Looks up each non-empty portfolio symbol and binds the result immediately.
     */
    private void selectPortfolio() {
        stocklist = new ArrayList<ITStockDetail>();
        String[] symbolInPortfolio = stockRadarsAPI.getSymbolsInPortfolio();
        for (String symbol : symbolInPortfolio) {
            if(!symbol.equals("")){
                stocklist.add(stockRadarsAPI.getStockBySymbol(symbol));
            }
        }
        setUpAdapter(stocklist);
    }

    /**
     * If the favourites have not been loaded, it only requests them and leaves the current list as
     * it is. An index at or beyond the number of favourites does nothing.
     */
    private void selectFavNum(int id) {

        fav = stockRadarsAPI.getFavList();
        if (fav == null || fav.getSubRadars() == null) {
            stockRadarsAPI.requestFavoriteList();
        } else if (id < fav.getSubRadars().size()) {
            ArrayList<String> list = fav.getSubRadars().get(id).getStockSymbolList();
            String[] symbols = list.toArray(new String[list.size()]);
            stocklist = new ArrayList<ITStockDetail>();
            for (String symbol : symbols) {
                if (!symbol.equals("")) {
                    stocklist.add(stockRadarsAPI.getStockBySymbol(symbol));
                }
            }
            setUpAdapter(stocklist);
        }

    }

    /**
     * Registers before super so events flow as soon as the fragment resumes. The first resume only
     * ends the startup phase. Later resumes restore the spinner, reload the saved source and
     * rebuild stockMap, but only when a list has been loaded before.
     */
    @Override
    public void onResume() {
        mBus.register(this);
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            if(stocklist != null) {
                spinner.setSelection(currentSelect);
                pullMostStock(currentSelect);
                addListenerToStock(stocklist);
            }


        }


    }

    /**
     * Unregistering here stops MessageMost and MessageStockUpdate from reaching a paused fragment.
     */
    @Override
    public void onPause() {
        mBus.unregister(this);
        super.onPause();
    }



}
