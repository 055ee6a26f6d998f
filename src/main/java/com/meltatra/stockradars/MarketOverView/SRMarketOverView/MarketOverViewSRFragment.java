package com.meltatra.stockradars.MarketOverView.SRMarketOverView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Market overview of the white-label brokers: the index table (SET, SET50, SET100, SETHD, MAI)
 * above the mini portfolio. The indices are pulled again on every resume; the table redraws as
 * each market reports an update.
 */
public class MarketOverViewSRFragment extends Fragment {

    private MarketOverViewSR_Index indexView;
    private MarketOverViewSR_Portfolio portfolioView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_overview_sr, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_market_overview_sr);
        indexView = new MarketOverViewSR_Index(getActivity());
        portfolioView = new MarketOverViewSR_Portfolio(getActivity(), getActivity());
        layout.addView(indexView);
        layout.addView(portfolioView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StockRadarsAPI.INSTANCE.pullIndexAllMarket(new ArrayList<>(Arrays.asList("SET", "SET50", "SET100", "SETHD", "MAI")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The index table listens to the markets until told to stop.
        indexView.removePropertyChangeListener();
    }
}
