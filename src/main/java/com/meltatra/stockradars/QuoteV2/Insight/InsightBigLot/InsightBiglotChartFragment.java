/*
 * Fetches and draws a bar chart of big-lot trade values for the stock currently shown by the API,
 * with a premium overlay for some user tiers. onCreate registers mRequestCallBack on the request
 * model. onCreateView binds the views and clears the static list, and onResume then requests the
 * feed whenever that list is null and the stock check passes. The callback reverses and stores the
 * result, and updateData turns it into labels and bar entries that initVolumeBuyPriceChart
 * renders. The list is static and exposed through getBigLotList, so its state outlives this
 * fragment instance.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightBigLot;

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
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.PremiumBlockView;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InsightBiglotChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InsightBiglotChartFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_SYMBOL = "symbol";
    /**
     * newInstance stores this argument, but onCreate reads only the symbol.
     */
    private static final String ARG_PARAM2 = "param2";

    private PremiumBlockView blockLayout;
    /**
     * The feed request and stock lookup use the API's currently showing symbol rather than this
     * field.
     */
    private String symbol;
    private StockRadarsRequestModel requestModel;
    StockRadarsAPI stockRadarsAPI;
    ITStockDetail stock;
    RelativeLayout txtNoData;
    LinearLayout legend;
    /**
     * Parallel with xVals: the bar at x equals i is labelled by xVals at index i.
     */
    ArrayList<BarEntry> yVals1;
    ArrayList<String> xVals;
    private BarChart mChart;
    TypefaceTextView txtDate;
    BlinkTextView txtHead;
    Typeface tf;

    /**
     * Shared by every instance of the fragment; null means not loaded yet, and onResume uses that
     * to decide whether to request.
     */
    static List<SpecialTrade> bigLotList;

    public InsightBiglotChartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InsightBiglotChartFragment.
     */

	public static InsightBiglotChartFragment newInstance(String param1, String param2) {
        InsightBiglotChartFragment fragment = new InsightBiglotChartFragment();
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
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        // Results of requests made through this model arrive in mRequestCallBack, so it must be
        // registered before onResume fires a request.
        requestModel.setOnRequestCallBack(mRequestCallBack);
        stock = stockRadarsAPI.getStockBySymbol(stockRadarsAPI.getIsShowingSymbol());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_biglot_chart, container, false);
        tf = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.font_eng2));

        txtHead = (BlinkTextView) v.findViewById(R.id.management_head_txt);
        txtNoData = (RelativeLayout) v.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        mChart = (BarChart) v.findViewById(com.ai.market_anyware.scbs.R.id.mChart);
        legend = (LinearLayout) v.findViewById(com.ai.market_anyware.scbs.R.id.legend);
        txtDate = (TypefaceTextView) v.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);

        txtHead.setText(R.string.company_biglot);
        blockLayout = (PremiumBlockView) v.findViewById(com.ai.market_anyware.scbs.R.id.radios_block_layout);
        txtNoData.setVisibility(View.VISIBLE);
        // Clearing the shared list makes the next onResume fetch fresh data for the newly created
        // view.
        bigLotList = null;
        // Inside this branch the tier is eod or delay, so the second half of the inner test cannot
        // hold. The block stays visible and opens the store only when the country code is th, and
        // it is hidden in every other case.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            if (stockRadarsAPI.getUserModel().getCountryCode().equals("th") || (!stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") && !stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay"))) {
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRadarsStoreDialog();
                    }
                });
            } else {
                blockLayout.setVisibility(View.GONE);
            }
        } else {
            blockLayout.setVisibility(View.GONE);
        }
        // Tapping the chart opens the detail screen without extras.
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BiglotDetailActivity.class);
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An unknown stock, or any exception thrown during the check, leaves the no-data view
            // shown and the legend hidden.
            if (!stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())) {
                txtNoData.setVisibility(View.VISIBLE);
                legend.setVisibility(View.GONE);
            }else {
                // Once a list is loaded, later resumes reuse it instead of requesting again.
                if(bigLotList == null) {
                    requestModel.requestFundamentalBigLotFeed(stockRadarsAPI.getIsShowingSymbol());
                }
            }
        } catch (Exception e) {
            txtNoData.setVisibility(View.VISIBLE);
            legend.setVisibility(View.GONE);
        }
    }

    /**
     * Expects bigLotList to be non-null. An empty list changes nothing, so the no-data view set in
     * onCreateView stays visible.
     */
    public void updateData() {
        if (bigLotList.size() > 0) {
            try {
                // The range runs from the first entry's date to the last, with dashes turned into
                // slashes. A failure here only skips the date text.
                txtDate.setText(bigLotList.get(0).getDataDate().replace("-", "/") + " - " + bigLotList.get(bigLotList.size() - 1).getDataDate().replace("-", "/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            xVals = new ArrayList<>();
            for (int index = 0; index < bigLotList.size(); index++) {
                xVals.add(bigLotList.get(index).getDataDate());
            }
            yVals1 = new ArrayList<>();
            for (int index = 0; index < bigLotList.size(); index++) {
                // Thousands separators are stripped before parsing, so "1,250.5" becomes 1250.5f.
                // A non-numeric value throws, and the callback's catch then shows no data.
                String strSumTopMargin = (bigLotList.get(index).getValue().replace(",", ""));
                float valueSumTopMargin = (Float.valueOf(strSumTopMargin));
                // Each entry stacks the value with a zero, which matches the two colours from
                // getColors. Only the first colour ever has height.
                yVals1.add(new BarEntry((float) (index), new float[]{valueSumTopMargin, 0}));
            }
            initVolumeBuyPriceChart();
            legend.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean success, String message, Object object) {
            // Failed requests are ignored and leave the current views unchanged.
            if (!success)
                return;

            if (requestName.equals("requestBigLot")) {
                try {
                    // The cast and the reversal act on the object the request returned, so the
                    // list is reordered in place. A wrong type is caught below and shows the
                    // no-data view.
                    bigLotList = (ArrayList<SpecialTrade>) object;
                    Collections.reverse(bigLotList);
                    updateData();
                } catch (Exception e) {
                    Timber.e("Error " + e.getMessage());
                    txtNoData.setVisibility(View.VISIBLE);
                    legend.setVisibility(View.GONE);
                }
            }
        }
    };

    public void initVolumeBuyPriceChart() {
        // Clearing first drops the previous data set before a new one is built from the current
        // entries.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }

        BarDataSet barDataSetVolumeBuyPrice = new BarDataSet(yVals1, "");
        barDataSetVolumeBuyPrice.setColors(getColors());
        barDataSetVolumeBuyPrice.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSetVolumeBuyPrice);

        BarData barData = new BarData(dataSets);
        // ChartLargeValueFormatter is used both for bar values and for the left axis labels.
        barData.setValueFormatter(new ChartLargeValueFormatter());
        mChart.setData(barData);
        mChart.getDescription().setText("");

        mChart.setTouchEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setEnabled(true);
        mChart.setClickable(true);
        mChart.setNoDataText("No Biglot");
        XAxis xAxis = mChart.getXAxis();
        YAxis yAxis = mChart.getAxisLeft();

        try {
            // The font is loaded through the Contextor context rather than the activity. If the
            // asset name is missing, the catch lets the chart render with the default typeface.
            tf = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));
            xAxis.setTypeface(tf);
            yAxis.setTypeface(tf);
            barDataSetVolumeBuyPrice.setValueTypeface(tf);
            barData.setValueTypeface(tf);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        xAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        xAxis.setTextSize(10);
        // Maps each x index back to its date string in xVals, which must be built before this
        // call.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        xAxis.setLabelCount(4);

        yAxis.setValueFormatter(new ChartLargeValueFormatter());
        yAxis.setDrawGridLines(false);
        // Leaves 30 percent headroom above the tallest bar, and the axis minimum of zero keeps
        // every bar anchored at the baseline.
        yAxis.setSpaceTop(30);
        yAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        yAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        yAxis.setAxisMinimum(0);

        mChart.getLegend().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);
        // Redraws the chart so the new data and styling appear immediately.
        mChart.invalidate();
    }

    private int[] getColors() {
        // One colour per stack value in each BarEntry: gray for the value and blue for the zero
        // slot.
        int stacksize = 2;

        // have as many colors as stack-values per entry
        int[] colors = new int[stacksize];
        colors[0] = Color.rgb(125, 125, 125);
        colors[1] = Color.rgb(26, 167, 239);
        return colors;
    }

    private void showRadarsStoreDialog() {
        try {
            // A null activity does nothing. A host that is not NewQuoteActivity throws a
            // ClassCastException, which falls through to opening NewRadarStoreActivity directly.
            NewQuoteActivity mainActivity = (NewQuoteActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.showPurchaseRadars();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(getContext(), NewRadarStoreActivity.class));
        }
    }

    /**
     * Returns the shared list, which is null before the first load and after any view is
     * recreated.
     */
    public static List<SpecialTrade> getBigLotList() {
        return bigLotList;
    }
}
