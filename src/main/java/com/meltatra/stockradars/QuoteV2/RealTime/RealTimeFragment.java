/*
 * Assembles the stock realtime tab from five child fragments bound to the symbol in the SYMBOL
 * argument, keeping references to the four panels that take live data. The chart is added but not
 * kept, because registration never touches it. Each register or unregister call sets the
 * registered flag before touching the panels, so a call that arrives before onCreateView, or
 * before a rebuilt view, is replayed once the panels exist.
 */
package com.meltatra.stockradars.QuoteV2.RealTime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Quote.QuoteBidOffer.QuoteBidOfferMvpFragment;
import com.meltatra.stockradars.Quote.QuoteCandleChart.QuoteCandleChartFragment;
import com.meltatra.stockradars.Quote.QuoteLastExecute.QuoteLastExecute;
import com.meltatra.stockradars.Quote.QuoteVolumeBuySell.QuoteVolumeBuySellMvpFragment;
import com.meltatra.stockradars.Quote.QuoteVolumeByPrice.QuoteVolumeAnalysisFragment;
import com.meltatra.stockradars.R;

import timber.log.Timber;

/**
 * Realtime tab of the quote screen for a stock: price chart, bid/offer, last executes, volume
 * buy/sell and volume analysis of the symbol. The host switches their live updates on and off
 * with realTimeRegisterStock/realTimeUnRegisterStock as the tab is shown or hidden.
 */
public class RealTimeFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_SYMBOL = "SYMBOL";

    private String symbol = "";
    private boolean registered = false;

    QuoteBidOfferMvpFragment bidOfferFragment;
    QuoteLastExecute lastExecuteFragment;
    QuoteVolumeBuySellMvpFragment volumeBuySellFragment;
    QuoteVolumeAnalysisFragment volumeAnalysisFragment;

    /**
     * The symbol goes in the arguments so that it is still there when the system re-creates the
     * fragment.
     */
    public static RealTimeFragment newInstance(String symbol) {
        RealTimeFragment fragment = new RealTimeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, symbol);
        fragment.setArguments(args);
        return fragment;
    }

    public RealTimeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no argument or a null value the symbol stays "" and the panels are built for an
        // empty symbol.
        if (getArguments() != null && getArguments().getString(ARG_SYMBOL) != null) {
            symbol = getArguments().getString(ARG_SYMBOL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_realtime, container, false);
        // Children are added only on a fresh start; after a restore the fragment manager has
        // re-created them, so they are found by container id and the fields point at the live
        // instances.
        if (savedInstanceState == null) {
            bidOfferFragment = QuoteBidOfferMvpFragment.Companion.newInstance(symbol, "");
            lastExecuteFragment = QuoteLastExecute.newInstance(symbol, "");
            volumeBuySellFragment = QuoteVolumeBuySellMvpFragment.Companion.newInstance(symbol);
            volumeAnalysisFragment = QuoteVolumeAnalysisFragment.newInstance(symbol, "");
            // commitNow runs the transaction at once, so the children are attached before the
            // registered replay below reaches them.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.realtime_chart_container, QuoteCandleChartFragment.newInstance(symbol))
                    .replace(R.id.realtime_bidoffer_container, bidOfferFragment)
                    .replace(R.id.realtime_ticker_container, lastExecuteFragment)
                    .replace(R.id.realtime_volume_container, volumeBuySellFragment)
                    .replace(R.id.realtime_analysis_container, volumeAnalysisFragment)
                    .commitNow();
        } else {
            bidOfferFragment = (QuoteBidOfferMvpFragment) getChildFragmentManager().findFragmentById(R.id.realtime_bidoffer_container);
            lastExecuteFragment = (QuoteLastExecute) getChildFragmentManager().findFragmentById(R.id.realtime_ticker_container);
            volumeBuySellFragment = (QuoteVolumeBuySellMvpFragment) getChildFragmentManager().findFragmentById(R.id.realtime_volume_container);
            volumeAnalysisFragment = (QuoteVolumeAnalysisFragment) getChildFragmentManager().findFragmentById(R.id.realtime_analysis_container);
        }
        // Replays a registration made while there was no view, such as a register call before the
        // tab was first drawn.
        if (registered) {
            realTimeRegisterStock();
        }
        return rootView;
    }

    /** Lets the panels take live updates; before the panels exist it is remembered for them. */
    public void realTimeRegisterStock() {
        registered = true;
        Timber.d("realTimeRegisterStock %s", symbol);
        // All four panels are set in the same branch of onCreateView, so a null bid/offer panel
        // means none exist yet and only the flag is kept.
        if (bidOfferFragment == null) {
            return;
        }
        bidOfferFragment.registerStock();
        // The last-execute and analysis panels are registered only while attached; the other two
        // are called regardless.
        if (lastExecuteFragment.isAdded()) {
            lastExecuteFragment.registerStock();
        }
        volumeBuySellFragment.registerStock();
        if (volumeAnalysisFragment.isAdded()) {
            volumeAnalysisFragment.registerStock();
        }
    }

    /**
     * Clearing the flag first stops a later rebuilt view from replaying registration.
     */
    public void realTimeUnRegisterStock() {
        registered = false;
        if (bidOfferFragment == null) {
            return;
        }
        bidOfferFragment.unregisterStock();
        lastExecuteFragment.unregisterStock();
        volumeBuySellFragment.unregisterStock();
        volumeAnalysisFragment.unregisterStock();
    }
}
