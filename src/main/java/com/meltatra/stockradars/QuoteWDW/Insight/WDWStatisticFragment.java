/*
 * Shows the market capitalisation and data date of the stock that the shared StockRadarsAPI
 * singleton currently marks as showing. onCreate looks up that stock's detail once, and
 * onCreateView inflates the layout, binds the two text views and fills them from that detail.
 * Nothing here listens for updates, so the text is written only when the view is built.
 */
package com.meltatra.stockradars.QuoteWDW.Insight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.TypefaceTextView;

public class WDWStatisticFragment extends Fragment {

    BlinkTextView txtDate;
    TypefaceTextView txtMarketCap;

    /**
     * The argument Bundle is empty and never read; the symbol to show comes from the API singleton
     * instead.
     */
    public static WDWStatisticFragment newInstance() {
        WDWStatisticFragment fragment = new WDWStatisticFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public WDWStatisticFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onCreate and dereferenced by setContentView, which relies on the Fragment lifecycle
     * running onCreate before onCreateView.
     */
    ITStockDetail stockDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // Looks up the detail for whichever symbol the singleton currently reports as showing.
        stockDetail= StockRadarsAPI.INSTANCE.getStockBySymbol(StockRadarsAPI.INSTANCE.getIsShowingSymbol());
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wdwstatistic, container, false);
        initInstances(rootView, savedInstanceState);
        // Must come after initInstances, because setContentView writes into the views that
        // initInstances looks up.
        setContentView();
        return rootView;
    }

    private void setContentView() {
        // The market cap goes through Util.formatPriceWithMillionFormat, and the date is shown
        // with an "Updated " prefix.
        txtMarketCap.setText(Util.formatPriceWithMillionFormat(stockDetail.getMarketCap()));
        txtDate.setText("Updated " + stockDetail.getDatadate());
    }

    /*
    This function is used for all initial code and any operation code before view will setup
    */
    private void init(Bundle savedInstanceState) {
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        txtMarketCap = (TypefaceTextView) rootView.findViewById(R.id.txtMarketCap);
        // This id is taken from the com.ai.market_anyware.scbs resource class rather than this
        // package's R.
        txtDate = (BlinkTextView)rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
