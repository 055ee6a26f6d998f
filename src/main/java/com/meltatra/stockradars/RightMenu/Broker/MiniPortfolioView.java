/*
 * Shows the user's portfolio from the shared StockRadarsAPI singleton in a ListView, or a no-data
 * text when that list is null or empty. On resume it registers on the default EventBus, asks the
 * API to pull the portfolio and starts a three-second countdown whose finish requests one more
 * pull; a swipe refresh also requests a pull. Each MessagePortfolioUpdate posts updateUI to the
 * main handler, which rebuilds the adapter from the API's current list, and stops the refresh
 * spinner. The list adapter calls back through AdapterInterface, and that callback closes the host
 * only when it is a quote activity.
 */
package com.meltatra.stockradars.RightMenu.Broker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.meltatra.stockradars.Interface.AdapterInterface;
import com.meltatra.stockradars.Quote.QuoteActivity;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RightMenu.RightMiniPortfolioListAdapter;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MiniPortfolioView extends Fragment implements AdapterInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EventBus mBus = EventBus.getDefault();
    private String mParam1;
    private String mParam2;
    ArrayList<Portfolio> p_list;
    ArrayList<ITStockDetail> stop_list;
    RightMiniPortfolioListAdapter adapter;
    ListView recyclerView;
    View rootView;
    TextView txtNoData;
    TextView txtSymbol;
    TextView txtPrice;
    TextView txtUPL;
    StockRadarsAPI stockRadarsAPI;
    Activity mActivity;
    Handler mainHandler;

    SwipyRefreshLayout swipyrefreshlayout;

    private CountDownTimer timer;

    /**
     * Posted through mainHandler, so setAdapter runs on a later pass of the main looper rather
     * than inside the event callback.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            setAdapter();
        }
    };


    public MiniPortfolioView() {
        // Required empty public constructor
    }


    /**
     * The two strings go into the arguments Bundle so they survive the framework re-creating the
     * fragment; onCreate reads them back.
     */
    public static MiniPortfolioView newInstance(String param1, String param2) {
        MiniPortfolioView fragment = new MiniPortfolioView();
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
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        p_list = stockRadarsAPI.getPortfolioList();
        // Runs 3000 ms with 1000 ms ticks; ticks do nothing, and onFinish fires once, so each
        // onResume gives a second pull about three seconds after the immediate one.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                StockRadarsAPI.INSTANCE.pullPortfolio(false);
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mini_portfolio_view, container, false);
        setUpView();
        // The handler must exist before any update event arrives; registration happens in
        // onResume, which runs after this method.
        mainHandler = new Handler();

        // Stops the enclosing parent from taking over the touch stream so the list can scroll;
        // returning false still lets the ListView handle the event itself.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The spinner is not stopped here; it stays on until onEventMainThread receives the next
        // portfolio update.
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                stockRadarsAPI.pullPortfolio(false);
            }
        });


        // First render uses whatever list the API already holds, before any pull has answered.
        setAdapter();


        return rootView;
    }

    /**
     * Re-reads the list on every call and builds a fresh adapter each time; a null or empty list
     * only switches to the no-data text.
     */
    public void setAdapter() {

        p_list = stockRadarsAPI.getPortfolioList();
        if (p_list != null && p_list.size() > 0) {
            showPortfolio();
            getStockListFromPortfolio();
            adapter = new RightMiniPortfolioListAdapter(mActivity, p_list, this);
            recyclerView.setAdapter(adapter);
        } else {
            hidePortfolio();
        }
    }

    /**
     * Builds stop_list parallel to p_list: entry i is the API's lookup for the symbol of portfolio
     * item i. The API's list must be non-null, which setAdapter checks before calling.
     */
    void getStockListFromPortfolio() {
        p_list = stockRadarsAPI.getPortfolioList();
        stop_list = new ArrayList<>();
        for (int i = 0; i < p_list.size(); i++) {
            ITStockDetail tempStock = stockRadarsAPI.getStockBySymbol(p_list.get(i).getSymbol());
            stop_list.add(tempStock);
        }
    }

    private void hidePortfolio() {
        recyclerView.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
    }

    private void showPortfolio() {
        txtNoData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    private void setUpView() {
        txtNoData = (TextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        recyclerView = (ListView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        txtSymbol = (TextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
        txtPrice = (TextView) rootView.findViewById(R.id.txtPrice);
        txtUPL = (TextView) rootView.findViewById(R.id.txtUPL);
        swipyrefreshlayout = (SwipyRefreshLayout) rootView.findViewById(com.ai.market_anyware.scbs.R.id.swipyrefreshlayout);
        // A failure loading fonts is only printed, so the views found above stay usable.
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the same font asset for each of the four labels; getActivity() is non-null here
     * because this runs from onCreateView.
     */
    private void applyTheme() {
        txtNoData.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtSymbol.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtUPL.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means update events reach this fragment
        // only while it is resumed.
        mBus.register(this);
        timer.start();

        getRightPortfolio();
    }

    public void getRightPortfolio() {
        stockRadarsAPI.pullPortfolio(false);
    }

    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the main thread.
     */
    public void onEventMainThread(MessagePortfolioUpdate msg) {
        mainHandler.post(updateUI);
        swipyrefreshlayout.setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * Finishes the host only when it is a QuoteActivity or NewQuoteActivity; in any other host the
     * call does nothing.
     */
    @Override
    public void buttonFinishPressed() {
        if (getActivity() instanceof QuoteActivity) {
            getActivity().finish();
        }

        if (getActivity() instanceof NewQuoteActivity) {
            getActivity().finish();
        }

    }
}
