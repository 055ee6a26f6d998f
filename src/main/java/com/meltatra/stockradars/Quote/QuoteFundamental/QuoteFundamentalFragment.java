/*
 * Shows a stock's fundamental figures in blinking text views: P/E, sector P/E, P/BV, yield, market
 * cap, dividend date, sector name and industry name. The stock comes from the StockRadarsAPI
 * lookup by symbol, made when the view is created and again on each resume, and updateData copies
 * its values into the views. On resume the fragment also listens for the stock's hasUpdate
 * property change. That change re-runs updateData on the UI thread until the fragment detaches.
 */
package com.meltatra.stockradars.Quote.QuoteFundamental;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass. Use the {@link QuoteFundamentalFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class QuoteFundamentalFragment extends Fragment {
    private static final String ARG_SYMBOL = "symbol";
    private static final String ARG_PARAM2 = "param2";

    BlinkTextView pe, peSecter, pbv, yeild, secterName, industryName, mktCap, dividendDate;
    ITStockDetail stock;
    private String symbol;
    private String mParam2;
    StockRadarsAPI stockRadarsAPI;
    /**
     * A property change is delivered on whichever thread fired it, so the refresh is handed to the
     * activity's UI thread before it touches the views.
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            getActivity().runOnUiThread(updateUI);
        }
    };
    /**
     * Refreshes from the stock field, so it shows whichever stock object the latest lookup stored;
     * exceptions are logged instead of thrown.
     */
    private Runnable updateUI = new Runnable() {
        public void run() {
            try {
                Timber.e("REFRESH", "QuoteFundamentalFragment");
                updateData(stock);
            } catch (Exception e) {
                Timber.e("Exception", e.getMessage());
            }
        }
    };

    public QuoteFundamentalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment QuoteFundamentalFragment.
     */
    public static QuoteFundamentalFragment newInstance(String param1, String param2) {
        // Both values go into the arguments under symbol and param2 and are read back in onCreate.
        QuoteFundamentalFragment fragment = new QuoteFundamentalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the symbol stays null; the lookup is still attempted, and any
        // exception it throws leaves stock null.
        if (getArguments() != null) {
            symbol = getArguments().getString(ARG_SYMBOL);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        try {
            stock = stockRadarsAPI.getStockBySymbol(symbol);
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quote_fundamental, container, false);

        setUpView(view);
        try {
            stock = stockRadarsAPI.getStockBySymbol(symbol);
        } catch (Exception e) {

        }
        // Skipped while no stock is loaded. An exception here is not caught.
        if (stock != null) {
            updateData(stock);
        }
        return view;
    }

    public void setUpView(View view) {
        pe = (BlinkTextView) view.findViewById(R.id.pe);
        peSecter = (BlinkTextView) view.findViewById(R.id.pe_secter);
        pbv = (BlinkTextView) view.findViewById(R.id.pbv);
        yeild = (BlinkTextView) view.findViewById(R.id.yield);
        mktCap = (BlinkTextView) view.findViewById(R.id.mktcap);
        secterName = (BlinkTextView) view.findViewById(R.id.sector);
        industryName = (BlinkTextView) view.findViewById(R.id.industry);
        dividendDate = (BlinkTextView) view.findViewById(R.id.dividend_date);
    }


    /**
     * Requires setUpView to have run, since every view is written. Sector P/E shows N/A when it is
     * null or the string 0.0. A null yield, empty market cap, null sector or null industry leaves
     * that view's current text unchanged. Market cap goes through the view's large-number
     * formatting.
     */
    public void updateData(ITStockDetail stock) {
        pe.setText(stock.getPe());

        if(stock.getPesector() != null && !stock.getPesector().equals("0.0")) {
            peSecter.setText(stock.getPesector());
        }else {
            peSecter.setText("N/A");
        }

        pbv.setText(stock.getPbv());
        if (stock.getYield() != null) {
            yeild.setText(stock.getYield());
        }
        if (!stock.getMarketCap().equals("")) {
            mktCap.setTextBigFormathStyle(stock.getMarketCap());
        }

        dividendDate.setText(stock.getDividendate());
        if (stock.getSector() != null) {
            secterName.setText(stock.getSector().getFullname());
        }
        if (stock.getIndustry() != null) {
            industryName.setText(stock.getIndustry().getName());
        }
    }


    /**
     * Looks the stock up again, and if the lookup throws, the earlier stock object is kept. The
     * remove runs before the add so repeated resumes do not register the listener more than once.
     * The views are refreshed immediately instead of waiting for the next change.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            stock = stockRadarsAPI.getStockBySymbol(symbol);
        } catch (Exception e) {

        }
        if (stock != null) {
            stock.removePropertyChangeListener("hasUpdate", propertyChangeListener);
            stock.addPropertyChangeListener("hasUpdate", propertyChangeListener);
            updateData(stock);
        }
    }

    /**
     * The listener stays attached through pause and stop, so updates keep refreshing the views
     * until the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Only the "hasUpdate" listener is removed.
        if (stock != null) {
            stock.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        }

    }


}
