/*
 * Shows the user's portfolio holdings in a swipe-to-refresh list, under a paged summary header.
 * onCreate takes the portfolio list from the shared StockRadarsAPI singleton and builds a matching
 * stock-detail list plus a symbol-to-row map. onResume subscribes to the EventBus, installs a
 * portfolio callback and requests a pull; results arrive either through that callback or as
 * MessagePortfolioUpdate events, and both end in setViewRequestPortfolio, which rebuilds the lists
 * and fills the adapter. MessageStockUpdate events refresh single rows through the map. portList
 * and stockList are static, so every instance of this fragment shares them, and getPortList
 * exposes portList to other code.
 */
package com.meltatra.stockradars.Portfolio.KE;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.Portfolio.ExpandablePortfolioRecyclerView.ExpandablePortfolioAdapter;
import com.meltatra.stockradars.Portfolio.SummaryView.SummaryViewPagerAdapter;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.Trade.Globlex.GloblexTradeActivity;
import com.meltatra.stockradars.Trade.Kimeng.KimengTradeActivity;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.SimpleDividerItemDecoration;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class PortfolioView extends Fragment implements ExpandablePortfolioAdapter.onExpandablePortListener {


    //UI
    public Typeface tf;
    View rootView;

    //Summary pages
    CirclePageIndicator indicator;
    SummaryViewPagerAdapter summaryViewPagerAdapter;
    ViewPager pager;

    //Expandable List view
    ExpandablePortfolioAdapter adapter;
    /**
     * Index-aligned with stockList: stockList[i] holds the detail for the symbol at portList[i].
     * Both lists are replaced, not mutated, on each rebuild.
     */
    static ArrayList<Portfolio> portList;
    static ArrayList<ITStockDetail> stockList;
    /**
     * Maps a symbol to its row in portList. If a symbol appears twice, put overwrites it, so the
     * later row wins.
     */
    HashMap<String, Integer> stockMap;
    RecyclerView listView;

    //UI on header list
    TextView txtSymbol;
    TextView txtOnHand;
    TextView txtAvg;
    TextView txtPrice;
    TextView txtNoData;
    TextView txtUPL;

    //Model
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;

    //Flag
    Boolean firstRun = true;

    SwipyRefreshLayout swipyrefreshlayout;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Registered in onResume and unregistered in onPause, so the onEventMainThread handlers only
     * run while the fragment is resumed.
     */
    EventBus mBus = EventBus.getDefault();

    /**
     * The two parameters are stored in the argument bundle so they survive fragment recreation;
     * onCreate reads them back.
     */
    public static PortfolioView newInstance(String param1, String param2) {
        PortfolioView fragment = new PortfolioView();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PortfolioView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        stockRadarsAPI = com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());

        // The map and detail list are built here so that stockMap exists before any
        // MessageStockUpdate can arrive.
        portList = stockRadarsAPI.getPortfolioList();
        getStockListFromPortfolio();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_portfolio_view, container, false);
        setUpView();

        // The adapter starts empty; rows are supplied later by setListData in
        // setViewRequestPortfolio.
        adapter = new ExpandablePortfolioAdapter(getContext(), this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        listView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A forced pull; the spinner is stopped when the result comes back through
                // onEventMainThread or setViewRequestPortfolio.
                stockRadarsAPI.pullPortfolio(true);
            }
        });

        // The posted runnable runs on a later pass of the main-thread queue, after onCreateView
        // has returned. pager and indicator are already set because setUpView ran above.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                summaryViewPagerAdapter = new SummaryViewPagerAdapter(getChildFragmentManager());
                pager.setAdapter(summaryViewPagerAdapter);
                setSummaryView();
            }
        });

        return rootView;
    }

    /**
     * On success, portList is replaced only when the new list is non-null; a successful update
     * with a null list redraws nothing. On failure, the current list is redrawn. The spinner is
     * stopped in every case.
     */
    public void onEventMainThread(MessagePortfolioUpdate dataModel) {
        if (dataModel.getStatus() == true) {
            ArrayList<Portfolio> newList = stockRadarsAPI.getStockPortfolioList().getPortList();
            if (newList != null) {
                portList = newList;
                setViewRequestPortfolio();
            }

        } else {
            setViewRequestPortfolio();
        }
        swipyrefreshlayout.setRefreshing(false);

    }

    /******* Portfolio recyclerview ********
     *
     * @param dataModel
     */
    public void onEventMainThread(MessageStockUpdate dataModel) {
        try {
            // Only symbols already in the portfolio are handled. For example, with map {A:0, B:1},
            // an update for B re-reads the detail for portList[1], stores it at stockList[1] and
            // redraws row 1. Any failure is logged instead of thrown.
            if (stockMap.containsKey(dataModel.getSymbol())) {
                int index = stockMap.get(dataModel.getSymbol());
                ITStockDetail stockDetail = stockRadarsAPI.getStockBySymbol(portList.get(index).getSymbol());
                stockList.set(index, stockDetail);
                adapter.notifyItemChanged(index);
            }
        } catch (Exception e) {
            Timber.e("Error " + e.getLocalizedMessage());
        }

    }

    private void setUpView() {
        swipyrefreshlayout = rootView.findViewById(R.id.swipyrefreshlayout);

        txtSymbol = rootView.findViewById(R.id.txtSymbol);
        txtOnHand = rootView.findViewById(R.id.txtOnHand);
        txtAvg = rootView.findViewById(R.id.txtAvg);
        txtPrice = rootView.findViewById(R.id.txtPrice);
        txtUPL = rootView.findViewById(R.id.txtUPL);
        listView = rootView.findViewById(R.id.recyclerView);
        txtNoData = rootView.findViewById(R.id.txtNoData);

        indicator = rootView.findViewById(R.id.indicator);
        pager = rootView.findViewById(R.id.viewPager);

        // Pages up to three positions from the current one stay created, so the summary pages are
        // not torn down while swiping between them.
        pager.setOffscreenPageLimit(3);


    }
    /**
     * On failure, an error dialog with an empty message is shown; the try keeps a failing dialog
     * call from propagating. On success, the list is reloaded only for the "pullPortfolio" tag.
     */
    private StockUserModel.CallBackPortfolio mRequestPortfolio = new StockUserModel.CallBackPortfolio() {
        @Override
        public void onCallBackPortfolio(String tag,boolean status, String message) {
            if (status == false) {
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (tag.equals("pullPortfolio")) {
                    portList = stockRadarsAPI.getPortfolioList();
                    setViewRequestPortfolio();
                }
            }
        }
    };
    @Override
    public void onDetach()
    {

        super.onDetach();
    }

    /**
     * Reloads only when a list was already present. When portList is null, nothing happens here,
     * and the pull's callback or event fills it later.
     */
    private void upDatePortfolioUI() {
        if (portList != null) {
            portList = stockRadarsAPI.getPortfolioList();
            setViewRequestPortfolio();
        }
    }

    /**
     * The map and details are rebuilt before the adapter is filled, so row indices match portList.
     * A null or empty list shows the no-data text. The adapter is skipped when the fragment has no
     * activity.
     */
    private void setViewRequestPortfolio() {
        swipyrefreshlayout.setRefreshing(false);

        getStockListFromPortfolio();
        if (portList != null && portList.size() > 0) {
            //UI
            showPortfolio();

            //Set to adapter
            if (getActivity() != null) {
                adapter.setListData(portList, stockList);
            }
            firstRun = false;
        } else {
            //UI
            hidePortfolio();
        }
    }

    private void setSummaryView() {
        // Besides binding the indicator, this sends one analytics event for each of pages 0, 1 and
        // 2; other positions send nothing.
        indicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                if (position == 0) {
                    Util.trackEvent("portfolio_summary_total");
                } else if (position == 1) {
                    Util.trackEvent("portfolio_summary_mkt_val");
                } else if (position == 2) {
                    Util.trackEvent("portfolio_summary_unrealized");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showPortfolio() {
        listView.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
    }

    private void hidePortfolio() {
        txtNoData.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Always allocates new collections. For example, portList [A, B] gives stockList [detail(A),
     * detail(B)] and stockMap {A:0, B:1}; a null portList leaves both empty.
     */
    private void getStockListFromPortfolio() {
        stockList = new ArrayList<>();
        stockMap = new HashMap<>();
        if (portList != null) {
            for (int i = 0; i < portList.size(); i++) {
                ITStockDetail stockDetail = stockRadarsAPI.getStockBySymbol(portList.get(i).getSymbol());
                stockList.add(stockDetail);
                stockMap.put(portList.get(i).getSymbol(), i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing before the pull means this fragment is already registered when the pull
        // posts its update event. The callback is installed before pullPortfolio so the result
        // reaches mRequestPortfolio.
        mBus.register(this);

        StockRadarsAPI.INSTANCE.setOnCallBackPortfolio(mRequestPortfolio);
        StockRadarsAPI.INSTANCE.pullPortfolio(true);

        // Redraws straight away from the cached list while the pull is still pending.
        upDatePortfolioUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }


    /**
     * Returns the shared static list, which may be null before any fragment has been created.
     */
    public static ArrayList<Portfolio> getPortList() {
        return portList;
    }


    @Override
    public void openTrade(String symbol, double price) {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        String brokerName = StockRadarsAPI.INSTANCE.getBrokerName();
        if (brokerName.equalsIgnoreCase("keitrade")) {
            intent.setClass(getContext(), KimengTradeActivity.class);
        }
        else if (Util.isBroker()) {
            intent.setClass(getContext(), GloblexTradeActivity.class);
        }
        Bundle b = new Bundle();
        b.putString("symbol", symbol);
        b.putDouble("price", price);
        b.putString("state", "Normal");
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void openQuote(String symbol) {
        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbol)) {
            if (getContext() != null)
                PageNavigator.INSTANCE.gotoQuoteActivity(getContext(),symbol);
        }
    }

}
