/*
 * Rows come from the portfolio cached in StockRadarsAPI, not from the event payload. onResume asks
 * pullPortfolio(true) for a refresh, and each MessagePortfolioUpdate received before onPause makes
 * showPortfolio read the cache again. showPortfolio also runs once in onCreateView, so cached
 * holdings appear before any refresh arrives. The portList field is shared with the click
 * listener, which indexes it by the clicked position.
 */
package com.meltatra.stockradars.Portfolio.ZNET;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.Portfolio.PortfolioListAdapter;
import com.meltatra.stockradars.Portfolio.StockInPortfolioList;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The Znet account's portfolio: one row per holding (symbol, volume, average and last price,
 * profit/loss), pulled from the broker on resume and redrawn on each MessagePortfolioUpdate. A row
 * opens the symbol's quote.
 */
public class ZNETPortfolioFragment extends Fragment {

    private EventBus bus = EventBus.getDefault();
    private ListView listPortfolio;
    private TextView txtNoPortfolio;
    /**
     * Replaced on every showPortfolio call. It is the very list StockInPortfolioList returns, not
     * a copy.
     */
    private ArrayList<Portfolio> portList = new ArrayList<>();

    public ZNETPortfolioFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_znet_portfolio, container, false);
        listPortfolio = (ListView) rootView.findViewById(R.id.list_znet_portfolio);
        txtNoPortfolio = (TextView) rootView.findViewById(R.id.txt_znet_no_portfolio);

        listPortfolio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into portList. That matches the adapter's rows
                // because both were built from the same list in the last showPortfolio call.
                PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), portList.get(position).getSymbol());
            }
        });
        showPortfolio();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the pull means an update posted quickly after the request is not
        // missed.
        bus.register(this);
        StockRadarsAPI.INSTANCE.pullPortfolio(true);
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    public void onEventMainThread(MessagePortfolioUpdate msg) {
        showPortfolio();
    }

    private void showPortfolio() {
        // The cached holder or its list can be null, for example before the first load. Either
        // case leaves portList empty, so the no-data label shows.
        StockInPortfolioList stockInPortfolioList = StockRadarsAPI.INSTANCE.getStockPortfolioList();
        portList = new ArrayList<>();
        if (stockInPortfolioList != null && stockInPortfolioList.getPortList() != null) {
            portList = stockInPortfolioList.getPortList();
        }
        // The adapter reads the stock list by the same position as the portfolio list.
        ArrayList<ITStockDetail> stockList = new ArrayList<>();
        for (Portfolio portfolio : portList) {
            // A holding whose symbol lookup fails still adds whatever getStockBySymbol returns, so
            // no holding is skipped.
            stockList.add(StockRadarsAPI.INSTANCE.getStockBySymbol(portfolio.getSymbol()));
        }
        // A fresh adapter is built on each call, so the ListView starts again from the top on
        // every update.
        listPortfolio.setAdapter(new PortfolioListAdapter(stockList, portList, getActivity()));
        txtNoPortfolio.setVisibility(portList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
