/*
 * Shows daily buy and sell values for the symbol currently shown as a stacked bar chart, with a
 * date-range label and a premium block for some users. onCreate registers a request callback and
 * onResume asks for the feed. On success the callback reverses the list, and updateData turns it
 * into axis labels and stacked entries before initVolumeBuyPriceChart draws them. The list lives
 * in a static field shared by every instance and exposed through getNvdrList. onCreateView clears
 * it, so each newly created view fetches once.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightNVDR;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade;
import com.meltatra.stockradars.View.PremiumBlockView;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InsightNVDRFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InsightNVDRFragment extends Fragment{

    // the fragment initialization parameters
    private static final String ARG_SYMBOL = "symbol";
    private static final String ARG_PARAM2 = "param2";

    private BarChart mChart;
    /**
     * One entry per day at x = list index, each stacking buy then sell; xVals holds the date
     * labels in the same index order.
     */
    ArrayList<BarEntry> yVals1;
    ArrayList<String> xVals;

    Typeface tf;
    LinearLayout legend;
    RelativeLayout txtNoData;
    /**
     * Static, so every instance of this fragment and any caller of getNvdrList see the same list.
     */
    static List<SpecialTrade> nvdrList;
    TypefaceTextView txtDate;
    private PremiumBlockView blockLayout;

    private StockRadarsRequestModel requestModel;
    StockRadarsAPI stockRadarsAPI;
    ITStockDetail stock;

    float groupSpace = 0.2f;
    float barSpace = 0;
    float barWidth = 0.4f;

    private String symbol;

    public InsightNVDRFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param symbol   stock symbol.
     * @return A new instance of fragment InsightNVDRFragment.
     */
    public static InsightNVDRFragment newInstance(String symbol, String param2) {
        InsightNVDRFragment fragment = new InsightNVDRFragment();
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

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The callback is set here, so feed responses arrive in mRequestCallBack.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);


        // Looked up by the symbol the API is currently showing, not by the symbol argument.
        stock = stockRadarsAPI.getStockBySymbol(stockRadarsAPI.getIsShowingSymbol());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_quote_nvdr, container, false);

        tf = Typeface.createFromAsset(getActivity().getAssets(),getActivity().getResources().getString(R.string.font_eng2));

        txtNoData = (RelativeLayout) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        mChart = (BarChart) rootView.findViewById(com.ai.market_anyware.scbs.R.id.mChart);
        legend = (LinearLayout) rootView.findViewById(com.ai.market_anyware.scbs.R.id.legend);
        txtDate = (TypefaceTextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
        blockLayout = (PremiumBlockView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.radios_block_layout);

        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
        // Clearing the list makes the next onResume request fresh data for this view.
        nvdrList = null;

        // The block stays visible and opens the purchase flow only when the user's realtime status
        // is "eod" or "delay" and the country code is "th". In every other case it is hidden.
        if(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            if (stockRadarsAPI.getUserModel().getCountryCode().equals("th") && (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay"))) {
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRadarsStoreDialog();
                    }
                });
            }
            else blockLayout.setVisibility(View.GONE);
        }
        else blockLayout.setVisibility(View.GONE);

        // Tapping the chart opens the detail screen.
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),NvdrDetailActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // The feed is requested only when the symbol passes CheckStock and no list is held, so
            // resuming the same view does not fetch again. Any exception hides both the no-data
            // view and the legend.
            if (stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol()) == false){
                txtNoData.setVisibility(View.VISIBLE);
            }
            else if (nvdrList == null) {
                requestModel.requestFundamentalNVDRFeed(stockRadarsAPI.getIsShowingSymbol());
            }
        }
        catch (Exception e) {
            txtNoData.setVisibility(View.GONE);
            legend.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * nvdrList must be non-null here. For an empty list, get(0) throws, so the catch shows
     * no-data, and the size check below shows it again.
     */
    public void updateData() {

        try {
            // Joins the first and last dates as "first - last", with dashes replaced by slashes.
            txtDate.setText(nvdrList.get(0).getDataDate().replace("-", "/") + " - " + nvdrList.get(nvdrList.size() - 1).getDataDate().replace("-", "/"));
        } catch (Exception e) {
            e.printStackTrace();
            txtNoData.setVisibility(View.VISIBLE);
        }
        if (nvdrList.size() > 0) {
            xVals = new ArrayList<String>();
            for (int i = 0; i < nvdrList.size(); i++) {
                xVals.add(nvdrList.get(i).getDataDate());
            }

            yVals1 = new ArrayList<BarEntry>();
            for (int i = 0; i < nvdrList.size(); i++) {


                // Commas are stripped before parsing, so "1,234.5" becomes 1234.5. A non-numeric
                // string makes Float.valueOf throw, and the callback's catch then shows no-data.
                float val1 = Float.valueOf(validVolume(nvdrList.get(i).getValueBuy()));
                float val2 = Float.valueOf(validVolume(nvdrList.get(i).getValueSell()));

                // The stack order (buy at the bottom, sell on top) matches the color order in
                // getColors.
                yVals1.add(new BarEntry(i, new float[]{val1, val2}));

            }

            initVolumeBuyPriceChart();
            legend.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    private String validVolume(String val) {
        if (val != null) {
            try {
                return val.replace(",", "");
            } catch (Exception e) {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * Clears any earlier chart data and then draws yVals1 and xVals as a single stacked dataset,
     * so both fields must already be filled by updateData.
     */
    public void initVolumeBuyPriceChart() {

        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }

        BarDataSet set1;

        // create a dataset
        set1 = new BarDataSet(yVals1, "");

        set1.setColors(getColors());
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueFormatter(new ChartLargeValueFormatter());
        mChart.setData(data);

        mChart.getDescription().setText("");

        // scaling can now only be done on x- and y-axis separately
        mChart.setTouchEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setEnabled(true);
        mChart.setClickable(true);
        mChart.setNoDataText("No MajorShareholder");

        XAxis xAxis = mChart.getXAxis();
        YAxis leftAxis = mChart.getAxisLeft();

        // Only Resources.NotFoundException is caught; if it is thrown, the axes and values keep
        // their default typeface.
        try {
            tf = Typeface
                    .createFromAsset(
                            Contextor.getInstance()
                                    .getContext()
                                    .getAssets(),
                            Contextor.getInstance()
                                    .getContext()
                                    .getResources()
                                    .getString(R.string.font_eng2));

            xAxis.setTypeface(tf);
            leftAxis.setTypeface(tf);

            set1.setValueTypeface(tf);
            data.setValueTypeface(tf);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        xAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        xAxis.setTextSize(10f);

        // Bar x values are list indices, so the formatter maps each one back to its date string.
        // Asking for 4 labels shows only about four dates.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        xAxis.setLabelCount(4);

        leftAxis.setValueFormatter(new ChartLargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // The y axis starts at zero and leaves 30% extra space above the tallest bar.
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        leftAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        leftAxis.setAxisMinimum(0f);


        mChart.getLegend().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);

        mChart.invalidate();
    }

    /**
     * Colors for the buy and sell stacks.
     */
    private int[] getColors() {
        // Index 0 colors the buy part of each stack and index 1 the sell part.
        int vVBuy = Color.rgb(26, 167, 239);
        int vVSell = Color.rgb(242, 109, 125);
        int[] clrArr = {vVBuy, vVSell};
        return clrArr;
    }

    /**
     * Uses the host NewQuoteActivity's purchase flow when there is one. If the host is another
     * activity, the cast throws and the store activity opens instead; if there is no activity,
     * nothing happens.
     */
    private void showRadarsStoreDialog() {
        try {
            NewQuoteActivity quoteActivity = (NewQuoteActivity) getActivity();
            if (quoteActivity != null)
                quoteActivity.showPurchaseRadars();
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(getContext(), NewRadarStoreActivity.class));
        }
    }

    /**
     * Handles only successful responses named "requestNVDRFeed"; failures and other request names
     * are ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(final String requestName, final boolean state, final String errorMessage, final Object data) {

            if (state == true) {
                if (requestName.equals("requestNVDRFeed")){

                    try {

                        nvdrList = (ArrayList<SpecialTrade>)data;
                        // The list is reversed in place, so the chart and date label run in the
                        // opposite order to the one received. A failed cast or parse shows no-data
                        // and hides the legend.
                        Collections.reverse(nvdrList);
                        updateData();

                    } catch (Exception e) {
                        Timber.e("Error "+e.getMessage());
                        txtNoData.setVisibility(View.VISIBLE);
                        legend.setVisibility(View.GONE);

                    }
                }

            }
        }
    };

    /**
     * Returns the shared list, which is null before a feed arrives and after any instance creates
     * a new view.
     */
    public static List<SpecialTrade> getNvdrList(){
        return nvdrList;
    }
}
