/*
 * Shows exercise figures for the symbol that the StockRadarsAPI singleton marks as showing: money
 * status with a colour, intrinsic value, all-in premium, break-even, gearing ratio and time to
 * last trade. onCreate reads that symbol and its detail, records the underlying symbol and asks
 * the API to pull it. onCreateView binds the views, so updateView is only valid afterwards.
 * Between onResume and onPause the fragment is registered on the default EventBus, and
 * stock-update events for either the symbol or its underlying re-render the figures.
 */
package com.meltatra.stockradars.QuoteWDW.Realtime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

public class WDWExerciseInfoFragment extends Fragment {

    /**
     * Bound in initInstances and written by updateView.
     */
    TypefaceTextView txtToLastTrade,txtBreakingEvent,txtGearingRatio,txtAllInPremium,txtInstrinsic,txtStatus;
    BlinkTextView txtNoData;
    EventBus mBus=EventBus.getDefault();
    StockRadarsAPI stockRadarsAPI;
    /**
     * Kept so that onEventMainThread can filter update events by symbol without looking them up
     * again.
     */
    String symbol,underlying;
    LinearLayout last_trade_layout;

    public static WDWExerciseInfoFragment newInstance() {
        WDWExerciseInfoFragment fragment = new WDWExerciseInfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public WDWExerciseInfoFragment() {
    }

    ITStockDetail stockDetail;
    private double instricsic;
    private int statusColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockDetail= StockRadarsAPI.INSTANCE.getStockBySymbol(StockRadarsAPI.INSTANCE.getIsShowingSymbol());
        symbol=StockRadarsAPI.INSTANCE.getIsShowingSymbol();
        underlying=stockDetail.getUnderlying();
        // Pulls the underlying, whose update events onEventMainThread accepts alongside those for
        // the shown symbol.
        stockRadarsAPI.pullStock(underlying);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wdws_exercise_info, container, false);
        // stockDetail, symbol and underlying are re-read when the view is rebuilt.
        stockDetail= StockRadarsAPI.INSTANCE.getStockBySymbol(StockRadarsAPI.INSTANCE.getIsShowingSymbol());
        symbol=StockRadarsAPI.INSTANCE.getIsShowingSymbol();
        underlying=stockDetail.getUnderlying();
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void updateView(){
        txtStatus.setText(stockDetail.getStatus());
        txtStatus.setTextColor(getStatusColor(stockDetail.getStatus()));
        txtInstrinsic.setText(stockDetail.getInstrinsicValue());
        txtAllInPremium.setText(stockDetail.getAllInPremium());
        txtBreakingEvent.setText(stockDetail.getBreakingEvent());
        txtGearingRatio.setText(stockDetail.getGearingRatio());
        // For type "W" the last-trade row is hidden. For other types the countdown is filled in,
        // but this class never makes the row visible again once it has been hidden.
        if(stockDetail.getType().equals("W")){
            last_trade_layout.setVisibility(View.GONE);
        }
        else {
            txtToLastTrade.setText(checkLastTrade(stockDetail.getCountLastTradeDate()));
        }
    }

    private String checkLastTrade(String lastTrade){
        // "0Today" is shown as "Today", and any other string is shown unchanged.
        return (lastTrade.equals("0Today"))?"Today":lastTrade;
    }

    private void init(Bundle savedInstanceState) {
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        txtStatus=(TypefaceTextView)rootView.findViewById(R.id.txtStatus);
        txtInstrinsic=(TypefaceTextView)rootView.findViewById(R.id.txtInstrinsic);
        txtAllInPremium=(TypefaceTextView)rootView.findViewById(R.id.txtAllInPremium);
        txtBreakingEvent=(TypefaceTextView)rootView.findViewById(R.id.txtBreakingEvent);
        txtGearingRatio=(TypefaceTextView)rootView.findViewById(R.id.txtGearingRatio);
        txtToLastTrade=(TypefaceTextView)rootView.findViewById(R.id.txtToLastTrade);
        last_trade_layout=(LinearLayout)rootView.findViewById(R.id.last_trade_layout);
        txtNoData=(BlinkTextView)rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onEventMainThread(MessageStockUpdate event) {
        // An update for either the shown symbol or its underlying triggers a refresh. updateView
        // re-reads the stockDetail object held since onCreateView rather than taking data from the
        // event.
        if(symbol.equals(event.getSymbol()) || underlying.equals(event.getSymbol())){
            updateView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events reach onEventMainThread only
        // while the fragment is resumed. Under this EventBus's naming convention, that method runs
        // on the main thread, where touching views is allowed.
        mBus.register(this);
        // When CheckWDW rejects the showing symbol, only the no-data label is shown and updateView
        // is skipped for this resume.
        if(!stockRadarsAPI.CheckWDW(stockRadarsAPI.getIsShowingSymbol())) {
            txtNoData.setVisibility(View.VISIBLE);
        }
        else{
            txtNoData.setVisibility(View.GONE);
            updateView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * Maps "ITM" to the up colour, "OTM" to the down colour and "ATM" to the no-change colour. Any
     * other string, including a different letter case, falls through to white. It uses
     * getActivity, so it is called only from updateView while the fragment is attached.
     */
    public int getStatusColor(String status){
        if(status.equals("ITM")){
            return ContextCompat.getColor(getActivity(), R.color.up_color);
        }
        else if(status.equals("OTM")){
            return ContextCompat.getColor(getActivity(), R.color.down_color);
        }
        else if(status.equals("ATM")){
            return ContextCompat.getColor(getActivity(), R.color.no_change_color);
        }
        return ContextCompat.getColor(getActivity(), R.color.white);
    }
}
