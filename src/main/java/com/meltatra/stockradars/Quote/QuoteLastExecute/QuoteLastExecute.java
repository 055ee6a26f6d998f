/*
 * Shows the latest trades for one stock symbol and refreshes them from EventBus stock-update
 * messages. onCreate takes the symbol from the arguments, or from the API's currently shown symbol
 * if it is missing or empty, and looks up the stock. onResume registers on the bus, resets the
 * stock's ticker array and asks the API to pull tickers; onPause unregisters. When canUpdate is
 * set and a message's symbol matches, the stock's tickers are filtered to non-zero volume and
 * handed to the adapter. Tapping the cover view or the see-all text opens the ticker history
 * screen for the symbol.
 */
package com.meltatra.stockradars.Quote.QuoteLastExecute;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Quote.QuoteTickerHistory.QuoteTickerHistoryActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem;
import com.meltatra.stockradars.View.BlinkTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QuoteLastExecute extends Fragment {
    private static final String ARG_SYMBOL = "symbol";
    /**
     * Key for the second argument. In onCreate, the value "true" turns on canUpdate from the
     * start.
     */
    private static final String ARG_PARAM2 = "param2";

    private String symbol;
    private String mParam2;

    private ArrayList<LastExecuteItem> tickers;
    private RecyclerView tickerRecyclerView;
    private LastExecuteRecyclerViewAdapter adapter;

    private LinearLayoutManager linearLayoutManager;

    private EventBus mBus = EventBus.getDefault();

    ITStockDetail stock;
    StockRadarsAPI stockRadarsAPI;

    RelativeLayout txtNoData;
    View coverView ;
    /**
     * Gates onEventMainThread. It starts false and becomes true when the second argument is "true"
     * or when registerStock runs; unregisterStock clears it.
     */
    boolean canUpdate = false;



    BlinkTextView txtSeeAll;

    public QuoteLastExecute() {
        // Required empty public constructor
    }

    /**
     * param1 is the symbol and param2 is the update flag string; both go into the arguments Bundle
     * so they are available again when the fragment is recreated.
     */
    public static QuoteLastExecute newInstance(String param1, String param2) {
        QuoteLastExecute fragment = new QuoteLastExecute();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            symbol = getArguments().getString(ARG_SYMBOL);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // A null or empty symbol falls back to the symbol the API singleton reports as currently
        // shown.
        if (symbol != null && !symbol.equals("")) {
            stock = stockRadarsAPI.getStockBySymbol(symbol);
        } else {
            symbol = StockRadarsAPI.INSTANCE.getIsShowingSymbol();
            stock = stockRadarsAPI.getStockBySymbol(symbol);
        }

        if (mParam2 != null && mParam2.equals("true")) {
            canUpdate = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_last_execute, container, false);

        tickerRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        txtNoData = (RelativeLayout)view.findViewById(R.id.txtNoData);
        coverView = view.findViewById(R.id.vCover);
        txtSeeAll = (BlinkTextView)view.findViewById(R.id.txtSetting);
        // Starts empty and is given to the adapter. Later updates give the adapter a new filtered
        // list through setTickerList instead of filling this one.
        tickers = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        tickerRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new LastExecuteRecyclerViewAdapter(tickers);
        tickerRecyclerView.setAdapter(adapter);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTickerHistory(symbol);
            }
        });
        txtSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTickerHistory(symbol);
            }
        });
        return  view;
    }

    private void openTickerHistory(String symbol) {
        Intent intent = new Intent(getContext(),QuoteTickerHistoryActivity.class);
        intent.putExtra("SYMBOL",symbol);
        startActivity(intent);
    }

    /**
     * Builds a new list in the original order with only the items whose volume is non-zero; the
     * input is not changed. For example, volumes [100, 0, 50] give two items.
     */
    private ArrayList<LastExecuteItem> cleanTicker(ArrayList<LastExecuteItem> tickers) {
        ArrayList<LastExecuteItem> items = new ArrayList<>();
        for(int i = 0; i< tickers.size(); i++ ) {
            if(tickers.get(i).getVol() != 0) {
                items.add(tickers.get(i));
            }
        }
        return  items;
    }

    @Override
    public void onPause() {
        // Paired with the register call in onResume, so the fragment receives bus events only
        // between resume and pause and stays registered once per cycle.
        mBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        mBus.register(this);
        super.onResume();
        if(symbol != null && mParam2 != null && !mParam2.equals("trade")) {
            stock = stockRadarsAPI.getStockBySymbol(symbol);
        } else if(symbol != null) {
            stock = stockRadarsAPI.getStockBySymbol(symbol);
        }
        // Clears the stock's stored tickers before a new pull, so the next update is built from
        // fresh data.
        if(stock != null && adapter !=null) {
            stock.resetTickerArray();
            adapter.notifyDataSetChanged();
        }
        if(symbol != null) {
            // For brokers, registerStock turns on canUpdate, so the messages that follow the pull
            // are applied.
            if(Util.isBroker()) {
                registerStock();
            }
            getTicker();
        }

    }

    public void registerStock() {
        canUpdate = true;
        getTicker();
    }

    /**
     * Returns nothing. In this class the tickers are read only in onEventMainThread, from the
     * stock's ticker array.
     */
    private void getTicker() {
        stockRadarsAPI.pullTickerOfStock(symbol);
    }

    public void unregisterStock() {
        canUpdate = false;
    }

    /**
     * EventBus calls this on the main thread. Updates for other symbols, or any update while
     * canUpdate is false, are ignored. Updates that arrive while stock is null are ignored too.
     */
    public void onEventMainThread(MessageStockUpdate message){
        if(stock != null && stock.getSymbol().equals(message.getSymbol()) && canUpdate) {
            ArrayList<LastExecuteItem> cleaned = cleanTicker(stock.getTickerArray());
            adapter.setTickerList(cleaned);
            adapter.notifyDataSetChanged();
            // The no-data view also appears when tickers exist but all of them have zero volume,
            // because the count is taken after filtering.
            if(cleaned.size() != 0) {
                txtNoData.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
