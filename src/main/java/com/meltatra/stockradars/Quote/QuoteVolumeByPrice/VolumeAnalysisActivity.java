/*
 * Shows a stacked horizontal bar chart of traded volume by price for the symbol currently shown in
 * StockRadarsAPI, with each price row split into buy, undefined and sell volume. onResume asks the
 * API for rows for the chosen start and end dates and repeats the request on a timer, and each
 * MessageStockUpdate for this symbol, received through EventBus, goes through updateData into
 * initVolumeBuyPriceChart. The canUpdate and firstReverse flags are shared by the event handler,
 * the switch and the date pickers. Tapping a bar fills the detail texts for that price, and for
 * eod or delay users the chart is hidden behind the premium block.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByPrice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;
import com.meltatra.stockradars.View.PremiumBlockView;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.greenrobot.event.EventBus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VolumeAnalysisActivity extends Activity implements View.OnClickListener{

    /**
     * Horizontal bar chart whose x axis lists one label per price row and whose bars show the
     * stacked volumes.
     */
    private HorizontalBarChart mChart;

    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_SYMBOL = "symbol";

    /**
     * Default EventBus; registered in onResume and unregistered in onPause, so updates are only
     * handled while the activity is in the foreground.
     */
    private EventBus mBus = EventBus.getDefault();

    /**
     * Set by the switch, so the rows are reversed once per switch change, and by each new list of
     * rows that arrives while the switch is on.
     */
    boolean firstReverse;
    /**
     * Lets one stock update through per request: set to true after each pull and cleared as soon
     * as an update is drawn, so later updates are ignored until the next pull.
     */
    boolean canUpdate;
    StockRadarsAPI stockRadarsAPI;
    PremiumBlockView blockLayout;
    RelativeLayout noDataLayout;
    Switch switchVolumeAnalysis;
    TypefaceTextView txtSymbol,txtStartDate,txtEndDate,txtBuy,txtSell,txtUndefined,txtPrice,txtVol;
    ImageView close;

    ITStockDetail stock;
    /**
     * Rows currently drawn; bar entry i and the label at index i both come from element i, and the
     * selection listener indexes this list by the bar's x value.
     */
    ArrayList<StockInPlay> stockInPlays;
    ArrayList<StockInPlay> reverseStockInPlays;

    ArrayList<BarEntry> yVals1;
    ArrayList<String> xVals;
    BarData data;
    Typeface tf;

    DateFormat dateFormat,showFormat;
    Timer timer;
    /**
     * Delay before the first timed pull and the period between pulls, both in milliseconds.
     */
    int startTime = 60000, intervalTime = 60000;

    /**
     * date is the launch date after moving weekends back to Friday; startDate and endDate start as
     * that same object, which onClick checks by identity to decide where a picker opens.
     */
    Date date,startDate,endDate;

    DatePickerDialog dateStartPicker, dateEndPicker;

    private String symbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_analysis);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stock = stockRadarsAPI.getStockBySymbol(stockRadarsAPI.getIsShowingSymbol());
        tf = Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.font_eng2));
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        showFormat = new SimpleDateFormat("dd MMM yyyy");
        // A weekend has no rows, so Saturday moves back one day and Sunday back two, both landing
        // on the Friday before.
        date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SATURDAY) {
            calendar.add(calendar.DATE, -1);
        } else if(dayOfWeek == Calendar.SUNDAY){
            calendar.add(calendar.DATE, -2);
        }
        date = calendar.getTime();
        startDate = date;
        endDate = date;
        setUpView();
        // Read again after setUpView so the symbol label and the date labels match the stock
        // chosen above.
        symbol = stockRadarsAPI.getIsShowingSymbol();
        txtSymbol.setText(symbol);
        txtStartDate.setText(showFormat.format(date));
        txtEndDate.setText(showFormat.format(date));
    }

    private void setUpView() {
        mChart = (HorizontalBarChart) findViewById(R.id.barChart);
        txtSymbol = (TypefaceTextView) findViewById(R.id.txtSymbol);
        txtStartDate = (TypefaceTextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TypefaceTextView) findViewById(R.id.txtEndDate);
        txtBuy = (TypefaceTextView) findViewById(R.id.txtBuy);
        txtSell = (TypefaceTextView) findViewById(R.id.txtSell);
        txtUndefined = (TypefaceTextView)findViewById(R.id.txtUndefined);
        txtPrice = (TypefaceTextView)findViewById(R.id.txtPrice);
        txtVol = (TypefaceTextView)findViewById(R.id.txtVol);
        close = (ImageView)findViewById(R.id.close);

        blockLayout = (PremiumBlockView) findViewById(R.id.block_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

        // For eod or delay users the premium block stays visible over the chart, and a tap on it
        // opens the radar store only when the country code is th; all other users get the block
        // hidden.
        if(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod")||stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")){
            if(stockRadarsAPI.getUserModel().getCountryCode().equals("th")
                    || !stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") && !stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VolumeAnalysisActivity.this, NewRadarStoreActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }else{
            blockLayout.setVisibility(View.GONE);
        }
        switchVolumeAnalysis = (Switch)findViewById(R.id.switchVolumeAnalysis);
        // Any toggle, on or off, reverses the current rows once, so turning the switch on and then
        // off restores the first order.
        switchVolumeAnalysis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                firstReverse = true;
                updateData(stock);
            }
        });

        txtStartDate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * Builds the price labels and stacked entries from the stock's rows and redraws, or shows the
     * no-data layout when there are no rows.
     */
    public void updateData(ITStockDetail stock){

        stockInPlays = stock.getStockInPlayArray();

        // Collections.reverse changes the list returned by getStockInPlayArray in place, and the
        // flag is cleared at once so a repeat call does not flip it back.
        if(firstReverse){
            Collections.reverse(stockInPlays);
            firstReverse = false;
        }

        if(stockInPlays.size() > 0){

            mChart.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            xVals = new ArrayList<>();
            yVals1 = new ArrayList<>();

            for(int i=0;i<stockInPlays.size();i++){
                // Labels use two decimals, so a price of 12.5 becomes "12.50".
                xVals.add(String.format("%.2f", stockInPlays.get(i).price));
            }
            for(int i=0;i<stockInPlays.size();i++){
                float buy = (float)stockInPlays.get(i).volumeBuy;
                float sell = (float)stockInPlays.get(i).volumeSell;
                float undefine = (float)stockInPlays.get(i).undefine;
                // Stack order is buy, undefined, sell, matching the order of getColors and of the
                // legend names.
                yVals1.add(new BarEntry(i,new float[]{buy,undefine,sell}));
            }
            initVolumeBuyPriceChart(stock);
        }else{
            mChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the chart from yVals1 and xVals, so updateData has to fill both first; it also
     * styles the axes and legend and installs the selection listener.
     */
    public void initVolumeBuyPriceChart(ITStockDetail stock) {

        // The same user check as in onResume, so a data update cannot reveal the chart for eod or
        // delay users.
        if(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod")||stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")){
            mChart.setVisibility(View.GONE);
        }else{
            mChart.setVisibility(View.VISIBLE);
        }

        // Clears the data already on the chart before new data is set.
        if (mChart.getData() != null
                && mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");

        set1.setColors(getColors());
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        data = new BarData(dataSets);
        data.setValueFormatter(new ChartLargeValueFormatter());

        Description desc = new Description();
        desc.setText("");
        mChart.setDescription(desc);

        mChart.setTouchEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setEnabled(true);
        mChart.setClickable(true);
        mChart.setNoDataText("You can change selected date to see history.");
        mChart.setExtraOffsets(10, 0, 0, 10);
        mChart.setScaleEnabled(true);


        //Variable Chart
        XAxis xl = mChart.getXAxis();
        // In a horizontal bar chart the volume scale is a y axis; only the right one is used, and
        // the left one is disabled below.
        YAxis leftAxis = mChart.getAxisRight();
        Legend l = mChart.getLegend();

        try {
            // The font is loaded from the application context held by Contextor; if the font
            // resource is missing, the chart keeps its default typeface.
            tf = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));
            xl.setTypeface(tf);
            leftAxis.setTypeface(tf);
            set1.setValueTypeface(tf);
            data.setValueTypeface(tf);
            l.setTypeface(tf);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        //Bar X Axis
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        xl.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        xl.setXOffset(15);
        // One label per row with granularity 1 keeps a label on every bar, and the minimum of -0.5
        // leaves room for half of the first bar.
        xl.setLabelCount(xVals.size());
        xl.setGranularity(1f);
        xl.setAxisMinimum(-0.5f);
        xl.setCenterAxisLabels(false);
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat df = new DecimalFormat("#,##0.00");
                if(value < xVals.size()){
                    // The row whose label equals the stock's current price formatted with #,##0.00
                    // gets a ">> " prefix, so for a price of 12.5 the label "12.50" becomes ">>
                    // 12.50"; axis values past the last row get an empty label.
                    if(xVals.get((int) value).equals(String.valueOf(df.format(stock.getPrice())))){
                        return ">> "+xVals.get((int) value);
                    }else{
                        return String.valueOf(xVals.get((int) value));
                    }
                }else{
                    return "";
                }

            }
        });

        //Bar Y Axis
        leftAxis.setValueFormatter(new ChartLargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        leftAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        mChart.getAxisLeft().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);

        //TouchEvent
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // Entries were created with x equal to the row index, so the x value of the tapped
                // bar picks the matching element of stockInPlays.
                int selected = (int) e.getX();
                // Each side shows its volume and, in brackets, its trade count.
                txtBuy.setText(" " + UtilFormater.formatVolumeNotMillion(stockInPlays
                        .get(selected).volumeBuy) + " (" +  UtilFormater
                        .formatVolumeNotMillion(String
                                .valueOf(stockInPlays.get(selected).buyCount)) + ")");
                txtSell.setText(" " + UtilFormater.formatVolumeNotMillion(stockInPlays
                        .get(selected).volumeSell) + " (" +  UtilFormater
                        .formatVolumeNotMillion(String
                                .valueOf(stockInPlays.get(selected).sellCount)) + ")");
                txtUndefined.setText(" " +  UtilFormater
                        .formatVolumeNotMillion(stockInPlays
                                .get(selected).undefine) + " (" +  UtilFormater
                        .formatVolumeNotMillion(String
                                .valueOf(stockInPlays.get(selected).undefineCount)) + ")");
                txtPrice.setText(" "+UtilFormater.formatPriceNotMillionNA(stockInPlays
                        .get(selected).price));
                // Total volume is the sum of all three parts; buy 100, sell 50 and undefined 10
                // show 160.
                txtVol.setText(" "+ UtilFormater
                        .formatVolumeNotMillion(Double
                                .valueOf(SumTotalVolume(stockInPlays
                                                .get(selected).volumeBuy,
                                        stockInPlays
                                                .get(selected).volumeSell, stockInPlays
                                                .get(selected).undefine))));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        l.setFormSize(12f);
        l.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        l.setTextSize(12f);
        // The legend is built by hand with exactly three entries, taking the first three names of
        // VA_LEGEND_NAME and the form style of the single data set.
        List<LegendEntry> entries = new ArrayList<>(3);

        IBarDataSet dataSetIndex0 =   dataSets.get(0);

        // Index j of this array colours legend entry j, in the same buy, undefined, sell order as
        // the stacks.
        int[] colors = getColors();

        for (int j = 0; j < 3; j++) {
            entries.add(new LegendEntry(
                    getResources().getStringArray(R.array.VA_LEGEND_NAME)[j], dataSetIndex0.getForm(), dataSetIndex0.getFormSize(),
                    dataSetIndex0.getFormLineWidth(), dataSetIndex0.getFormLineDashEffect(), colors[j]));
        }
        l.setCustom(entries);
        l.setYOffset(10f);
        l.setXEntrySpace(10);

        // The animation is started before the data is set, and invalidate then asks for the
        // redraw.
        mChart.animateXY(750, 750);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Boxed sum of the three volumes, passed to Double.valueOf for the volume formatter.
     */
    private Double SumTotalVolume(double buy, double sell, double undefine) {
        return buy+sell+undefine;
    }


    /**
     * Called on the main thread by EventBus for each posted MessageStockUpdate while registered;
     * updates for other symbols are ignored.
     */
    public void onEventMainThread(MessageStockUpdate message) {
        if (stock.getSymbol().equals(message.getSymbol())) {
            if(canUpdate) {
                canUpdate = false;
                // A new list of rows arrives in the server's order, so it is reversed while the
                // switch is on.
                firstReverse = switchVolumeAnalysis.isChecked() && stock.getStockInPlayArray() != stockInPlays;
                updateData(stock);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops updates and timed pulls while the activity is not visible.
        mBus.unregister(this);
        if(timer != null) {
            timer.cancel();
        }
        // Empties the stock's rows so rows from this screen are not shown again before a new pull
        // arrives.
        stockRadarsAPI.getStockBySymbol(symbol).setStockInPlayArray(new ArrayList<StockInPlay>());
        super.onPause();
    }

    @Override
    public void onResume() {
        mBus.register(this);
        super.onResume();

        // Symbol and stock are read again because the shown symbol can change while the activity
        // is paused.
        symbol = stockRadarsAPI.getIsShowingSymbol();
        stock = stockRadarsAPI.getStockBySymbol(symbol);

        // Cancels any earlier timer so only one repeating pull runs at a time.
        if(timer != null) {
            timer.cancel();
        }
        if(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod")||stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")){
            mChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            // First pull happens right away with pullVolumeAnalysisWithDate, then the timer calls
            // pullVolumeAnalysis every intervalTime after startTime on the Timer's own thread;
            // each pull sets canUpdate so the next matching update is drawn.
            stockRadarsAPI.pullVolumeAnalysisWithDate(symbol,dateFormat.format(startDate),dateFormat.format(endDate));
            canUpdate = true;
            noDataLayout.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            blockLayout.setVisibility(View.GONE);
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    stockRadarsAPI.pullVolumeAnalysis(symbol,dateFormat.format(startDate),dateFormat.format(endDate));
                    canUpdate = true;
                }
            }, startTime, intervalTime);
        }
    }

    /**
     * Handles the two date labels and the close button; the date pickers refetch the range as soon
     * as a date is chosen.
     */
    @Override
    public void onClick(View view) {
        if(view == txtStartDate){
            final Calendar now = Calendar.getInstance();
            final Calendar min = Calendar.getInstance();
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener dateSetListener =new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, so one is added to build the yyyyMMdd text
                    // that dateFormat parses.
                    String getDate = String.format("%4d", year) + String.format("%2d", monthOfYear+1) +String.format("%2d", dayOfMonth);
                    startDate = null;
                    // If parsing fails, startDate is left null before it is formatted below.
                    try {
                        startDate = dateFormat.parse(getDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    txtStartDate.setText(showFormat.format(startDate));
                    // Requests the new range and sets canUpdate so the reply is drawn.
                    stockRadarsAPI.pullVolumeAnalysisWithDate(symbol,dateFormat.format(startDate),dateFormat.format(endDate));
                    canUpdate = true;
                }
            };
            // While startDate is still the launch date object the picker opens on today; after a
            // pick it opens on the chosen date.
            if (startDate == date) {
                dateStartPicker = DatePickerDialog.newInstance(
                        dateSetListener,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
            }else{
                calendar.setTime(startDate);
                dateStartPicker = DatePickerDialog.newInstance(
                        dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
            }
            min.set(2015, 5 ,16);

            // The earliest selectable day is fixed by min, and the latest is today.
            dateStartPicker.setMinDate(min);
            dateStartPicker.setMaxDate(now);
            dateStartPicker.setAccentColor(ContextCompat.getColor(this,R.color.blue));
            dateStartPicker.setTitle("Start Date");
            dateStartPicker.show(getFragmentManager(),"Datepickerdialog");
        }else if(view == txtEndDate){

            final  Calendar now = Calendar.getInstance();
            final  Calendar min = Calendar.getInstance();
            final  Calendar calendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener dateSetListener =new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Same yyyyMMdd building as the start picker, with the zero-based month
                        // raised by one.
                        String getDate = String.format("%4d", year) + String.format("%2d", monthOfYear+1) + String.format("%2d", dayOfMonth);
                        endDate = null;
                        try {
                            endDate = dateFormat.parse(getDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        txtEndDate.setText(showFormat.format(endDate));
                        stockRadarsAPI.pullVolumeAnalysisWithDate(symbol,dateFormat.format(startDate),dateFormat.format(endDate));
                        canUpdate = true;
                    }
            };
            // Identity check against the launch date, as for the start picker.
            if (endDate == date) {
                dateEndPicker = DatePickerDialog.newInstance(
                        dateSetListener,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
            }else{
                calendar.setTime(endDate);
                dateEndPicker = DatePickerDialog.newInstance(
                        dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
            }
            min.set(2015, 6 ,16);

            dateEndPicker.setMinDate(min);
            dateEndPicker.setMaxDate(now);

            dateEndPicker.setTitle("End Date");
            dateEndPicker.setAccentColor(ContextCompat.getColor(this,R.color.blue));
            dateEndPicker.show(getFragmentManager(),"Datepickerdialog");
        }else if(view == close){
            this.finish();
        }
    }

    /**
     * Bid, no-change and offer colours, in the same order as the buy, undefined and sell stack
     * parts and the legend entries.
     */
    private int[] getColors(){
        int[] colors = new int[]{ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.bid_color),
                                ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color),
                                ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.offer_color)};

        return colors;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
