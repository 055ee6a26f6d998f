package com.meltatra.stockradars.View.IndexFeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;

/**
 * A news-feed page for a running feed (param1 is its name, e.g. "Ticker"). It shows the feed's
 * name and the stock of the latest ticker from the realtime feed, with its last price and percent
 * change. The strip resumes only the page on screen, so the page that last resumed owns the
 * realtime model's ticker callback; a paused page ignores it.
 */
public class NewsIndexFeedFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView txtName;
    private TextView txtSymbol;
    private BlinkTextView txtPrice;
    private BlinkTextView txtChange;

    private StockRealtimeModel.TickerCallBack tickerCallBack = newTickerCallBack(this);

    private static StockRealtimeModel.TickerCallBack newTickerCallBack(NewsIndexFeedFragment page) {
        final WeakReference<NewsIndexFeedFragment> pageRef = new WeakReference<>(page);
        return new StockRealtimeModel.TickerCallBack() {
            @Override
            public void onTickerCallBack(ITStockDetail stock) {
                NewsIndexFeedFragment fragment = pageRef.get();
                if (fragment == null || !fragment.isResumed()) {
                    return;
                }
                fragment.txtSymbol.setText(stock.getSymbol());
                fragment.txtPrice.setPriceWithBlink(stock.getPrice(), true);
                fragment.txtChange.setPercentChangeWithColor(stock.getPercentChange());
            }
        };
    }

    public static NewsIndexFeedFragment newInstance(String param1, String param2) {
        NewsIndexFeedFragment fragment = new NewsIndexFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsIndexFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_index_feed, container, false);
        txtName = (TextView) rootView.findViewById(R.id.txt_feed_name);
        txtSymbol = (TextView) rootView.findViewById(R.id.txt_feed_symbol);
        txtPrice = (BlinkTextView) rootView.findViewById(R.id.txt_feed_index);
        txtChange = (BlinkTextView) rootView.findViewById(R.id.txt_feed_change);
        txtName.setText(mParam1);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StockRadarsAPI.INSTANCE.setOnTickerCallBack(tickerCallBack);
    }
}
