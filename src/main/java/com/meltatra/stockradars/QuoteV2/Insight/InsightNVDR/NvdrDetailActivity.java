/*
 * Shows, for the symbol currently held by the shared StockRadarsAPI object, a horizontal stacked
 * bar chart of daily buy and sell values over a date range, with totals for the range and the
 * detail of one day when a bar is tapped. onCreate computes a default range of 90 days ending on
 * the latest weekday and binds the views. onResume and each date-picker choice call
 * callShortSaleFeed, which parses the "nvdr" array, reverses it and hands it to setShortSalesData
 * to rebuild the totals and chart. nvdrList, xVals and yVals1 share one index, which is also each
 * bar's x value. Users whose realtime flag is "eod" or "delay" get no request and see the no-data
 * view.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightNVDR;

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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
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

public class NvdrDetailActivity extends Activity implements View.OnClickListener {
    ImageView close;
    BarData data;
    /**
     * Today after the weekend roll-back, in "yyyy-MM-dd". The axis label equal to it gets
     * REALTIME_PREFIX.
     */
    String nowDate = "";
    /**
     * Parallel lists rebuilt on every response: index i holds the date label and the {buy, sell}
     * stacked entry for nvdrList element i.
     */
    ArrayList<String> xVals;
    ArrayList<BarEntry> yVals1;
    PremiumBlockView blockLayout;
    RelativeLayout noDataLayout;
    /**
     * When true, setShortSalesData reverses the list a second time, undoing the reversal in
     * onResponseCallBack, and then clears the flag so this happens at most once.
     */
    boolean firstReverse;

    /**
     * Range totals, reset to zero at the start of each non-empty response so they cover only the
     * current range.
     */
    Double sumBuy = 0.0;
    Double sumSell = 0.0;
    TypefaceTextView txtSumBuy,txtSumSell,txtSumNet,txtSumNetLabel;
    TypefaceTextView txtStartDate, txtEndDate, txtDate, txtPrice, txtBuy, txtSell, txtNet, txtNetLabel, txtSymbol;
    private HorizontalBarChart mChart;
    Typeface tf;
    /**
     * Replaced by each response and kept in the reversed display order; the chart's selection
     * listener indexes it by bar x value.
     */
    List<SpecialTrade> nvdrList;
    StockRadarsAPI stockRadarsAPI;
    private String symbol;
    boolean canUpdate;

    /**
     * dateFormat parses the compact string built from the picker, showFormat formats the two range
     * labels, and serviceFormat writes the dates into the request URL and nowDate.
     */
    DateFormat dateFormat, showFormat, serviceFormat;
    /**
     * date is the weekend-adjusted today. endDate starts as that same Date object, and startDate
     * is 90 days earlier.
     */
    Date startDate, endDate, date;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this Activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvdr_detail);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_eng2));

        dateFormat = new SimpleDateFormat("yyyyMMdd"); //PickerDate
        showFormat = new SimpleDateFormat("dd MMM yyyy");
        serviceFormat = new SimpleDateFormat("yyyy-MM-dd"); //from service
        date = new Date();

        /*handle date: weekends roll back to Friday*/
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Rolls weekends back to Friday: Saturday moves back 1 day and Sunday back 2. Weekdays are
        // left unchanged.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        switch(day){
            case Calendar.SATURDAY:

                cal.add(Calendar.DAY_OF_MONTH, -1);
                break;

            case Calendar.SUNDAY:

                cal.add(Calendar.DAY_OF_MONTH, -2);
                break;

        }

        // Read the adjusted day before the 90-day subtraction below, because the same Calendar is
        // reused for startDate.
        date = cal.getTime();
        nowDate = serviceFormat.format(date);


        endDate = date;

        // Counts 90 calendar days, not trading days, so the default range includes weekends and
        // holidays.
        cal.add(Calendar.DATE, -90);
        startDate = cal.getTime();

        // Must run before txtSymbol and the date labels are set below, since it binds those
        // fields.
        setUpView();
        symbol = stockRadarsAPI.getIsShowingSymbol();
        txtSymbol.setText(symbol);

        txtStartDate.setText(showFormat.format(startDate));
        txtEndDate.setText(showFormat.format(endDate));
    }
    /**
     * Binds every view field. Note that txtBuy is bound to R.id.txtVol and txtSell to
     * R.id.txtValue, so the layout ids differ from the field names.
     */
    private void setUpView(){
        mChart = (HorizontalBarChart) findViewById(R.id.barChart);

        txtSymbol = (TypefaceTextView) findViewById(R.id.txtSymbol);
        txtStartDate = (TypefaceTextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TypefaceTextView) findViewById(R.id.txtEndDate);

        txtDate = (TypefaceTextView) findViewById(R.id.txtDate);

        txtPrice = (TypefaceTextView) findViewById(R.id.txtPrice);
        txtBuy = (TypefaceTextView) findViewById(R.id.txtVol);
        txtSell = (TypefaceTextView) findViewById(R.id.txtValue);
        txtNet = (TypefaceTextView) findViewById(R.id.txtNet);
        txtNetLabel = (TypefaceTextView) findViewById(R.id.txtNetLabel);

        txtSumBuy = (TypefaceTextView) findViewById(R.id.txtSumBuy);
        txtSumSell = (TypefaceTextView) findViewById(R.id.txtSumSell);
        txtSumNetLabel = (TypefaceTextView) findViewById(R.id.txtSumNetLabel);
        txtSumNet = (TypefaceTextView) findViewById(R.id.txtSumNet);

        close = (ImageView) findViewById(R.id.close);

        blockLayout = (PremiumBlockView) findViewById(R.id.block_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

        // For "eod" or "delay" users the block view stays visible, and a tap opens
        // NewRadarStoreActivity only when the country code is "th". All other users have the block
        // hidden.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            if (stockRadarsAPI.getUserModel().getCountryCode().equals("th") || (!stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") && !stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay"))) {
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent subscribeIntent = new Intent(NvdrDetailActivity.this, NewRadarStoreActivity.class);
                        startActivity(subscribeIntent);
                    }
                });
            }
        } else {
            blockLayout.setVisibility(View.GONE);
        }
        // Both date labels and the close icon route to this Activity's onClick, which tells them
        // apart by view identity.
        txtStartDate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);

        close.setOnClickListener(this);
    }

    /**
     * Requires xVals and yVals1 to be filled by setShortSalesData first. Builds one stacked data
     * set from them and sets up the axes, legend and tap handling.
     */
    public void initVolumeBuyPriceChart() {

        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            mChart.setVisibility(View.GONE);

        } else {
            mChart.setVisibility(View.VISIBLE);
        }

        // Resets the chart before the new data set is built, so a new range replaces the previous
        // one.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }

        // A single data set in which each entry is a two-value stack {buy, sell}. The empty label
        // is covered by the custom legend entries built below.
        BarDataSet bardataset = new BarDataSet(yVals1, "");

        // Colors are applied per stack position: index 0 (buy) gets bid_color and index 1 (sell)
        // gets offer_color.
        bardataset.setColors(getColors());
        bardataset.setDrawValues(false); //for remove value on graph

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(bardataset);
        data = new BarData(dataSets);
        data.setValueFormatter(new ChartLargeValueFormatter());

        Description des = new Description();
        des.setText("");

        mChart.setDescription(des);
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

        XAxis xAxis = mChart.getXAxis();
        YAxis yAxisR = mChart.getAxisRight();
        Legend l = mChart.getLegend();

        // The font name comes from a string resource. If that resource is missing, the exception
        // is caught and the chart keeps its default typefaces.
        try {
            tf = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));
            xAxis.setTypeface(tf);
            yAxisR.setTypeface(tf);
            bardataset.setValueTypeface(tf);
            data.setValueTypeface(tf);
            l.setTypeface(tf);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        xAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        xAxis.setXOffset(0f);

        // One label per date, with granularity 1 so labels fall on whole indices. The minimum of
        // -0.5 keeps the bar at index 0 fully visible.
        xAxis.setLabelCount(xVals.size());
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setCenterAxisLabels(false);
        // Truncates the axis value to an index into xVals. With 3 dates, 2.0 gives xVals.get(2),
        // 3.0 gives "", and -0.5 truncates to 0. The label equal to nowDate is shown as ">> "
        // followed by the date.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                if (value < xVals.size()) {
                    if (xVals.get((int) value).equals(nowDate)) {
                        return REALTIME_PREFIX +" "+ xVals.get((int) value);
                    }
                    return String.valueOf(xVals.get((int) value));
                } else
                    return "";
            }
        });

        // The right axis is the only value axis, since the left one is disabled below. Large
        // values are shortened by ChartLargeValueFormatter.
        yAxisR.setValueFormatter(new ChartLargeValueFormatter());
        yAxisR.setDrawGridLines(false);
        yAxisR.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        yAxisR.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));

        mChart.getAxisLeft().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The bar's x value is the index into nvdrList, because setShortSalesData created
                // entry i from element i of that same list.
                int xItem = (int) e.getX();
                txtDate.setText(nvdrList.get(xItem).getDataDate());
                // The top field shows buy plus sell. Commas are already stripped by validVolume,
                // so buy "1,200" and sell "800" give 2000.
                txtPrice.setText(UtilFormater.formatValueWithMillion(Double.valueOf(validVolume(nvdrList.get(xItem).getValueBuy())) + Double.valueOf(validVolume(nvdrList.get(xItem).getValueSell()))));
                txtBuy.setText(UtilFormater.formatValueWithMillion(Double.valueOf(validVolume(nvdrList.get(xItem).getValueBuy()).replace(",", ""))));
                txtSell.setText(UtilFormater.formatValueWithMillion(Double.valueOf(validVolume(nvdrList.get(xItem).getValueSell()).replace(",", ""))));

                Double buyPrice =  Double.parseDouble(validVolume(nvdrList.get(xItem).getValueBuy()).replace(",", ""));
                Double sellPrice =  Double.parseDouble(validVolume(nvdrList.get(xItem).getValueSell()).replace(",", ""));

                // Net is buy minus sell. With 1200 and 800 that is 400, which is non-negative and
                // therefore drawn in bid_color.
                Double netPrice = buyPrice - sellPrice;

                txtNet.setText(UtilFormater.formatValueWithMillion(netPrice));

                // Zero counts as non-negative and takes bid_color. Only a negative net uses
                // offer_color.
                if (netPrice < 0) {
                    txtNet.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.offer_color));
                    txtNetLabel.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.offer_color));
                } else {
                    txtNet.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.bid_color));
                    txtNetLabel.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.bid_color));
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        l.setFormSize(12f); // set the size of the legend forms/shapes
        l.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        l.setTextSize(12f);

        // A custom legend pairs each color with a label and takes its shape and size from the data
        // set. The loop runs over colors, so every color added in getColors needs a matching label
        // here.
        List<LegendEntry> entries = new ArrayList<>(1);
        IBarDataSet newIBarDataSet = dataSets.get(0);
        int[] colors = getColors();

        String[] labels = new String[]{"Buy", "Sell (Value)"};
        for (int i = 0; i < colors.length; i++) {
            entries.add(new LegendEntry(

                    labels[i],
                    newIBarDataSet.getForm(),
                    newIBarDataSet.getFormSize(),
                    newIBarDataSet.getFormLineWidth(),
                    newIBarDataSet.getFormLineDashEffect(),
                    colors[i]));
        }
        l.setCustom(entries);
        l.setYOffset(10f);
        l.setXEntrySpace(5f);

        // Animates both axes over 750 ms, then sets the data and forces a redraw.
        mChart.animateXY(750, 750);
        mChart.setData(data);
        mChart.invalidate();
    }

    @Override
    public void onPause(){
        super.onPause();

    }
    @Override
    public void onResume(){
        super.onResume();
        // Re-reads the symbol on every resume, so the request uses whichever symbol the shared API
        // object holds now.
        symbol = stockRadarsAPI.getIsShowingSymbol();
            // "eod" and "delay" users get no request and see the no-data view. The block view
            // keeps the state chosen in setUpView.
            if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
                mChart.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

            } else {

                // Requests the current range on every resume, including the first start. The chart
                // is shown now, but setShortSalesData hides it again if the response is empty.
                callShortSaleFeed(symbol, serviceFormat.format(startDate), serviceFormat.format(endDate));
                canUpdate = true;
                noDataLayout.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                blockLayout.setVisibility(View.GONE);
            }
    }

    @Override
    public void onClick(View v) {
        // Opens a picker for the start date. Picking a date refetches the range with the unchanged
        // end date.
        if (v == txtStartDate) {

            final Calendar maxCal = Calendar.getInstance();
            final Calendar minCal = Calendar.getInstance();
            final Calendar cal = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    // Builds a yyyyMMdd string for dateFormat. monthOfYear is zero-based, so month
                    // index 0 becomes "01".
                    String date = String.format("%04d", year) + String.format("%02d", monthOfYear + 1) + String.format("%02d", dayOfMonth);
                    // Keeps the old start so that a parse failure restores it and sends no
                    // request.
                    final Date previousStart = startDate;
                    startDate = null;

                    try {
                        startDate = dateFormat.parse(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                        startDate = previousStart;
                        return;
                    }

                    txtStartDate.setText(showFormat.format(startDate));
                    callShortSaleFeed(symbol, serviceFormat.format(startDate), serviceFormat.format(endDate));
                    canUpdate = true;
                }
            };

            // Compares Date references with ==. When startDate is the same object as date, the
            // picker opens on the current day from maxCal; otherwise it opens on startDate.
            if (startDate == date) {
                dateStartPicker = DatePickerDialog.newInstance(mDateSetListener, maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH) , maxCal.get(Calendar.DAY_OF_MONTH));

            }else{
                cal.setTime(startDate);
                dateStartPicker = DatePickerDialog.newInstance(mDateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) , cal.get(Calendar.DAY_OF_MONTH));

            }

            // Sets a fixed lower bound on the pickable date, while maxCal holds the current
            // moment, so days after today cannot be picked.
            minCal.set(Calendar.YEAR, 2015);
            minCal.set(Calendar.MONTH, 5);
            minCal.set(Calendar.DAY_OF_MONTH, 16);

            dateStartPicker.setMinDate(minCal);
            dateStartPicker.setMaxDate(maxCal);
            dateStartPicker.setAccentColor(ContextCompat.getColor(this, R.color.blue));
            dateStartPicker.setTitle("Start Date");
            // Shown through the platform fragment manager, as this class extends Activity rather
            // than a support activity.
            dateStartPicker.show(getFragmentManager(), "Datepickerdialog");

        } else if (v == txtEndDate) {

            final Calendar maxCal = Calendar.getInstance();
            final Calendar minCal = Calendar.getInstance();
            final Calendar cal = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    // Same construction as the start picker: a zero-based month plus one,
                    // zero-padded into yyyyMMdd.
                    String date = String.format("%04d", year) + String.format("%02d", monthOfYear + 1) + String.format("%02d", dayOfMonth);
                    // Keeps the old end so that a parse failure restores it and skips the refetch.
                    final Date previousEnd = endDate;
                    endDate = null;

                    try {
                        endDate = dateFormat.parse(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                        endDate = previousEnd;
                        return;
                    }

                    txtEndDate.setText(showFormat.format(endDate));
                    // Refetches with the unchanged start date and the new end date.
                    callShortSaleFeed(symbol, serviceFormat.format(startDate), serviceFormat.format(endDate));
                    canUpdate = true;
                }
            };

            // Same reference check as the start picker: it opens on the current day only while
            // endDate is still the object assigned in onCreate.
            if (endDate == date) {
                dateEndPicker = DatePickerDialog.newInstance(mDateSetListener, maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH) , maxCal.get(Calendar.DAY_OF_MONTH));

            } else {
                cal.setTime(endDate);
                dateEndPicker = DatePickerDialog.newInstance(mDateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) , cal.get(Calendar.DAY_OF_MONTH));
            }

            minCal.set(Calendar.YEAR, 2015);
            minCal.set(Calendar.MONTH, 6);
            minCal.set(Calendar.DAY_OF_MONTH, 16);

            dateEndPicker.setMinDate(minCal);
            dateEndPicker.setMaxDate(maxCal);
            dateEndPicker.setTitle("End Date");
            dateEndPicker.setAccentColor(ContextCompat.getColor(this, R.color.blue));
            dateEndPicker.show(getFragmentManager(), "Datepickerdialog");

        } else if (v == close) {

            // Closes this screen and returns to the previous one.
            finish();
        }
    }

    /**
     * Replaced each time a date label is tapped.
     */
    DatePickerDialog dateStartPicker, dateEndPicker;

    /**
     * Generate Color
     */
    private int[] getColors() {
        // have as many colors as stack-values per entry
        int[] colors = new int[2];

        // The color order must match the stack order {buy, sell} built in setShortSalesData and
        // the legend labels "Buy" and "Sell (Value)".
        colors[0] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.bid_color);
        colors[1] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.offer_color);

        return colors;
    }

    /**
     * Put in front of the label of nowDate, followed by a space.
     */
    private static final String REALTIME_PREFIX = ">>";

    private void callShortSaleFeed(String sybmol, String startDate, String toDate) {
        // The request path is the fundamental base URL, then "/Special_trade/nvdr_in_range/", the
        // symbol, the start date and the end date, with both dates in yyyy-MM-dd.
        String Url = StockRadarsAPI.INSTANCE.urlFundamental() + "/Special_trade/nvdr_in_range/" + sybmol + "/" + startDate + "/" + toDate;

        HttpManager.getInstance().getServices().requestFundamentalBigLotFeed(
                Url,
                stockRadarsAPI.getUserAgent(),
                stockRadarsAPI.getUserModel().getUser_id(),
                stockRadarsAPI.getUserModel().getToken())

                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        try {
                            // Parsing refills nvdrList, which is then reversed and drawn. A
                            // failure to read the body hides the chart and shows the no-data view.
                            paresJsonForShortSale(response.string());
                            onResponseCallBack(nvdrList);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP errors are only logged and shown as the no-data view.
                        // Earlier totals stay as they were.
                        Timber.e(e);
                        mChart.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void paresJsonForShortSale(String response) {

        // Starts from an empty list, so malformed JSON, a missing "nvdr" key or a Gson failure
        // leaves nvdrList empty and setShortSalesData shows the no-data view.
        nvdrList = new ArrayList<>();
        try {
            JSONObject jsonRootObject = new JSONObject(response);
            JSONArray jsonArray = jsonRootObject.getJSONArray("nvdr");

            nvdrList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SpecialTrade>>() {
            }.getType());
        } catch (JSONException e) {
            Timber.e(e.getLocalizedMessage());
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
        }

    }

    private void onResponseCallBack(List<SpecialTrade> nvdrFeedList) {
        // Reverses the parsed list in place, so bar index 0 holds the feed's last element.
        Collections.reverse(nvdrFeedList);

        nvdrList = nvdrFeedList;
        setShortSalesData(nvdrList);
    }

    private void setShortSalesData( List<SpecialTrade> nvdrList) {

        if (firstReverse){
            Collections.reverse(nvdrList);
            firstReverse =false;
        }
        // An empty list hides the chart and shows the no-data view, leaving the labels and totals
        // from any earlier range unchanged.
        if (nvdrList.size() > 0) {
            mChart.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            xVals = new ArrayList<>();
            yVals1 = new ArrayList<BarEntry>();
            sumBuy = 0.0;
            sumSell = 0.0;
            for (int i = 0; i < nvdrList.size(); i++) {
                xVals.add(nvdrList.get(i).getDataDate());
                // Null values count as 0 through validVolume. Values are parsed as float for the
                // chart entries.
                float buyValue = Float.valueOf(validVolume(nvdrList.get(i).getValueBuy()));
                float sellValue = Float.valueOf(validVolume(nvdrList.get(i).getValueSell()));

                // Entry i sits at x = i, with buy stacked first and sell second.
                yVals1.add(new BarEntry(i, new float[]{buyValue, sellValue}));
                // Float values are added into the Double totals. For example, buys of 1.5M and 2M
                // with one sell of 1M give a net of 2.5M in bid_color.
                sumBuy += buyValue;
                sumSell += sellValue;
            }

            txtSumBuy.setText(UtilFormater.formatValueWithMillion(sumBuy));
            txtSumSell.setText(UtilFormater.formatValueWithMillion(sumSell));


            Double net = sumBuy - sumSell;
            txtSumNet.setText(UtilFormater.formatValueWithMillion(net));

            if (net < 0) {
                txtSumNet.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.offer_color));
                txtSumNetLabel.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.offer_color));


            } else {
                txtSumNet.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.bid_color));
                txtSumNetLabel.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.bid_color));
            }

            // The chart is built only after xVals and yVals1 hold the complete new range.
            initVolumeBuyPriceChart();

        } else {
            mChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Strips thousands separators so the result can be parsed as a number: "12,345.5" becomes
     * "12345.5", and null becomes "0".
     */
    private String validVolume(String volume){
        String newVolume;
        try {
            if (volume != null) {
                newVolume = volume.replace(",", "");
            } else {
                newVolume = "0";
            }
        } catch (Exception e) {
            newVolume = "0";
        }
        return newVolume;
    }
}
