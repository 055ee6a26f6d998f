package com.meltatra.stockradars.Ticker.SR;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RightMenu.RightMiniPortfolioListAdapter;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.util.ArrayList;

/**
 * The ticker of brokers that trade: the same rolling trade table as TickerWithoutPortFragment,
 * with the user's portfolio (symbol, market price, profit/loss) under it. The portfolio is pulled
 * on every resume and redrawn on MessagePortfolioUpdate; an empty portfolio shows the no-data
 * text.
 */
public class SRTickerFragment extends TickerWithoutPortFragment {

    private ListView portfolioList;
    private TextView txtNoData;

    public SRTickerFragment() {
        // Required empty public constructor
    }

    public static SRTickerFragment newInstance() {
        SRTickerFragment fragment = new SRTickerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sr_ticker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        portfolioList = (ListView) view.findViewById(R.id.portfolio_list);
        txtNoData = (TextView) view.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        showPortfolio();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        stockRadarsAPI.pullPortfolio(false);
    }

    public void onEventMainThread(MessagePortfolioUpdate message) {
        showPortfolio();
    }

    private void showPortfolio() {
        ArrayList<Portfolio> ports = stockRadarsAPI.getPortfolioList();
        portfolioList.setAdapter(new RightMiniPortfolioListAdapter(getActivity(), ports));
        txtNoData.setVisibility(ports.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
