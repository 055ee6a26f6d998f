/*
 * Shows volume by price for the stock on screen as a stacked bar chart, with one bar per price
 * level and buy volume stacked under sell volume. While resumed, the fragment listens on the
 * default EventBus for stock updates and runs an Rx interval that asks StockRadarsAPI to pull
 * fresh in-play data. Each matching update, and the forced call in onResume, goes through
 * updateData, which builds the x labels and bar entries and passes them to
 * initVolumeBuyPriceChart. onPause unregisters from the bus and disposes the interval, so both
 * last only from onResume to onPause. A no-data overlay covers the chart until a non-empty list
 * arrives.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByPrice;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class QuoteVolumeByPriceFragment2 extends Fragment {


    private static final String ARG_SYMBOL= "symbol";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Holds the polling subscription. It is created once in onCreate, cleared on each pause and
     * filled again on each resume.
     */
    private CompositeDisposable disposables;

    private BarChart mChart;

    private BlinkTextView txtSetting;
    Typeface tf;

    /**
     * Starts visible in onCreateView and is hidden only by updateData, once it gets at least one
     * price level.
     */
    RelativeLayout txtNoData;

    StockInPlayAdapter adapter;

    /**
     * Built by updateData and read by initVolumeBuyPriceChart; index i in xVals and yVals1 refers
     * to the same price level.
     */
    ArrayList<String> xVals;
    ArrayList<BarEntry> yVals1;
    ArrayList<StockInPlay> reverseStockInPlays;
    ArrayList<StockInPlay> stockInPlays;
    private EventBus mBus = EventBus.getDefault();
    private String symbol;
    StockRadarsAPI stockRadarsAPI;
    ITStockDetail stock;
    private boolean mUpdateOne;

    /**
     * Checked before redrawing on a bus update.
     */
    boolean canUpdate = true;
    /**
     * Polling schedule in seconds: the first pull comes 1 s after resume, then one every 180 s.
     */
    int startTime = 1;
    int intervalTime = 180;


    /**
     * No-argument constructor that the framework uses to recreate the fragment, after which it
     * restores the arguments Bundle.
     */
    public QuoteVolumeByPriceFragment2() {

    }

    /**
     * Puts both values into the arguments Bundle, which survives fragment recreation; only the
     * symbol is read back, in onCreate.
     */
    public static QuoteVolumeByPriceFragment2 newInstance(String symbol, String param2) {
        QuoteVolumeByPriceFragment2 fragment = new QuoteVolumeByPriceFragment2();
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
        }
        // Until onCreateView runs, stock points at the symbol the API reports as currently
        // showing, which may differ from the argument symbol.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        String currentsymbol = stockRadarsAPI.getIsShowingSymbol();
        stock = stockRadarsAPI.getStockBySymbol(currentsymbol);

        disposables = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quote_volume_by_price2, container, false);
        tf = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.font_eng2));
        txtNoData = (RelativeLayout) v.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        mUpdateOne = true;
        mChart = v.findViewById(com.ai.market_anyware.scbs.R.id.mChart);
        txtSetting = v.findViewById(com.ai.market_anyware.scbs.R.id.txtSetting);
        txtNoData.setVisibility(View.VISIBLE);


        // Rebinds stock to the argument symbol. onResume rebinds it again to the currently showing
        // symbol, so the later binding is the one used for drawing.
        stock = stockRadarsAPI.getStockBySymbol(symbol);

        // The settings link is made visible only when the realtime flag is neither "eod" nor
        // "delay"; a null flag would make equals throw here.
        if(!stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod")){
            if(!stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
                txtSetting.setVisibility(View.VISIBLE);
            }
        }

        txtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(getActivity(), VolumeAnalysisActivity.class);
                getActivity().startActivity(intent);
                Util.trackEvent("realtime_see_all_volume_analysis");
            }
        });


        return v;

    }

    /**
     * EventBus calls this on the main thread for each MessageStockUpdate posted while registered.
     * Updates for other symbols are ignored, and the chart is rebuilt from the stock object held
     * here, not from the message.
     */
    public void onEventMainThread(MessageStockUpdate stockUpdate) {
        if (stock.getSymbol().equals(stockUpdate.getSymbol())) {
            if (canUpdate) {
                updateData(stock);
            }
        }
    }

    @Override
    public void onPause() {
        // clear disposes the interval but keeps the composite usable, so onResume can add a new
        // subscription; dispose would reject later adds.
        mBus.unregister(this);
        disposables.clear();
        super.onPause();

    }

    @Override
    public void onResume() {
        // Each onResume registers and each onPause unregisters; this pairing must stay balanced,
        // because EventBus throws when the same subscriber registers twice.
        mBus.register(this);
        super.onResume();

        //Pull new data every 3 min.

        try {
            // Overwrites symbol, so polling pulls data for the currently showing symbol rather
            // than the one passed to newInstance.
            symbol = stockRadarsAPI.getIsShowingSymbol();
            stock = stockRadarsAPI.getStockBySymbol(symbol);

            // Because of observeOn, onNext runs on the main thread. The interval is subscribed
            // before the forced update, so a failing update does not stop polling.
            disposables.add(Observable.interval(startTime, intervalTime, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(getObserver()));

            //Force update Volume by price
            updateData(stock);

        }catch (Exception e){
            // Any exception from lookup, subscription or the forced redraw is logged and
            // swallowed, leaving the current chart or the overlay in place.
            Timber.e(e, "Volume by price update failed");
        }




    }

    /**
     * Builds a new observer on each call, because a disposed DisposableObserver cannot be
     * subscribed again. onNext only requests a pull and does not touch the chart.
     */
    private DisposableObserver<Long> getObserver() {
        return new DisposableObserver<Long>() {

            @Override
            public void onNext(Long tick) {
                stockRadarsAPI.pullStockInPlay(symbol);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                Timber.d("onComplete");
            }
        };
    }

    /**
     * Reverses the in-play list in place, then builds one label and one stacked entry per price
     * level; initVolumeBuyPriceChart reverses the list back at its end. Example: prices 10.0,
     * 10.1, 10.2 become labels "10.20", "10.10", "10.00" at x 0, 1, 2. On an empty list nothing is
     * built and the previous chart stays.
     */
    public void updateData(ITStockDetail stock) {
        stockInPlays = stock.getStockInPlayArray();
        Collections.reverse(stockInPlays);

        if (stockInPlays.size() > 0) {
            String format = "%.2f";
            xVals = new ArrayList<String>();

            for (int i = 0; i < stockInPlays.size(); i++) {
                // %.2f uses the default locale, so the decimal separator follows the device
                // settings.
                xVals.add(String.format(format, stockInPlays.get(i).price));
            }

            yVals1 = new ArrayList<BarEntry>();

            for (int i = 0; i < stockInPlays.size(); i++) {
                float valBuy = (float) stockInPlays.get(i).volumeBuy;
                float valSell = (float) stockInPlays.get(i).volumeSell;
                // The stack order is buy then sell, which matches the two colors returned by
                // getColors.
                yVals1.add(new BarEntry(i, new float[]{valBuy, valSell}));
            }

            initVolumeBuyPriceChart();
            txtNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Needs xVals, yVals1 and stockInPlays as set by updateData. It builds a new BarData each time
     * instead of editing the existing data set.
     */
    public void initVolumeBuyPriceChart() {

        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setColors(getColors());
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);

        ChartLargeValueFormatter formatter = new ChartLargeValueFormatter();
        data.setValueFormatter(formatter);

        mChart.setData(data);
        mChart.getDescription().setText("");
        // Touch, pinch zoom and clicks are all turned off, so the chart only displays data.
        mChart.setTouchEnabled(false);

        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        mChart.setEnabled(false);
        mChart.setClickable(false);
        mChart.setNoDataText("No MajorShareholder");


        XAxis xAxis = mChart.getXAxis();

        YAxis leftAxis = mChart.getAxisLeft();

        try {
            // Reloads the typeface through the context held by Contextor. If the font resource is
            // missing, the trace is printed and the axes keep their default fonts.
            tf = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));
            xAxis.setTypeface(tf);
            leftAxis.setTypeface(tf);

            set1.setValueTypeface(tf);
            data.setValueTypeface(tf);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // IndexAxisValueFormatter maps each entry's x index into xVals, so bar i is labelled with
        // the price at index i of the reversed list.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        xAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));

        leftAxis.setValueFormatter(new ChartLargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // The axis starts at 0 and leaves 30 percent headroom above the tallest stacked bar.
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        leftAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        leftAxis.setAxisMinValue(0f);

        mChart.getLegend().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.invalidate();
        // restore the original order reversed in updateData
        Collections.reverse(stockInPlays);

    }

    /**
     * Index 0 colors the buy volume and index 1 colors the sell volume, matching the order of the
     * values in each BarEntry built in updateData.
     */
    private int[] getColors() {

        // have as many colors as stack-values per entry

        int[] colors = new int[2];

        colors[0] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.bid_color);
        colors[1] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.offer_color);

        return colors;
    }



}
