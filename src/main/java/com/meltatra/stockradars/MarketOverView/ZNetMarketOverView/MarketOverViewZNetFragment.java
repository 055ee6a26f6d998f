package com.meltatra.stockradars.MarketOverView.ZNetMarketOverView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.MarketOverView.MarketOverViewFragment;
import com.meltatra.stockradars.R;

/**
 * Market overview of the Znet broker: the swipe pages of MarketOverViewFragment (five market
 * pages and the world page fed by the realtime model's net buy/sell, world index, exchange rate
 * and commodity pulls).
 */
public class MarketOverViewZNetFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_overview_znet, container, false);
        if (savedInstanceState == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.market_overview_znet_container, MarketOverViewFragment.newInstance("", ""))
                    .commit();
        }
        return view;
    }
}
