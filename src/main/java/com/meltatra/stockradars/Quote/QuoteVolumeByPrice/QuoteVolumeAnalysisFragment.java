/*
 * Shows a stacked bar chart of traded volume by price level for the stock on screen, with each bar
 * split into buy, undefined and sell volume. The data comes from the stock's in-play list in the
 * API cache. onResume draws it once, then a java.util.Timer asks the API every three minutes to
 * pull volume analysis for the latest weekday. MessageStockUpdate events for the same symbol
 * redraw the chart while canUpdate is true. Users whose realtime status is "eod" or "delay" get a
 * block view that opens the purchase flow in place of the settings link, and tapping the chart or
 * the settings link opens VolumeAnalysisActivity.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByPrice;

import android.app.Activity;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.PremiumBlockView;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuoteVolumeAnalysisFragment extends Fragment {
    private static final String ARG_SYMBOL = "symbol";
    private static final String ARG_PARAM2 = "param2";
    private String symbol;
    private boolean mUpdateOne;

    StockRadarsAPI stockRadarsAPI;
    ITStockDetail stock;

    private EventBus mBus = EventBus.getDefault();

    private BarChart mChart;
    ArrayList<String> xVals;
    ArrayList<BarEntry> yVals1;
    /**
     * Background timer that triggers the periodic pull; it is recreated on each resume and
     * cancelled on pause.
     */
    Timer timer;

    /**
     * Gates event-driven redraws; registerStock and unregisterStock switch it on and off.
     */
    boolean canUpdate = true;
    RelativeLayout txtNoData;
    PremiumBlockView blockView;
    /**
     * Delay in milliseconds before the first scheduled pull.
     */
    int startTime = 1000;
    Typeface tf;

    private BlinkTextView txtSetting;

    /**
     * Latest in-play list read from the stock in updateData; each item carries a price and its
     * buy, sell and undefined volume.
     */
    ArrayList<StockInPlay> stockInPlays;
    ArrayList<StockInPlay> reverseStockInPlays;

    int intervalTime = 180000; //every 3 minutes

    public static QuoteVolumeAnalysisFragment newInstance(String symbol, String param2) {
        QuoteVolumeAnalysisFragment fragment = new QuoteVolumeAnalysisFragment();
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
        // Unlike onCreateView, which uses the symbol argument, this looks up the symbol the API
        // reports as currently showing.
        stock = stockRadarsAPI.getStockBySymbol(stockRadarsAPI.getIsShowingSymbol());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quote_volume_analysis, container, false);
        tf = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.font_eng2));
        txtNoData = view.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        mUpdateOne = true;
        txtSetting = view.findViewById(com.ai.market_anyware.scbs.R.id.txtSetting);
        blockView = view.findViewById(com.ai.market_anyware.scbs.R.id.radios_block_layout);
        mChart = (BarChart) view.findViewById(com.ai.market_anyware.scbs.R.id.mChart);
        mChart.setClickable(true);
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VolumeAnalysisActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The no-data panel stays visible until updateData finds at least one price level.
        txtNoData.setVisibility(View.VISIBLE);
        stock = stockRadarsAPI.getStockBySymbol(symbol);
        // A realtime status of "eod" or "delay" swaps the no-data panel and the settings link for
        // the premium block; any other value shows the settings link.
        if(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") ||
           stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            txtNoData.setVisibility(View.GONE);
            txtSetting.setVisibility(View.GONE);
            blockView.setVisibility(View.VISIBLE);
            blockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRadarsStoreDialog();
                }
            });
        }else{
            txtSetting.setVisibility(View.VISIBLE);
        }

        txtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VolumeAnalysisActivity.class);
                startActivity(intent);
                Util.trackEvent("realtime_see_all_volume_analysis");
            }
        });

        // The colors are kept for the custom legend built in initVolumeBuyPriceChart, so they must
        // be set before any chart draw.
        color = getColors();
        return view;
    }

    /**
     * Runs on the main thread through EventBus between onResume and onPause; it redraws from the
     * cached stock detail, not from the event payload.
     */
    public void onEventMainThread(MessageStockUpdate update) {
        if (stock.getSymbol().equals(update.getSymbol()) && canUpdate)
            updateData(stock);
    }

    @Override
    public void onPause() {
        mBus.unregister(this);
        if (timer != null)
            timer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        mBus.register(this);
        super.onResume();
        // If any step in this block throws, the rest of it is skipped, so the timer may not be
        // scheduled, and onResume still goes on to the broker check.
        try {
            symbol = stockRadarsAPI.getIsShowingSymbol();
            stock = stockRadarsAPI.getStockBySymbol(symbol);
            updateData(stock);

            // Cancelling the older timer before making a new one keeps a single periodic pull
            // running.
            if (timer != null)
                timer.cancel();

            timer = new Timer();
            // Runs on the timer's own thread, first after startTime and then every intervalTime
            // milliseconds at a fixed rate; it reads the symbol field anew on each run.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    Date dateNow = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateNow);

                    // On weekends the date moves back to Friday: one day back from Saturday, two
                    // from Sunday. For example, a Sunday run asks for the Friday two days earlier,
                    // formatted as yyyyMMdd, as both the start and the end date.
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SATURDAY){
                        cal.add(Calendar.DATE,-1);
                    }else if(dayOfWeek == Calendar.SUNDAY){
                        cal.add(Calendar.DATE,-2);
                    }

                    stockRadarsAPI.pullVolumeAnalysis(symbol,df.format(cal.getTime()),df.format(cal.getTime()));
                }
            }, startTime, intervalTime);
        }catch (Exception e){

        }
        // Brokers get canUpdate set to true here; for other users it keeps whatever value it
        // already had, which is true by default.
        if (Util.isBroker())
            registerStock();

    }

    public void registerStock() {
        canUpdate = true;
    }

    public void unregisterStock() {
        canUpdate = false;
    }
    /**
     * Builds one x label and one stacked entry per in-play item, then rebuilds the chart; an empty
     * list leaves the chart and the no-data panel as they were.
     */
    public void updateData(final ITStockDetail data){
        stockInPlays = data.getStockInPlayArray();
        if(stockInPlays.size() > 0){
            xVals = new ArrayList<String>();
            for(int i = 0; i < stockInPlays.size(); i++){
                // Each label is the price with two decimals in the default locale, so 12.5 becomes
                // 12.50 where the decimal mark is a dot.
                xVals.add(String.format( "%.2f",stockInPlays.get(i).price));
            }

            yVals1 = new ArrayList<BarEntry>();
            for(int i = 0; i < stockInPlays.size(); i++){
                float values1 = (float) stockInPlays.get(i).volumeBuy;
                float values2 = (float) stockInPlays.get(i).volumeSell;
                float values3 = (float) stockInPlays.get(i).undefine;
                // The stack order is buy, undefined, sell, matching the order of getColors and the
                // legend. For example, buy 300, sell 200 and undefined 50 at index 0 give
                // BarEntry(0, {300, 50, 200}).
                yVals1.add(new BarEntry(i, new float[]{values1, values3,values2}));
            }
            initVolumeBuyPriceChart();
            txtNoData.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    int[] color;
    /**
     * Rebuilds the whole chart from xVals and yVals1, so updateData must fill them first.
     */
    public void initVolumeBuyPriceChart(){

        // Clearing any earlier data before the new set is added leaves a single data set on the
        // chart.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "");
        /// BUY UNDEFINED SELL COLOR
        set1.setColors(getColors());
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueFormatter(new ChartLargeValueFormatter());

        mChart.getDescription().setText("");
        mChart.setTouchEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setEnabled(true);
        mChart.setClickable(true);
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VolumeAnalysisActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mChart.setNoDataText("");
        mChart.setExtraOffsets(0,0,0,5);
        XAxis xAxis = mChart.getXAxis();

        YAxis leftAxis = mChart.getAxisLeft();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        xAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        // At most seven x labels are requested: 4 price levels give 4 labels, and 12 give 7.
        if(xVals.size() <= 7)
            xAxis.setLabelCount(xVals.size());
        else
            xAxis.setLabelCount(7);
        // Maps each bar's x index back to its price string in xVals.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        leftAxis.setDrawGridLines(false);
        // Leaves 30 percent headroom above the tallest stack, with the axis pinned to start at
        // zero.
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        leftAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new ChartLargeValueFormatter());
        mChart.getAxisRight().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.setData(data);

        Legend l = mChart.getLegend();
        try{
            // Reloads the font through the app context; a missing resource is caught, and the
            // chart then keeps its default typeface.
            tf = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));
            xAxis.setTypeface(tf);
            leftAxis.setTypeface(tf);
            set1.setValueTypeface(tf);
            data.setValueTypeface(tf);
            l.setTypeface(tf);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
        l.setFormSize(12f);
        l.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));

        // Builds a custom three-item legend in place of the data set's own. The names come from
        // VA_LEGEND_NAME and the colors from color, so that array needs at least three items,
        // paired in order with the buy, undefined and sell colors.
        List<LegendEntry> entries = new ArrayList<>(3);
        IBarDataSet gapDataSet = dataSets.get(0);
        for (int i = 0 ; i < 3; i++){
            String label = getActivity().getResources().getStringArray(R.array.VA_LEGEND_NAME)[i];
            entries.add(new LegendEntry(
                    label,
                    gapDataSet.getForm(),
                    gapDataSet.getFormSize(),
                    gapDataSet.getFormLineWidth(),
                    gapDataSet.getFormLineDashEffect(),
                    color[i]
            ));
        }

        l.setCustom(entries);
        l.setYOffset(10f);
        l.setXEntrySpace(30f);

        mChart.invalidate();
    }


    /**
     * Returns three colors in stack order: buy, undefined, sell.
     */
    private int[] getColors() {

        int ctr = 0;
        // have as many colors as stack-values per entry
        int[] colors = new int[3];

        colors[ctr++] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.bid_color);/// Buy
        colors[ctr++] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color); /// Undefined
        colors[ctr++] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.offer_color);  /// Sell
        return colors;
    }

    /**
     * Opens the purchase flow through the host NewQuoteActivity. If the host is a different
     * activity, the cast throws and the store activity is started instead; a null host does
     * nothing.
     */
    private void showRadarsStoreDialog(){
        try {
            NewQuoteActivity newQuoteV2Activity = ((NewQuoteActivity) getActivity());
            if (newQuoteV2Activity != null){
                newQuoteV2Activity.showPurchaseRadars();
            }

        }catch (Exception e){
            e.printStackTrace();
            startActivity(new Intent(getContext(), NewRadarStoreActivity.class));
        }
    }

}
