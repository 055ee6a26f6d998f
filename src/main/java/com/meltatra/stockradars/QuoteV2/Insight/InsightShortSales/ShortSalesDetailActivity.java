/*
 * Shows a horizontal bar chart of daily short-sale values for the symbol the API singleton reports
 * as showing. The default range is the 90 days ending on the latest weekday. onCreate fixes that
 * range and binds views; onResume and each date picked call callShortSaleFeed, which fetches the
 * range off the main thread, parses the "shortsale" array, reverses it and passes it to
 * setShortSalesData, which fills the entries initVolumeBuyPriceChart plots. Users flagged "eod" or
 * "delay" get no request. Pending requests are disposed in onPause, so every resume fetches again.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightShortSales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade;
import com.meltatra.stockradars.View.PremiumBlockView;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Show bar chart short sale detail 90 days
 */

public class ShortSalesDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private HorizontalBarChart mChart;
    StockRadarsAPI stockRadarsAPI;
    /**
     * Chart data rebuilt by initVolumeBuyPriceChart on every non-empty response.
     */
    BarData data;
    DatePickerDialog dateStartPicker, dateEndPicker;

    TypefaceTextView txtSymbol, txtStartDate, txtEndDate, txtDate, txtValue;
    ImageView close;

    Typeface tf;
    String nowDate = "";
    /**
     * date is the weekday-adjusted today; endDate starts as that same object, which onClick
     * compares by reference to pick where the end picker opens, and startDate starts 90 days
     * before it.
     */
    Date startDate,endDate, date;
    /**
     * dateFormat (yyyyMMdd) parses picker output, showFormat (dd MMM yyyy) fills the two date
     * labels, and serviceFormat (yyyy-MM-dd) builds request paths and nowDate.
     */
    DateFormat dateFormat, showFormat,serviceFormat;
    boolean firstReverse;
    boolean canUpdate;
    /**
     * Bar entries and their labels are rebuilt together in setShortSalesData, so bar i has its
     * label at xVals index i and its data at shortSaleList index i.
     */
    ArrayList<BarEntry> yVals1;
    ArrayList<String> xVals;
    PremiumBlockView blockLayout;
    RelativeLayout noDataLayout;

    /**
     * Rows of the latest response in plotted order; the selection listener looks rows up by bar
     * index, so this list must stay in step with yVals1.
     */
    List<SpecialTrade> shortSaleList ;
    /**
     * Collects request subscriptions so onPause can cancel any still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shortsales_detail);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_eng2));

        dateFormat = new SimpleDateFormat("yyyyMMdd");
        showFormat = new SimpleDateFormat("dd MMM yyyy");
        serviceFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        // Weekends fall back to Friday: Saturday moves back one day and Sunday two, so the default
        // range always ends on a weekday.
        int day = now.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY) {
            now.add(Calendar.DATE, -1);
        } else if (day == Calendar.SUNDAY) {
            now.add(Calendar.DATE, -2);
        }

        date = now.getTime();
        // The x-axis formatter compares each row's date string with nowDate to mark the latest day
        // with a ">> " prefix.
        nowDate = serviceFormat.format(date);

        endDate = date;
        // The calendar still holds the end date here, so the start is exactly 90 days earlier; 90
        // days is 12 weeks and 6 days, so a Friday end gives a Saturday start.
        now.add(Calendar.DAY_OF_MONTH, -90);
        startDate = now.getTime();

        setUpView();

        // Read here for the label; onResume reads it again before each request.
        symbol = stockRadarsAPI.getIsShowingSymbol();
        txtSymbol.setText(symbol);
        txtStartDate.setText(showFormat.format(startDate));
        txtEndDate.setText(showFormat.format(endDate));
    }

    private void setUpView() {


        mChart = findViewById(R.id.barChart);
        txtSymbol = findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
        txtStartDate = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);
        txtDate = findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
        txtValue = findViewById(com.ai.market_anyware.scbs.R.id.txtValue);
        close = findViewById(com.ai.market_anyware.scbs.R.id.close);
        blockLayout = findViewById(R.id.block_layout);
        noDataLayout = findViewById(R.id.no_data_layout);

        // For "eod" or "delay" users the premium block stays visible, and inside this branch the
        // second test reduces to the country code, so only users with country code "th" can tap it
        // to open the store; every other user has the block hidden.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            if (stockRadarsAPI.getUserModel().getCountryCode().equals("th") || (!stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") && !stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay"))  ) {
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent radarstore = new Intent(ShortSalesDetailActivity.this, NewRadarStoreActivity.class);
                        startActivity(radarstore);
                    }
                });
            }
        } else {
            blockLayout.setVisibility(View.GONE);
        }

        txtStartDate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * Needs yVals1 and xVals filled first by setShortSalesData; any earlier data set is cleared so
     * a new fetch replaces the bars instead of adding to them.
     */
    public void initVolumeBuyPriceChart() {


        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            mChart.setVisibility(View.GONE);
        }else{
            mChart.setVisibility(View.VISIBLE);
        }

        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }

        BarDataSet set1;

        // The set has no label because the legend below is built by hand with its own text.
        set1 = new BarDataSet( yVals1, "");
        set1.setColors(getColors());
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        dataSets.add(set1);

        data = new BarData(dataSets);
        data.setValueFormatter(new ChartLargeValueFormatter());
        Description d = new Description();
        d.setText("");
        mChart.setDescription(d);
        mChart.setTouchEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setEnabled(true);
        mChart.setClickable(true);
        mChart.setNoDataText("You can change selected date to see history.");

        // Adds 10 dp of extra room on the left and bottom edges, outside the plotted bars.
        mChart.setExtraOffsets(10.f, 0.f, 0.f, 10.f);
        mChart.setScaleEnabled(true);


        XAxis xAxis = mChart.getXAxis();
        YAxis yAxis = mChart.getAxisRight();
        Legend legend = mChart.getLegend();

        // The font is loaded again through the app-wide context; if the font name resource is
        // missing, the error is logged and the chart keeps its default fonts.
        try {
            tf = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));
            xAxis.setTypeface(tf);
            yAxis.setTypeface(tf);
            set1.setValueTypeface(tf);
            data.setValueTypeface(tf);
            legend.setTypeface(tf);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        xAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        xAxis.setXOffset(0);
        // One label per bar at whole-number steps; the minimum of -0.5 leaves half a bar of room
        // before bar 0 so it is not cut at the edge.
        xAxis.setLabelCount(xVals.size());
        xAxis.setGranularity(1.0f);
        xAxis.setAxisMinimum(-0.5f);

        xAxis.setCenterAxisLabels(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values at or past the list size get an empty label; others are truncated to
                // an index, e.g. 3.0 with four labels gives xVals index 3, and the row whose date
                // equals nowDate is prefixed with ">> ".
                if(value < xVals.size()){
                    if(xVals.get((int) value).equals(nowDate)){
                        return ">> " + xVals.get((int)value);
                    }else{
                        return String.valueOf( xVals.get((int)value));
                    }

                }else{
                    return "";
                }

            }
        });


        yAxis.setValueFormatter(new ChartLargeValueFormatter());
        yAxis.setDrawGridLines(false);
        yAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        yAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));


        // Only the right axis shows values; the left axis is turned off.
        mChart.getAxisLeft().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);


        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry's x is the bar index set in setShortSalesData, so it selects the
                // matching shortSaleList row; commas are removed from the value before parsing,
                // e.g. "1,250,000" becomes 1250000.
                int index = (int) e.getX();
                txtDate.setText(shortSaleList.get(index).getDataDate());
                txtValue.setText(UtilFormater.formatValueNotMillion(Double.valueOf(shortSaleList.get(index).getShortSaleVal().replace(",",""))));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        /**
         * Legend chart
         */
        legend.setFormSize(12f);
        legend.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        legend.setTextSize(12f);
        List<LegendEntry> legendEntryList = new ArrayList<>(1);

        // getColors returns one color, so this loop builds a single custom legend entry that
        // reuses the data set's form settings.
        IBarDataSet set = dataSets.get(0);
        int[] color = getColors();
        for (int j = 0; j < color.length; j++) {
            LegendEntry legendEntry = new LegendEntry("Short Sale (Value)", set.getForm(), set.getFormSize(),
                    set.getFormLineWidth(), set.getFormLineDashEffect(), color[j]);
            legendEntryList.add(legendEntry);
        }

        legend.setCustom(legendEntryList);
        legend.setYOffset(10.f);
        legend.setXEntrySpace(5f);
        mChart.animateXY(750, 750);
        mChart.setData(data);
        mChart.invalidate();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing on pause drops any response that would arrive while the activity is in the
        // background; onResume requests the data again.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The symbol is re-read on each resume, and the request uses the current start and end
        // dates, so dates picked earlier in the session are kept across pauses.
        symbol = stockRadarsAPI.getIsShowingSymbol();
        // Users flagged "eod" or "delay" get no request, only a hidden chart and the no-data
        // layout; everyone else fetches the range and has the premium block hidden.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            mChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else{
            callShortSaleFeed(symbol,serviceFormat.format(startDate),serviceFormat.format(endDate));
            canUpdate = true;
            noDataLayout.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            blockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapped views are matched by identity against the fields bound in setUpView.
        if (v == txtStartDate) {
            Calendar now = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, hence the +1 before the string is parsed
                    // with dateFormat.
                    String dateString = String.format("%4d", year) + String.format("%2d", (monthOfYear + 1)) + String.format("%2d", dayOfMonth);
                    startDate = null;
                    try {
                        startDate = dateFormat.parse(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    txtStartDate.setText(showFormat.format(startDate));

                    callShortSaleFeed(symbol,serviceFormat.format(startDate),serviceFormat.format(endDate));
                    canUpdate = true;

                }
            };
            // The picker opens on the current calendar day when startDate is the same object as
            // date, and otherwise on the current start date.
            if (startDate == date) {
                dateStartPicker = DatePickerDialog.newInstance(dateListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            } else {
                start.setTime(startDate);
                dateStartPicker = DatePickerDialog.newInstance(dateListener, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            }
            // Calendar months count from zero, so month 5 here is June; setMaxDate then blocks any
            // day after today.
            minDate.set(2015, 5, 16);
            dateStartPicker.setMinDate(minDate);
            dateStartPicker.setMaxDate(now);
            dateStartPicker.setAccentColor (ContextCompat.getColor(this, R.color.blue));
            dateStartPicker.setTitle("Start Date");
            dateStartPicker.show(getFragmentManager(), "Datepickerdialog");
        } else if (v == txtEndDate) {
            final Calendar now = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    String dateString = String.format("%4d", year) + String.format("%2d", (monthOfYear + 1)) + String.format("%2d", dayOfMonth);
                    endDate = null;
                    try {
                        endDate = dateFormat.parse(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    txtEndDate.setText(showFormat.format(endDate));

                    callShortSaleFeed(symbol,serviceFormat.format(startDate), serviceFormat.format(endDate));
                    canUpdate = true;

                }
            };
            // endDate is the same object as date until an end date has been picked, so the first
            // opening shows the current calendar day and later openings show the picked end date.
            if (endDate == date) {
                dateEndPicker = DatePickerDialog.newInstance(dateListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

            } else {
                start.setTime(endDate);
                dateEndPicker = DatePickerDialog.newInstance(dateListener, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            }
            // Month index 6 is July, one month later than the start picker's lower bound.
            minDate.set(2015, 6, 16);
            dateEndPicker.setMinDate(minDate);
            dateEndPicker.setMaxDate(now);
            dateEndPicker.setTitle("End Date");
            dateEndPicker.setAccentColor (ContextCompat.getColor(this, R.color.blue));
            dateEndPicker.show(getFragmentManager(), "Datepickerdialog");
        }   else if (v == close) {
            finish();
        }
    }


    /**
     * A one-element color array used for the bar colors and, through its length, for the number of
     * legend entries.
     */
    private int[] getColors() {
        int[] stacked = new int[]{
                ContextCompat.getColor(Contextor
                        .getInstance().getContext(), R.color.offer_color)
        };
        return stacked;
    }


    /**
     * Dates arrive in serviceFormat and are joined into the path as /symbol/start/end after the
     * fundamental base URL; the request runs on a new thread and is observed on the main thread so
     * the callbacks can touch views.
     */
    private void callShortSaleFeed(String symbol,String start,String end) {
        String url =  StockRadarsAPI.INSTANCE.urlFundamental() + "/Special_trade/shortsale_in_range/"+ symbol+"/"+ start+"/"+ end;
        HttpManager.getInstance().getServices().requestFundamentalShortSaleFeed(url, stockRadarsAPI.getUserAgent(), stockRadarsAPI.getUserModel().getUser_id(), stockRadarsAPI.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body is parsed and then plotted. An IOException while reading it
                            // hides the chart and shows the no-data layout.
                            paresJsonForShortSale( responseBody.string());
                            onResponseCallBack( shortSaleList);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure hides the chart and shows the no-data layout,
                        // leaving the date labels as they were.
                        Timber.e(e);
                        mChart.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Starts from an empty list, so a body without a "shortsale" array, or one Gson cannot map,
     * leaves shortSaleList empty and setShortSalesData shows the no-data layout.
     */
    private void paresJsonForShortSale( String jsonString) {
        shortSaleList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray  = jsonObject.getJSONArray("shortsale");
            Gson gson = new Gson();
            Type listType = new TypeToken<List< SpecialTrade>>() {
            }.getType();
            shortSaleList = gson.fromJson(jsonArray.toString(), listType);
        } catch (JSONException e) {
            Timber.e(e.getLocalizedMessage());
        }catch (Exception e){
            Timber.e(e.getLocalizedMessage());
        }
    }

    private void onResponseCallBack( List< SpecialTrade> list) {
        // Reverses the rows in place, so bars are drawn in the opposite of response order; a
        // response listing days newest first is plotted with the oldest day at index 0.
        Collections.reverse(list);
        shortSaleList = list;
        setShortSalesData(shortSaleList);
    }

    private void setShortSalesData(List< SpecialTrade> dataList) {
        if (firstReverse) {
            Collections.reverse(dataList);
            firstReverse = false;
        }
        // An empty list, including the one left by a failed parse, hides the chart instead of
        // drawing it.
        if(dataList.size() > 0){
            mChart.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            xVals = new ArrayList<>();
            yVals1 = new ArrayList<>();
            for(int i = 0; i < dataList.size(); i++) {
                xVals.add(dataList.get(i).getDataDate());
                // Commas are stripped before parsing, e.g. "12,345.6" becomes 12345.6; bar i gets
                // row i's date as its label.
                float val = Float.valueOf(dataList.get(i).getShortSaleVal().replace(",",""));
                yVals1.add(new BarEntry(i, val));
            }

            initVolumeBuyPriceChart();
        }else{
            mChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Symbol whose short sales are requested, taken from the API singleton in onCreate and again
     * in onResume.
     */
    private String symbol;
}
