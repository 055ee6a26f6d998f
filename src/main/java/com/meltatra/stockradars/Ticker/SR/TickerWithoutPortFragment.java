package com.meltatra.stockradars.Ticker.SR;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLastTicker;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.Ticker.TickerTableView;

import de.greenrobot.event.EventBus;

/**
 * The ticker screen: a rolling table of the trades the realtime layer reports, newest row
 * highlighted. A trade is a stock whose lastTickerArrived flag the realtime layer raised when it
 * added the ticker (ITStockDetail.addNewTickerWithTime); the flag is lowered here once the trade
 * is in the table, so a trade announced both by MessageStockUpdate and MessageLastTicker shows
 * once. Events are received only while the screen is resumed.
 */
public class TickerWithoutPortFragment extends Fragment {

    protected StockRadarsAPI stockRadarsAPI;
    protected TickerTableView tickerTableView;
    private EventBus mBus = EventBus.getDefault();

    public TickerWithoutPortFragment() {
        // Required empty public constructor
    }

    public static TickerWithoutPortFragment newInstance() {
        TickerWithoutPortFragment fragment = new TickerWithoutPortFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    protected int getLayoutId() {
        return R.layout.fragment_ticker_without_port;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        tickerTableView = (TickerTableView) view.findViewById(R.id.tickerTableView);
        return view;
    }

    @Override
    public void onResume() {
        mBus.register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mBus.unregister(this);
        super.onPause();
    }

    public void onEventMainThread(MessageStockUpdate message) {
        addTicker(message.getSymbol());
    }

    public void onEventMainThread(MessageLastTicker message) {
        addTicker(message.getSymbol());
    }

    private void addTicker(String symbol) {
        ITStockDetail stock = stockRadarsAPI.getStockBySymbol(symbol);
        if (!stock.isLastTickerArrived()) {
            return;
        }
        stock.setLastTickerArrived(false);
        tickerTableView.setTickerListViewAdapter(stock, getActivity());
    }
}
