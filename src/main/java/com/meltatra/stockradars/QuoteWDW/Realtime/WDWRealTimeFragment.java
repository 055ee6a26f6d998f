/*
 * Builds the warrant realtime tab from four child fragments bound to the symbol read from
 * StockRadarsAPI at creation. Only the bid/offer and last-execute panels take live updates, so
 * only they are kept in fields. The chart and exercise figures are added and then left alone. The
 * registered flag remembers the host's last call, so onCreateView can replay registration once the
 * panels exist.
 */
package com.meltatra.stockradars.QuoteWDW.Realtime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Quote.QuoteBidOffer.QuoteBidOfferMvpFragment;
import com.meltatra.stockradars.Quote.QuoteCandleChart.QuoteCandleChartFragment;
import com.meltatra.stockradars.Quote.QuoteLastExecute.QuoteLastExecute;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

/**
 * Realtime tab of the quote screen for a derivative warrant or warrant (types V and W): price
 * chart, bid/offer, exercise figures and last executes of the symbol StockRadarsAPI is showing.
 */
public class WDWRealTimeFragment extends Fragment {

    private String symbol = "";
    private boolean registered = false;
    QuoteBidOfferMvpFragment bidOfferFragment;
    QuoteLastExecute lastExecuteFragment;

    public WDWRealTimeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, so the tab keeps the symbol that was showing when it was created.
        symbol = StockRadarsAPI.INSTANCE.getIsShowingSymbol();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_realtime, container, false);
        // A fresh start adds the children. A restore finds the ones the fragment manager
        // re-created, by container id.
        if (savedInstanceState == null) {
            bidOfferFragment = QuoteBidOfferMvpFragment.Companion.newInstance(symbol, "");
            lastExecuteFragment = QuoteLastExecute.newInstance(symbol, "");
            // commitNow attaches the children before the registered replay below calls them.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.realtime_chart_container, QuoteCandleChartFragment.newInstance(symbol))
                    .replace(R.id.realtime_bidoffer_container, bidOfferFragment)
                    .replace(R.id.realtime_info_container, WDWExerciseInfoFragment.newInstance())
                    .replace(R.id.realtime_ticker_container, lastExecuteFragment)
                    .commitNow();
        } else {
            bidOfferFragment = (QuoteBidOfferMvpFragment) getChildFragmentManager().findFragmentById(R.id.realtime_bidoffer_container);
            lastExecuteFragment = (QuoteLastExecute) getChildFragmentManager().findFragmentById(R.id.realtime_ticker_container);
        }
        if (registered) {
            realTimeRegisterStock();
        }
        return rootView;
    }

    public void realTimeRegisterStock() {
        registered = true;
        // Both panels are set together, so a null bid/offer panel means neither exists yet and
        // only the flag is kept.
        if (bidOfferFragment == null) {
            return;
        }
        bidOfferFragment.registerStock();
        // The last-execute panel is registered only while attached; bid/offer is called
        // regardless.
        if (lastExecuteFragment.isAdded()) {
            lastExecuteFragment.registerStock();
        }
    }

    public void realTimeUnRegisterStock() {
        // Clearing the flag first stops a rebuilt view from registering again.
        registered = false;
        if (bidOfferFragment == null) {
            return;
        }
        bidOfferFragment.unregisterStock();
        lastExecuteFragment.unregisterStock();
    }
}
