/*
 * Shows the market-maker text from the stock detail of the symbol currently being shown, in a
 * single text view filled when the view is created.
 */
package com.meltatra.stockradars.QuoteWDW.Insight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.TypefaceTextView;

public class WDWMarketMakerFragment extends Fragment {

    TypefaceTextView txtMarketMarker;

    ITStockDetail stockDetail;


    public WDWMarketMakerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WDWMarketMakerFragment.
     */
    public static WDWMarketMakerFragment newInstance() {
        WDWMarketMakerFragment fragment = new WDWMarketMakerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);

        // This lookup is repeated in onCreateView, so the value shown comes from the later call.
        stockDetail = StockRadarsAPI.INSTANCE.getStockBySymbol(StockRadarsAPI.INSTANCE.getIsShowingSymbol());
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wdws_marketmaker, container, false);
        // Looking the detail up again on each view creation means a rebuilt view reflects the
        // symbol being shown at that moment.
        stockDetail = StockRadarsAPI.INSTANCE.getStockBySymbol(StockRadarsAPI.INSTANCE.getIsShowingSymbol());
        // initInstances must come before setContentView, which writes into the view it finds.
        initInstances(rootView, savedInstanceState);
        setContentView();
        return rootView;

    }
    private void setContentView() {

        txtMarketMarker.setText(stockDetail.getMarketMaker());
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {

        txtMarketMarker = (TypefaceTextView) rootView.findViewById(R.id.txtMarketMarker);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved, so onRestoreInstanceState has no state to read back.
        super.onSaveInstanceState(outState);
    }


    /**
     * Restore Instance State Here
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    /**
     * Initialize Data Here
     */
    private void init(Bundle savedInstanceState) {
    }


}
