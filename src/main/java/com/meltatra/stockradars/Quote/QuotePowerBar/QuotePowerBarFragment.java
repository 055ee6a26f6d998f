/*
 * Shows where the current price sits within the one-month, three-month and one-year high/low
 * ranges of the stock on screen, using three PowerBar views. onCreate looks the stock up by the
 * symbol argument, but onResume replaces it with the symbol the API reports as currently showing.
 * On resume the fragment subscribes to the event bus, starts a one-minute repeating countdown and,
 * one second later, positions and animates all three bars. onPause ends both the subscription and
 * the countdown. Stock update events for the same symbol only reposition the bars, while the timer
 * both repositions and animates them.
 */
package com.meltatra.stockradars.Quote.QuotePowerBar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.PowerBar;

import de.greenrobot.event.EventBus;

public class QuotePowerBarFragment extends Fragment{

    private static final String ARG_SYMBOL = "symbol";
    private static final String ARG_PARAM2 = "param2";

    private String symbol;
    private String mParam2;
    StockRadarsAPI stockRadarsAPI;

    PowerBar m1Bar;
    PowerBar m3Bar;
    PowerBar y1Bar;

    private EventBus mBus = EventBus.getDefault();
    ITStockDetail stock;

    public static QuotePowerBarFragment newInstance(String symbol, String param2) {
        QuotePowerBarFragment fragment = new QuotePowerBarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, symbol);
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
        stock = stockRadarsAPI.getStockBySymbol(symbol);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quote_power_bar, container, false);
        m1Bar = (PowerBar) view.findViewById(R.id.m1);
        m3Bar = (PowerBar) view.findViewById(R.id.m3);
        y1Bar = (PowerBar) view.findViewById(R.id.y1);
        // Asks the API to refresh this stock; the bars are drawn later from the cached detail,
        // once the update event or the delayed refresh arrives.
        StockRadarsAPI.INSTANCE.pullStock(stock.getSymbol());
        return  view;
    }

    @Override
    public void onResume() {
        mBus.register(this);
        super.onResume();
        // The currently showing symbol wins over the symbol argument, so the fragment follows
        // whatever stock the API is displaying when it resumes.
        symbol = stockRadarsAPI.getIsShowingSymbol();
        stock  = stockRadarsAPI.getStockBySymbol(symbol);
        timer.start();
        // The first draw waits one second after resuming; after that the timer keeps redrawing
        // once a minute.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QuotePowerBarFragment.this.movePowerBarPoint();
                QuotePowerBarFragment.this.moveAnimation();
            }
        }, 1000);


    }

    @Override
    public void onPause() {
        mBus.unregister(this);
        timer.cancel();
        super.onPause();
    }

    private void movePowerBarPoint(){
        // The delayed runnable and the timer can fire after the fragment has left its activity,
        // and getString needs an attached fragment, so this returns early in that case.
        if(!isAdded()){
            return;
        }
        // Each bar gets its range maximum, its range minimum, the current price and a label
        // string.
        this.m1Bar.movePowerbarPoint(stock.getM1Max(),stock.getM1Min(),stock.getPrice()
                , this.getString(R.string.ONE_MONTH));
        this.m3Bar.movePowerbarPoint(stock.getM3Max()
                ,stock.getM3Min(),stock.getPrice(),getString(R.string.THREE_MONTH));
        this.y1Bar.movePowerbarPoint(stock.getYearMax()
                ,stock.getYearMin(),stock.getPrice(),getString(R.string.ONE_YEAR));
    }

    /**
     * EventBus calls this on the main thread for each posted MessageStockUpdate while the fragment
     * is registered; updates for other symbols are ignored.
     */
    public void onEventMainThread(MessageStockUpdate update) {
        if (stock.getSymbol().equals(update.getSymbol())) {
            movePowerBarPoint();
        }
    }
    private void moveAnimation() {
        m1Bar.move();
        m3Bar.move();
        y1Bar.move();
    }

    /**
     * Counts down 60 seconds with one-second ticks that do nothing; each finish redraws the bars
     * and restarts the countdown, which gives one redraw a minute until onPause cancels it.
     */
    private CountDownTimer timer = new CountDownTimer(60*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            movePowerBarPoint();
            moveAnimation();
            timer.start();
        }
    };
}
