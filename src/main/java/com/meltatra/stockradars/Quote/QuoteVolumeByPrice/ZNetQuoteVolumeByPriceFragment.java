/*
 * Shows the trades-by-price rows of one stock in a list and keeps them current. onCreate takes the
 * stock detail for the symbol the shared API reports as showing. onCreateView binds an adapter to
 * that stock's in-play array and prior price, then asks the API to pull fresh data. While resumed,
 * the fragment is registered on the default EventBus. A MessageStockUpdate for the same symbol
 * refreshes the list and starts a 60-second timer, whose finish pulls the data again.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByPrice;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ZNetQuoteVolumeByPriceFragment extends Fragment {

    StockRadarsAPI stockRadarsAPI;
    ListView listView;
    ZNetStockInPlayAdapter adapter;
    ArrayList<StockInPlay> stockInPlays;

    private static final String ARG_SYMBOL = "symbol";
    private static final String ARG_PARAM2 = "param2";

    private EventBus mBus = EventBus.getDefault();

    /**
     * Symbol handed to pullStockInPlay. It comes from the arguments in onCreate and is overwritten
     * with the API's showing symbol in each onResume.
     */
    private String symbol;
    private String mParam2;

    /**
     * Detail looked up by the API's showing symbol, which can differ from the argument symbol. Its
     * in-play array and prior price feed the adapter.
     */
    ITStockDetail stock;

    public ZNetQuoteVolumeByPriceFragment() {
    }


    /**
     * param1 is stored under ARG_SYMBOL, and param2 under ARG_PARAM2.
     */
    public static ZNetQuoteVolumeByPriceFragment newInstance(String param1, String param2) {
        ZNetQuoteVolumeByPriceFragment fragment = new ZNetQuoteVolumeByPriceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            symbol = getArguments().getString(ARG_SYMBOL);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // onCreateView reads this stock, so the lookup must succeed here.
        stock = stockRadarsAPI.getStockBySymbol(stockRadarsAPI.getIsShowingSymbol());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_volume_by_price, container, false);
        listView = (ListView) view.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);

        stockInPlays = stock.getStockInPlayArray();
        // The prior price goes to the adapter, which passes it with each row's price to the price
        // view.
        adapter = new ZNetStockInPlayAdapter(getActivity(), R.layout.stockinplay_item, stockInPlays,stock.getPrior());
        listView.setAdapter(adapter);

        // Asks for fresh rows. The list updates only when a matching MessageStockUpdate arrives.
        stockRadarsAPI.pullStockInPlay(symbol);
        return view;
    }

    /**
     * Delivered on the main thread only while registered, between onResume and onPause. Updates
     * for other symbols are ignored.
     */
    public void onEventMainThread(MessageStockUpdate messageStockUpdate) {
        if (stock.getSymbol().equals(messageStockUpdate.getSymbol())) {
            adapter.setStockInPlay(stock.getStockInPlayArray());
            adapter.notifyDataSetChanged();

            //Timer
            timer2.start();
        }
    }


    @Override
    public void onPause() {
        mBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause limits event delivery to the visible
        // period.
        mBus.register(this);
        super.onResume();
        // Re-reads the showing symbol and stock, so returning to this screen reflects the current
        // selection. Any exception in the refresh is caught and the pull below still runs.
        try{
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
            symbol = stockRadarsAPI.getIsShowingSymbol();
        stock = stockRadarsAPI.getStockBySymbol(stockRadarsAPI.getIsShowingSymbol());

        adapter.setStockInPlay(stock.getStockInPlayArray());
        adapter.notifyDataSetChanged();
        }catch (Exception e){}
        stockRadarsAPI.pullStockInPlay(symbol);

    }

    /**
     * Runs 60000 ms with 1000 ms ticks. Ticks do nothing, and only onFinish triggers a pull.
     */
    private CountDownTimer timer2 = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            stockRadarsAPI.pullStockInPlay(symbol);
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a pending countdown so no pull fires after the fragment leaves its activity.
        timer2.cancel();
    }
}
