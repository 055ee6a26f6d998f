/*
 * Fetches the big-lot trades of the symbol now showing over a chosen date range and draws each
 * trade's value as a bar in a horizontal bar chart; tapping a bar fills a detail row with its
 * date, price, volume and value. onCreate sets a default range that ends on the latest weekday and
 * starts 90 days before it, and onResume loads that range. Picking a start or end date reloads the
 * data. A load runs callShortSaleFeed, then paresJsonForShortSale, onResponseCallBack and
 * setShortSalesData, and ends in initVolumeBuyPriceChart, so the chart and biglotList always share
 * one row order. Users whose realtime flag is "eod" or "delay" get no request and see the no-data
 * layout.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightBigLot;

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

public class BiglotDetailActivity extends Activity implements View.OnClickListener {

    private String symbol;
    /**
     * Rows of the last response in chart order; bar x position i matches biglotList index i, which
     * the tap listener uses to find the tapped trade.
     */
    List<SpecialTrade> biglotList;

    TypefaceTextView txtSymbol, txtStartDate, txtEndDate, txtDate, txtPrice, txtVol, txtValue;
    ImageView close;
    PremiumBlockView blockLayout;
    RelativeLayout noDataLayout;

    /**
     * dateFormat parses picker output as yyyyMMdd, showFormat is for on-screen labels, and
     * serviceFormat builds the yyyy-MM-dd dates used in the request path and in nowDate.
     */
    DateFormat dateFormat, showFormat, serviceFormat;
    /**
     * date is the latest weekday on or before today, worked out in onCreate; startDate and endDate
     * bound the range being shown.
     */
    Date date, startDate, endDate;
    String nowDate = "";
    DatePickerDialog dateStartPicker, dateEndPicker;
    /**
     * Never set to true in the code shown, so setShortSalesData skips its reverse branch.
     */
    boolean firstReverse;
    boolean canUpdate;

    private HorizontalBarChart mChart;
    Typeface tf;
    /**
     * xVals holds the axis label for each bar and yVals1 holds the bar heights; both are rebuilt
     * on every load.
     */
    ArrayList<String> xVals;
    ArrayList<BarEntry> yVals1;
    BarData data;

    StockRadarsAPI stockRadarsAPI;

    /**
     * Holds every running request so that onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biglot_detail);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_eng2));

        dateFormat = new SimpleDateFormat("yyyyMMdd");
        showFormat = new SimpleDateFormat("dd MMM yyyy");
        serviceFormat = new SimpleDateFormat("yyyy-MM-dd");

        // A weekend day moves back to Friday: Saturday goes back one day and Sunday goes back two,
        // so the default range ends on a weekday.
        date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SATURDAY) {
            c.add(Calendar.DATE, -1);
        } else if (dayOfWeek == Calendar.SUNDAY) {
            c.add(Calendar.DATE, -2);
        }
        date = c.getTime();

        // nowDate uses the service format, so the axis formatter can mark a bar whose label is
        // exactly this string.
        nowDate = serviceFormat.format(date);

        endDate = date;

        // c still holds the end date here, so subtracting 90 days gives a start date 90 days
        // before the end date, whatever weekday that lands on.
        c.add(Calendar.DATE, -90);
        startDate = c.getTime();

        // The views have to be bound before the symbol and date labels below are set.
        setUpView();

        symbol = stockRadarsAPI.getIsShowingSymbol();
        txtSymbol.setText(symbol);

        txtStartDate.setText(showFormat.format(startDate));
        txtEndDate.setText(showFormat.format(endDate));
    }

    private void setUpView() {
        mChart = (HorizontalBarChart) findViewById(R.id.barChart);

        txtSymbol = (TypefaceTextView) findViewById(R.id.txtSymbol);
        txtStartDate = (TypefaceTextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TypefaceTextView) findViewById(R.id.txtEndDate);
        txtDate = (TypefaceTextView) findViewById(R.id.txtDate);
        txtPrice = (TypefaceTextView) findViewById(R.id.txtPrice);
        txtVol = (TypefaceTextView) findViewById(R.id.txtVol);
        txtValue = (TypefaceTextView) findViewById(R.id.txtValue);
        close = (ImageView) findViewById(R.id.close);
        blockLayout = (PremiumBlockView) findViewById(R.id.block_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

        // For "eod" or "delay" users the premium block stays visible, and it opens the store
        // screen on tap only when the country code is "th". All other users never see the block.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            if (stockRadarsAPI.getUserModel().getCountryCode().equals("th") || (!stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") && !stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay"))) {
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BiglotDetailActivity.this, NewRadarStoreActivity.class);
                        startActivity(intent);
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
     * Rebuilds the chart from xVals and yVals1, so setShortSalesData must fill both before calling
     * it. isVal is always true, so each !isVal below turns a feature off.
     */
    public void initVolumeBuyPriceChart() {
        boolean isVal = true;

        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")))
            mChart.setVisibility(View.GONE);
        else
            mChart.setVisibility(View.VISIBLE);

        // Clears any earlier data so that a new range does not draw on top of the old bars.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            mChart.clear();
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setColors(getColors());
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        data = new BarData(dataSets);
        // Bar values are not drawn (setDrawValues false above), so this formatter only matters if
        // value drawing is turned back on.
        data.setValueFormatter(new ChartLargeValueFormatter());

        // disble description
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);

        // enable touch gestures
        mChart.setTouchEnabled(isVal);

        mChart.setPinchZoom(isVal);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(!isVal);

        mChart.setDoubleTapToZoomEnabled(!isVal);
        mChart.setEnabled(isVal);
        mChart.setClickable(isVal);

        mChart.setNoDataText("You can change selected date to see history.");

        // Adds padding on the left and bottom edges so the date labels and axis values are not
        // clipped.
        mChart.setExtraOffsets(10, 0, 0, 10);

        mChart.setScaleEnabled(isVal);

        XAxis xAxis = mChart.getXAxis();
        // The names are swapped: leftAxis holds the chart's right axis and gets the value
        // formatter and colours, while rigthAxis holds the left axis and is disabled below.
        YAxis leftAxis = mChart.getAxisRight();
        YAxis rigthAxis = mChart.getAxisLeft();
        Legend l = mChart.getLegend();

        // Loads the font again through the app-wide Contextor context; a missing string resource
        // is only logged, and the chart then keeps its default typeface.
        try {
            tf = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));
            xAxis.setTypeface(tf);
            leftAxis.setTypeface(tf);
            set1.setValueTypeface(tf);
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
        // With granularity 1, asking for xVals.size() labels gives one label per bar.
        xAxis.setLabelCount(xVals.size());

        xAxis.setGranularity(1f);
        // Starts the axis half a unit below 0 so the first bar, centred on x = 0, is not cut off
        // at the edge.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setCenterAxisLabels(false);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // A value of 2.0 gives the label xVals.get(2). Any value at or beyond the list
                // size gives an empty label, and a label equal to nowDate gets a ">> " prefix.
                if (value < xVals.size()) {
                    if (xVals.get((int) value).equals(nowDate))
                        return ">> " + xVals.get((int) value);
                    else
                        return String.valueOf(xVals.get((int) value));
                } else
                    return "";
            }
        });



        leftAxis.setValueFormatter(new ChartLargeValueFormatter());

        leftAxis.setDrawGridLines(!isVal);
        leftAxis.setAxisLineColor(Contextor.getInstance().getContext().getResources().getColor(R.color.gray));
        leftAxis.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));

        rigthAxis.setEnabled(!isVal);

        mChart.getXAxis().setDrawGridLines(!isVal);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The bar's x is its index in biglotList, so the cast maps a tapped bar straight
                // back to its trade.
                int p = (int)e.getX();

                txtDate.setText(biglotList.get(p).getDataDate());
                // A price that starts with a dot, such as ".75", is shown as "0.75".
                txtPrice.setText(checkPrice(biglotList.get(p).getAveragePrice()));

                try {
                    // Commas are removed before formatting, so "1,234,567" is passed in as
                    // "1234567".
                    txtVol.setText(UtilFormater.formatVolumeWithMillion((biglotList.get(p).getVolume()).replace(",", "")));
                } catch (NumberFormatException ex) { // volume can't be formatted, show it as received

                    txtVol.setText(biglotList.get(p).getVolume());

                }
                // Unlike volume, value has no fallback: a comma-free string that still isn't a
                // number throws here.
                txtValue.setText(UtilFormater.formatValueNotMillion(Double.valueOf((biglotList.get(p).getValue()).replace(",", ""))));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        l.setFormSize(12f);
        l.setTextColor(Contextor.getInstance().getContext().getResources().getColor(R.color.white));
        l.setTextSize(12f);

        // getColors returns a single gray colour, so this loop adds exactly one "Big Lot (Value)"
        // entry, drawn with the data set's own form settings.
        List<LegendEntry> entries = new ArrayList<LegendEntry>(1);
        LegendEntry legendEntryEntry;
        IBarDataSet set = dataSets.get(0);

        int[] gradientColors = getColors();
        for (int j = 0; j < gradientColors.length; j++) {
            legendEntryEntry = new LegendEntry("Big Lot (Value)",
                    set.getForm(),
                    set.getFormSize(),
                    set.getFormLineWidth(),
                    set.getFormLineDashEffect(),
                    gradientColors[j]);

            entries.add(legendEntryEntry);
        }

        l.setCustom(entries);

        l.setYOffset(10f);
        l.setXEntrySpace(5f);



        // The animation is set before the data; setData and invalidate then trigger the draw.
        mChart.animateXY(750, 750);

        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Only a leading dot is changed; null would throw, and any other string is returned unchanged.
     */
    private String checkPrice(String price) {
        if (price.startsWith("."))
            return "0" + price;
        else
            return price;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels running requests so their callbacks do not touch views after the activity is
        // gone.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the symbol again on every resume, so the request follows whichever symbol is
        // showing at that moment.
        symbol = stockRadarsAPI.getIsShowingSymbol();
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            mChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // Every resume sends a new request for the current range, including a return from a
            // date picker or the store screen.
            callShortSaleFeed(symbol, serviceFormat.format(startDate), serviceFormat.format(endDate));
            canUpdate = true;
            noDataLayout.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            blockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == txtStartDate) {
            // calendar is today. It is the picker's latest selectable date, and it is also the
            // initial date when the start date is the same object as date.
            final Calendar calendar = Calendar.getInstance();
            Calendar calendarMin = Calendar.getInstance();
            Calendar calendarSelected = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Joins the picked year, the 1-based month and the day into one string for
                    // dateFormat; monthOfYear from the picker is 0-based, hence the +1.
                    String textDate = String.format("%4d", year) + String.format("%2d", monthOfYear + 1)
                            + String.format("%2d", dayOfMonth);
                    startDate = null;
                    try {
                        startDate = dateFormat.parse(textDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    txtStartDate.setText(showFormat.format(startDate));

                    // The new start date is used with the current end date, and no check is made
                    // that start comes before end.
                    callShortSaleFeed(symbol, serviceFormat.format(startDate), serviceFormat.format(endDate));

                    canUpdate = true;
                }
            };

            // This compares object identity, so the picker opens on today only when startDate
            // holds the very object stored in date; otherwise it opens on the current start date.
            if (startDate == date) {
                dateStartPicker = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                calendarSelected.setTime(startDate);
                dateStartPicker = DatePickerDialog.newInstance(listener, calendarSelected.get(Calendar.YEAR),
                        calendarSelected.get(Calendar.MONTH), calendarSelected.get(Calendar.DAY_OF_MONTH));
            }

            // limit date from
            calendarMin.set(2015, 5, 16);
            dateStartPicker.setMinDate(calendarMin);
            dateStartPicker.setMaxDate(calendar);

            dateStartPicker.setAccentColor(ContextCompat.getColor(this, R.color.blue));

            dateStartPicker.setTitle("Start Date");
            dateStartPicker.show(getFragmentManager(), "Datepickerdialog");

        } else if (view == txtEndDate) {
            final Calendar calendar = Calendar.getInstance();
            Calendar calendarMin = Calendar.getInstance();
            Calendar calendarSelected = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String textDate = String.format("%4d", year) + String.format("%2d", monthOfYear + 1)
                            + String.format("%2d", dayOfMonth);

                    endDate = null;

                    try {
                        endDate = dateFormat.parse(textDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    txtEndDate.setText(showFormat.format(endDate));

                    // Reloads with the current start date and the new end date.
                    callShortSaleFeed(symbol, serviceFormat.format(startDate), serviceFormat.format(endDate));
                    canUpdate = true;
                }
            };

            // Same identity check as for the start picker; after onCreate, endDate is the same
            // object as date, so the first opening shows today.
            if( endDate == date) {
                dateEndPicker = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                calendarSelected.setTime(endDate);
                dateEndPicker = DatePickerDialog.newInstance(listener, calendarSelected.get(Calendar.YEAR),
                        calendarSelected.get(Calendar.MONTH), calendarSelected.get(Calendar.DAY_OF_MONTH));
            }

            // limit date from
            calendarMin.set(2015, 6, 16);
            dateEndPicker.setMinDate(calendarMin);
            dateEndPicker.setMaxDate(calendar);
            dateEndPicker.setTitle("End Date");

            dateEndPicker.setAccentColor(ContextCompat.getColor(this, R.color.blue));

            dateEndPicker.show(getFragmentManager(), "Datepickerdialog");
        } else if (view == close) {
            finish();
        }
    }

    /**
     * Returns one colour, used both for the bars and for the single legend entry.
     */
    private int[] getColors() {
        int[] colors = new int[1];

        colors[0] = ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray);

        return colors;
    }

    private void callShortSaleFeed(String symbol, String startDate, String endDate) {
        // Builds the request path as base, then "/Special_trade/biglot_in_range/", then symbol,
        // start and end, with both dates in yyyy-MM-dd form.
        String url = StockRadarsAPI.INSTANCE.urlFundamental() + "/Special_trade/biglot_in_range/" + symbol + "/" + startDate + "/" + endDate;
        // The request runs on a new thread, and results come back on the main thread because every
        // handler updates views.
        HttpManager.getInstance().getServices().requestFundamentalBigLotFeed(url,
                stockRadarsAPI.getUserAgent(),
                stockRadarsAPI.getUserModel().getUser_id(),
                stockRadarsAPI.getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // Reading the body can throw IOException; in that case the chart is
                            // hidden and the no-data layout is shown.
                            paresJsonForShortSale(value.string());
                            onResponseCallBack(biglotList);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * Always replaces biglotList with a new empty list first, so a body without a valid "biglot"
     * array, or one that fails to parse, ends up as an empty list that setShortSalesData shows as
     * no data.
     */
    private void paresJsonForShortSale(String jsonString) {
        biglotList = new ArrayList<SpecialTrade>();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("biglot");
            Gson gson = new Gson();
            // The "biglot" array is turned back into a string so that Gson can map each element to
            // a SpecialTrade.
            biglotList = gson.fromJson(jsonArray.toString(), new TypeToken<List<SpecialTrade>>() {
            }.getType());
        } catch (JSONException e) {
            Timber.e( e.getLocalizedMessage());
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
        }
    }

    private void onResponseCallBack(List<SpecialTrade> resultList) {
        // Reverses the list in place, so the last row of the response becomes bar 0.
        Collections.reverse(resultList);
        biglotList = resultList;
        setShortSalesData(biglotList);
    }

    private void setShortSalesData(List<SpecialTrade> dataList) {
        if (firstReverse) {
            Collections.reverse(dataList);
            firstReverse = false;
        }

        // An empty list hides the chart and shows the no-data layout, and leaves xVals and yVals1
        // as they were.
        if (dataList.size() > 0) {
            mChart.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            xVals = new ArrayList<String>();
            yVals1 = new ArrayList<BarEntry>();

            for (int i = 0; i < dataList.size(); i++) {
                xVals.add(dataList.get(i).getDataDate());

                String value = dataList.get(i).getValue();
                // Commas are removed before parsing, so "1,500,000" becomes a bar height of
                // 1500000; a value that still isn't a number throws.
                float yVal1 = Float.valueOf(value.replace(",", ""));
                yVals1.add(new BarEntry(i, yVal1));
            }

            initVolumeBuyPriceChart();

        } else {
            mChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity goes
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
