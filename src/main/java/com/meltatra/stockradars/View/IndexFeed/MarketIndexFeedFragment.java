/*
 * Shows one market index on a news-feed page and keeps it current while the page is resumed. The
 * name comes from the fragment arguments. updateView reads the index value and change from
 * StockRadarsAPI's market data; it runs when the view is built, on each resume, and on each
 * matching update. The page registers with the default EventBus in onResume and unregisters in
 * onPause, so updates arrive only between those two calls.
 */
package com.meltatra.stockradars.View.IndexFeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMarketUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.View.BlinkTextView;

import de.greenrobot.event.EventBus;

/**
 * A news-feed page showing one market index (param1 is its name, e.g. "SET"): name, index value
 * and change with percent change. It redraws on each MessageMarketUpdate for that market.
 */
public class MarketIndexFeedFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView txtName;
    private BlinkTextView txtIndex;
    private BlinkTextView txtChange;
    private EventBus mBus = EventBus.getDefault();

    public static MarketIndexFeedFragment newInstance(String param1, String param2) {
        MarketIndexFeedFragment fragment = new MarketIndexFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MarketIndexFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_index_feed, container, false);
        txtName = (TextView) rootView.findViewById(R.id.txt_feed_name);
        txtIndex = (BlinkTextView) rootView.findViewById(R.id.txt_feed_index);
        txtChange = (BlinkTextView) rootView.findViewById(R.id.txt_feed_change);
        txtName.setText(mParam1);
        // Fills in the values at once if the market is already loaded, so the page does not wait
        // for the next update.
        updateView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; EventBus throws if the same subscriber registers
        // twice without unregistering.
        mBus.register(this);
        // Catches up on any update missed while the page was paused.
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted MessageMarketUpdate, following the
     * onEventMainThread naming convention; the symbol check drops updates for other markets.
     */
    public void onEventMainThread(MessageMarketUpdate message) {
        if (message.getSymbol().equals(mParam1)) {
            updateView();
        }
    }

    /**
     * Leaves the values empty until the market has been loaded.
     */
    private void updateView() {
        ITEquityMarket market = StockRadarsAPI.INSTANCE.getMarket(mParam1);
        // txtIndex is still null before onCreateView, so an earlier call returns without drawing.
        if (market == null || txtIndex == null) {
            return;
        }
        txtIndex.setPriceWithBlink(market.indexValue, false);
        txtChange.setTextChangeFormatStyle(market.change, market.percentChange);
    }
}
