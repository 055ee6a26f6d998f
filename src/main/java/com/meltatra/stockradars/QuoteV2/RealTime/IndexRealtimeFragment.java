/*
 * Builds the realtime tab for an index or sector from two child fragments, a candle chart and an
 * intraday panel, both bound to the symbol read from StockRadarsAPI in onCreate. Only the intraday
 * panel takes live updates. The host switches them with realTimeRegisterStock and
 * realTimeUnRegisterStock, and the registered flag carries a request made while no view exists, so
 * onCreateView replays it.
 */
package com.meltatra.stockradars.QuoteV2.RealTime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Quote.QuoteCandleChart.QuoteCandleChartFragment;
import com.meltatra.stockradars.Quote.QuoteIntraday.QuoteIntradayMvpFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

/**
 * Realtime tab of the quote screen for an index or a sector (types MK and SE), which have no
 * bid/offer: the price chart and the intraday figures of the symbol StockRadarsAPI is showing.
 */
public class IndexRealtimeFragment extends Fragment {

    private String symbol = "";
    private boolean registered = false;
    QuoteIntradayMvpFragment intradayFragment;

    public IndexRealtimeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so a later change of the showing symbol does not reach this tab.
        symbol = StockRadarsAPI.INSTANCE.getIsShowingSymbol();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_realtime, container, false);
        // A restore has already re-created the children, so they are looked up by container id
        // instead of being added twice.
        if (savedInstanceState == null) {
            intradayFragment = QuoteIntradayMvpFragment.Companion.newInstance(symbol);
            // commitNow attaches the children at once, so the replay below can reach the panel.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.realtime_chart_container, QuoteCandleChartFragment.newInstance(symbol))
                    .replace(R.id.realtime_info_container, intradayFragment)
                    .commitNow();
        } else {
            intradayFragment = (QuoteIntradayMvpFragment) getChildFragmentManager().findFragmentById(R.id.realtime_info_container);
        }
        if (registered) {
            realTimeRegisterStock();
        }
        return rootView;
    }

    public void realTimeRegisterStock() {
        registered = true;
        if (intradayFragment != null) {
            intradayFragment.registerStock();
        }
    }

    public void realTimeUnRegisterStock() {
        registered = false;
        if (intradayFragment != null) {
            intradayFragment.unregisterStock();
        }
    }
}
