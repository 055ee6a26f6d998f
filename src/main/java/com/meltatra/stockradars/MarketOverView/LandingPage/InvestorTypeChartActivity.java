/*
 * Fetches investor-type trading data through a shared request model and plots it as six line
 * series: index close, total value, and net figures for four investor groups. Tapping a point
 * fills a panel with that entry's figures. A segmented control switches between an accumulated
 * view, which reloads the full series, and a custom view, which requests data between a start and
 * end date and shows summed net, buy and sell totals. onCreate sets a default range ending on the
 * most recent weekday and sends the first request. Every response comes back through
 * mRequestCallBack, which picks the branch by request name, and date pickers change startDate or
 * endDate and send a new range request.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.InvestorType;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class InvestorTypeChartActivity extends Activity implements OnChartValueSelectedListener,RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    /**
     * Recreated on every tap of the matching date label, so each dialog lives only until the next
     * tap.
     */
    DatePickerDialog dateStartPicker;
    DatePickerDialog dateEndPicker;

    LineChart mChart;
    ImageView info_radars;
    Typeface typeface;

    /**
     * Parses the yyyyMMdd strings built in the date picker listeners back into Date objects.
     */
    DateFormat dateFormat;
    /**
     * Today rolled back to Friday when it falls on a weekend; onCreate also assigns this same
     * object to endDate, and onClick compares against it by reference.
     */
    Date date;
    /**
     * Current range bounds; callInvesterTypeByDate formats both and sends them with every
     * custom-range request.
     */
    Date startDate;
    Date endDate;

    /**
     * showFormat writes dates into the start and end labels; serviceFormat formats request dates
     * and parses each entry's dataDate.
     */
    DateFormat showFormat;
    DateFormat serviceFormat;

    /**
     * Axis labels rebuilt by setData and handed to the left axis formatter, so setData must run
     * before the axis setup that reads them.
     */
    ArrayList<String> xVals;

    /**
     * Running totals shared by two writers: setData resets and sums only the four net totals over
     * the full series, while callInvestorTypeByDate resets and sums all thirteen over the custom
     * range before the callback displays them.
     */
    Double totalInstitute;
    Double totalInstituteBuy;
    Double totalInstituteSell;
    Double totalProprietary;
    Double totalProprietaryBuy;
    Double totalProprietarySell;
    Double totalForeign;
    Double totalForeignBuy;
    Double totalForeignSell;
    Double totalCustomer;
    Double totalCustomerBuy;
    Double totalCustomerSell;

    /**
     * Full series for the accumulated chart, and the custom-range series that only feeds the
     * totals.
     */
    List<InvestorType> investorTypeList;
    List<InvestorType> investorTypeListByDate;
    TypefaceTextView txtNoData;

    TypefaceTextView txtDataDate;

    TypefaceTextView txtSetIndex;
    TypefaceTextView txtSetValue;
    SegmentedGroup typeSegmented;
    LinearLayout layoutAccumulate;
    LinearLayout layoutCustom;
    TypefaceTextView txtInstituteAccumulate;
    TypefaceTextView txtInstituteBuy;
    TypefaceTextView txtInstituteSell;
    TypefaceTextView txtProprietaryAccumulate;
    TypefaceTextView txtProprietaryBuy;
    TypefaceTextView txtProprietarySell;
    TypefaceTextView txtForeignAccumulate;
    TypefaceTextView txtForeignBuy;
    TypefaceTextView txtForeignSell;
    TypefaceTextView txtCustomerAccumulate;
    TypefaceTextView txtCustomerBuy;
    TypefaceTextView txtCustomerSell;
    TypefaceTextView txtTotolValueCustom;
    /**
     * Sum of each entry's getSetTotal over the custom range, shown in txtTotolValueCustom.
     */
    Double totalValue;
    TypefaceTextView txtInstitute;
    TypefaceTextView txtProprietary;
    TypefaceTextView txtForeign;
    TypefaceTextView txtCustomer;

    TypefaceTextView txtStartDate;
    TypefaceTextView txtEndDate;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;

    /**
     * Ignores failed responses entirely, so the screen keeps whatever it showed before. For the
     * full series the chart is built only when the list is non-empty; an empty list leaves
     * visibility and chart contents unchanged.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String name, boolean success, String message, Object dataObject) {
            if(success == false){
                return;
            }
            if(name.equals("requestInvestorTypeChart")){
                investorTypeList = (List<InvestorType>) dataObject;
                if(investorTypeList != null && investorTypeList.size() > 0){
                    mChart.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    initInvestorTypeChart();
                }
            }
            else if(name.equals("requestInvestorTypeByDateChart")){
                investorTypeListByDate = (List<InvestorType>) dataObject;
                // Reverses the list in place, so the first and last elements read below for the
                // start and end labels are the opposite ends of the order the service returned.
                Collections.reverse(investorTypeListByDate);
                if(investorTypeListByDate != null && investorTypeListByDate.size() > 0) {
                    mChart.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    callInvestorTypeByDate();

                    // A parse failure here skips the remaining date updates but still lets the
                    // totals below be written.
                    try {
                        // setStartDate and setEndDate shift a weekend data date back to Friday, so
                        // the stored bounds can differ from the label text.
                        Date sDate = serviceFormat.parse(investorTypeListByDate.get(0).getDataDate());
                        txtStartDate.setText(showFormat.format(sDate));
                        setStartDate(sDate);

                        Date eDate = serviceFormat.parse(investorTypeListByDate.get(investorTypeListByDate.size() - 1).getDataDate());
                        txtEndDate.setText(showFormat.format(eDate));
                        setEndDate(eDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // An empty range zeroes every total so the labels below show zero instead of
                    // the previous range's figures.
                    totalInstitute = 0.0;
                    totalInstituteBuy = 0.0;
                    totalInstituteSell = 0.0;
                    totalProprietary = 0.0;
                    totalProprietaryBuy = 0.0;
                    totalProprietarySell = 0.0;
                    totalForeign = 0.0;
                    totalForeignBuy = 0.0;
                    totalForeignSell = 0.0;
                    totalCustomer = 0.0;
                    totalCustomerBuy = 0.0;
                    totalCustomerSell = 0.0;
                    totalValue = 0.0;
                }

                // Runs after either branch, so the labels always reflect the latest range
                // response.
                txtInstituteAccumulate.setText(UtilFormater.formatValueWithMillion(totalInstitute));
                txtInstituteBuy.setText(UtilFormater.formatValueWithMillion(totalInstituteBuy));
                txtInstituteSell.setText(UtilFormater.formatValueWithMillion(totalInstituteSell));
                txtProprietaryAccumulate.setText(UtilFormater.formatValueWithMillion(totalProprietary));
                txtProprietaryBuy.setText(UtilFormater.formatValueWithMillion(totalProprietaryBuy));
                txtProprietarySell.setText(UtilFormater.formatValueWithMillion(totalProprietarySell));
                txtForeignAccumulate.setText(UtilFormater.formatValueWithMillion(totalForeign));
                txtForeignBuy.setText(UtilFormater.formatValueWithMillion(totalForeignBuy));
                txtForeignSell.setText(UtilFormater.formatValueWithMillion(totalForeignSell));
                txtCustomerAccumulate.setText(UtilFormater.formatValueWithMillion(totalCustomer));
                txtCustomerBuy.setText(UtilFormater.formatValueWithMillion(totalCustomerBuy));
                txtCustomerSell.setText(UtilFormater.formatValueWithMillion(totalCustomerSell));
                txtTotolValueCustom.setText(UtilFormater.formatValueWithMillion(totalValue));

                // Only the four net totals get value-dependent styling; the buy, sell and
                // total-value labels keep their default look.
                Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtInstituteAccumulate,totalInstitute);
                Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtProprietaryAccumulate,totalProprietary);
                Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtForeignAccumulate,totalForeign);
                Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtCustomerAccumulate,totalCustomer);
            }
        }
    };

    /**
     * Binds views, builds the formats and default range, then registers the callback before the
     * first request so its response reaches mRequestCallBack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investor_type_chart);

        mChart = (LineChart)findViewById(R.id.lineChart);
        txtNoData = (TypefaceTextView)findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);

        txtDataDate = (TypefaceTextView)findViewById(R.id.txtDataDate);

        txtSetIndex = (TypefaceTextView)findViewById(R.id.txtSetIndex);
        txtSetValue = (TypefaceTextView)findViewById(R.id.txtSetValue);

        txtInstitute = (TypefaceTextView)findViewById(R.id.txtInstitute);
        txtProprietary = (TypefaceTextView)findViewById(R.id.txtProprietary);
        txtForeign = (TypefaceTextView)findViewById(R.id.txtForeign);
        txtCustomer = (TypefaceTextView)findViewById(R.id.txtCustomer);



        typeSegmented = (SegmentedGroup)findViewById(R.id.type_segmented);

        layoutAccumulate = (LinearLayout)findViewById(R.id.layoutAccumulate);
        layoutCustom = (LinearLayout)findViewById(R.id.layout_select_date);

        txtInstituteAccumulate = (TypefaceTextView)findViewById(R.id.txtInstituteAccumulate);
        txtInstituteBuy = (TypefaceTextView)findViewById(R.id.txtInstituteBuy);
        txtInstituteSell = (TypefaceTextView)findViewById(R.id.txtInstituteSell);

        txtProprietaryAccumulate = (TypefaceTextView)findViewById(R.id.txtProprietaryAccumulate);
        txtProprietaryBuy = (TypefaceTextView)findViewById(R.id.txtProprietaryBuy);
        txtProprietarySell = (TypefaceTextView)findViewById(R.id.txtProprietarySell);

        txtForeignAccumulate = (TypefaceTextView)findViewById(R.id.txtForeignAccumulate);
        txtForeignBuy = (TypefaceTextView)findViewById(R.id.txtForeignBuy);
        txtForeignSell = (TypefaceTextView)findViewById(R.id.txtForeignSell);

        txtCustomerAccumulate = (TypefaceTextView)findViewById(R.id.txtCustomerAccumulate);
        txtCustomerBuy = (TypefaceTextView)findViewById(R.id.txtCustomerBuy);
        txtCustomerSell = (TypefaceTextView)findViewById(R.id.txtCustomerSell);

        txtTotolValueCustom = (TypefaceTextView)findViewById(R.id.txtTotolValueCustom);


        info_radars = (ImageView)findViewById(com.ai.market_anyware.scbs.R.id.info_radars);

        txtStartDate = (TypefaceTextView)findViewById(R.id.txtStartDate);
        txtEndDate = (TypefaceTextView)findViewById(R.id.txtEndDate);

        typeSegmented.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),ContextCompat.getColor(this,R.color.theme_segment_text_color));

        showFormat = new SimpleDateFormat("dd MMM yyyy");
        serviceFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Weekend rollback: Saturday minus 1 day and Sunday minus 2 days both land on the
        // preceding Friday; weekdays are kept.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if(day == Calendar.SATURDAY){
            calendar.add(Calendar.DATE, -1);
        }
        else if(day == Calendar.SUNDAY){
            calendar.add(Calendar.DATE, -2);
        }
        date = calendar.getTime();
        // endDate shares this exact Date object with date, which the end-date picker relies on for
        // its reference comparison.
        endDate = date;

        // The start is 90 calendar days before the adjusted end and is not itself moved off a
        // weekend.
        calendar.add(Calendar.DATE,-90);
        startDate = calendar.getTime();

        mChart.getDescription().setText("");
        // The info icon simply closes this screen.
        info_radars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvestorTypeChartActivity.this.finish();
            }
        });

        // Loaded from an asset path held in a string resource; the legend and axes in
        // initInvestorTypeChart use it, and that method only runs later from the callback.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2));

        // Starts empty so the field is non-null before the first response replaces it.
        investorTypeList = new ArrayList<>();

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        // The initial request fills the accumulated view; its result arrives under the name
        // "requestInvestorTypeChart".
        stockRadarsRequestModel.requestInvestorTypeChart();

        typeSegmented.setOnCheckedChangeListener(this);

        txtStartDate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
    }

    /**
     * Stores newDate as startDate, rolled back to Friday when it falls on a weekend; for example a
     * Sunday becomes the Friday two days earlier.
     */
    private void setStartDate(Date newDate){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(newDate);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if(day == Calendar.SATURDAY){
            calendar.add(Calendar.DATE,-1);

        }
        else if(day == Calendar.SUNDAY){
            calendar.add(Calendar.DATE,-2);
        }
        startDate = calendar.getTime();
    }

    /**
     * Same weekend rollback as setStartDate, applied to endDate.
     */
    private void setEndDate(Date newDate){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(newDate);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if(day == Calendar.SATURDAY){
            calendar.add(Calendar.DATE,-1);

        }
        else if(day == Calendar.SUNDAY){
            calendar.add(Calendar.DATE,-2);
        }
        endDate = calendar.getTime();
    }

    /**
     * Resets all thirteen totals, then adds each day of investorTypeListByDate into them; for
     * example net institute values of 100 and -40 give totalInstitute 60. Customer buy and sell
     * read getCustomerBuy and getCustomerSell, while the other groups use Net-prefixed getters. It
     * updates no views itself; the callback writes the labels afterwards. It is distinct from
     * callInvesterTypeByDate, which sends the request.
     */
    private void callInvestorTypeByDate(){
        totalInstitute = 0.0;
        totalInstituteBuy = 0.0;
        totalInstituteSell = 0.0;
        totalProprietary = 0.0;
        totalProprietaryBuy = 0.0;
        totalProprietarySell = 0.0;
        totalForeign = 0.0;
        totalForeignBuy = 0.0;
        totalForeignSell = 0.0;
        totalCustomer = 0.0;
        totalCustomerBuy = 0.0;
        totalCustomerSell = 0.0;
        totalValue = 0.0;
        for(int i = 0;i < investorTypeListByDate.size();i++){
            totalInstitute += investorTypeListByDate.get(i).getNetInstitute();
            totalInstituteBuy += investorTypeListByDate.get(i).getNetInstituteBuy();
            totalInstituteSell += investorTypeListByDate.get(i).getNetInstituteSell();
            totalProprietary += investorTypeListByDate.get(i).getNetProprietary();
            totalProprietaryBuy += investorTypeListByDate.get(i).getNetProprietaryBuy();
            totalProprietarySell += investorTypeListByDate.get(i).getNetProprietarySell();
            totalForeign += investorTypeListByDate.get(i).getNetForeign();
            totalForeignBuy += investorTypeListByDate.get(i).getNetForeignBuy();
            totalForeignSell += investorTypeListByDate.get(i).getNetForeignSell();
            totalCustomer += investorTypeListByDate.get(i).getNetCustomer();
            totalCustomerBuy += investorTypeListByDate.get(i).getCustomerBuy();
            totalCustomerSell += investorTypeListByDate.get(i).getCustomerSell();
            totalValue += investorTypeListByDate.get(i).getSetTotal();
        }

    }

    /**
     * Enables touch and drag-highlighting but disables scaling and double-tap or pinch zoom, so
     * dragging moves the highlight instead of the view. setData runs before the axis setup so
     * xVals exists for the left axis formatter.
     */
    private void initInvestorTypeChart(){

        mChart.setOnChartValueSelectedListener(this);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setBackgroundColor(Color.TRANSPARENT);
        mChart.setPinchZoom(false);


        setData(investorTypeList);
        // Animates the lines drawing along the x axis over 750 milliseconds.
        mChart.animateX(750);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(typeface);;
        l.setTextSize(11f);
        l.setTextColor(Color.WHITE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        // The legend is styled but then disabled, along with the x axis and right axis below; only
        // the left axis line is drawn.
        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(this,R.color.gray1));
        leftAxis.setDrawLabels(false);
        leftAxis.setTypeface(typeface);
        leftAxis.setTextColor(Color.TRANSPARENT);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        // Labels come from xVals, but drawing labels is switched off on this axis just above.
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(typeface);
        rightAxis.setTextColor(Color.RED);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setEnabled(false);
    }

    /**
     * Builds six entry lists indexed 0 to n-1, attaching each InvestorType to its entries so
     * onValueSelected can read it back. It requires a non-empty list because it ends by reading
     * the last element, which the callback checks before calling.
     */
    private void setData(List<InvestorType> investorList) {

        xVals = new ArrayList<String>();
        List<Entry> valsSet = new ArrayList<>();
        List<Entry> valsInstitute = new ArrayList<>();
        List<Entry> valsProprietary = new ArrayList<Entry>();
        List<Entry> valsForeign = new ArrayList<>();
        List<Entry> valsCustomer = new ArrayList<Entry>();
        List<Entry> valsValue = new ArrayList<Entry>();

        totalInstitute = 0.0;
        totalProprietary = 0.0;
        totalForeign= 0.0;
        totalCustomer = 0.0;

        for (int i = 0; i < investorList.size(); i++) {
            // Each label is the index concatenated with the date string; index 3 with data date
            // "X" gives "3X".
            xVals.add(i + investorList.get(i).getDataDate());
            // Each value goes through its string form into a Float; a value 1.5 becomes "1.5" and
            // then 1.5f.
            valsSet.add(new Entry(i, Float.valueOf(String.valueOf(investorList.get(i).getSetClose())), investorList.get(i)));
            valsInstitute.add(new Entry(i, Float.valueOf(String.valueOf(investorList.get(i).getNetInstitute())), investorList.get(i)));
            valsProprietary.add(new Entry(i, Float.valueOf(String.valueOf(investorList.get(i).getNetProprietary())), investorList.get(i)));
            valsForeign.add(new Entry(i, Float.valueOf(String.valueOf(investorList.get(i).getNetForeign())), investorList.get(i)));
            valsCustomer.add(new Entry(i, Float.valueOf(String.valueOf(investorList.get(i).getNetCustomer())), investorList.get(i)));
            valsValue.add(new Entry(i, Float.valueOf(String.valueOf(investorList.get(i).getSetTotal())), investorList.get(i)));

            // Sums the four net figures over the whole series; buy, sell and total value are not
            // touched here.
            totalInstitute = totalInstitute + investorList.get(i).getNetInstitute();
            totalProprietary = totalProprietary + investorList.get(i).getNetProprietary();
            totalForeign = totalForeign + investorList.get(i).getNetForeign();
            totalCustomer = totalCustomer + investorList.get(i).getNetCustomer();
        }

        // The index-close series is the only one on the left axis, drawn dashed with 2-unit
        // dashes, 4-unit gaps and phase 0.
        LineDataSet set1 = new LineDataSet(valsSet, "");
        set1.enableDashedLine(2f, 4f, 0);
        setAttrLineDataSet(set1, YAxis.AxisDependency.LEFT, ContextCompat.getColor(this,R.color.white));

        LineDataSet set2 = new LineDataSet(valsInstitute, "");
        setAttrLineDataSet(set2, YAxis.AxisDependency.RIGHT, ContextCompat.getColor(this,R.color.color_institute));

        LineDataSet set3 = new LineDataSet(valsProprietary, "");
        setAttrLineDataSet(set3, YAxis.AxisDependency.RIGHT,ContextCompat.getColor(this,R.color.color_set));

        LineDataSet set4 = new LineDataSet(valsForeign, "");
        setAttrLineDataSet(set4, YAxis.AxisDependency.RIGHT, ContextCompat.getColor(this,R.color.color_foreign));

        LineDataSet set5 = new LineDataSet(valsCustomer, "");
        setAttrLineDataSet(set5, YAxis.AxisDependency.RIGHT,ContextCompat.getColor(this,R.color.color_customer));

        LineDataSet set6 = new LineDataSet(valsValue, "");
        // Overrides the 2f width set by setAttrLineDataSet, so the helper must run first.
        setAttrLineDataSet(set6, YAxis.AxisDependency.RIGHT,ContextCompat.getColor(this,R.color.light_gray));
        set6.setLineWidth(0.5f);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Datasets are drawn in list order, so total value is drawn first and sits beneath the
        // others; this order also fixes each series' dataset index in highlights.
        dataSets.add(set6);
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);
        dataSets.add(set4);
        dataSets.add(set5);

        LineData lineData = new LineData(dataSets);
        lineData.setValueTextColor(Color.WHITE);
        lineData.setValueTextSize(9f);
        lineData.setDrawValues(false);

        mChart.setData(lineData);
        // Fills the detail panel with the last element so it shows figures before any tap.
        initInvestorTypeValue(investorList.get(investorList.size() - 1));
    }

    /**
     * Shared style for every series: vertical white highlight line only, no fill, circles or value
     * text, and 2f width.
     */
    private void setAttrLineDataSet(LineDataSet set, YAxis.AxisDependency AxisDependency, int defaultColor){
        set.setAxisDependency(AxisDependency);
        set.setDrawVerticalHighlightIndicator(true);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setColor(defaultColor);
        set.setDrawFilled(false);
        set.setLineWidth(2f);
        set.setDrawCircles(false);
        set.setDrawCircleHole(false);
        set.setHighLightColor(ContextCompat.getColor(this,R.color.white));
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
    }

    /**
     * The entry's data is the InvestorType attached in setData, which makes the cast valid for
     * every series on this chart.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        initInvestorTypeValue((InvestorType) e.getData());
    }

    /**
     * Deselection leaves the panel showing the last selected day.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Writes one day's date, index close, total value and four net figures into the panel, styling
     * the four net labels through Util.checkTextViewColorAndValue.
     */
    private void initInvestorTypeValue(InvestorType data){
        txtDataDate.setText(data.getDataDate());
        txtSetIndex.setText(UtilFormater.formatPriceNotMillionNA(Double.valueOf(data.getSetClose())));
        txtSetValue.setText(UtilFormater.formatValueWithMillion(Double.valueOf(data.getSetTotal())));
        txtInstitute.setText(UtilFormater.formatValueWithMillion(Double.valueOf(data.getNetInstitute())));
        txtProprietary.setText(UtilFormater.formatValueWithMillion(Double.valueOf(data.getNetProprietary())));
        txtForeign.setText(UtilFormater.formatValueWithMillion(Double.valueOf(data.getNetForeign())));
        txtCustomer.setText(UtilFormater.formatValueWithMillion(Double.valueOf(data.getNetCustomer())));

        Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtInstitute,data.getNetInstitute());
        Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtProprietary,data.getNetProprietary());
        Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtForeign,data.getNetForeign());
        Util.checkTextViewColorAndValue(InvestorTypeChartActivity.this,txtCustomer,data.getNetCustomer());

    }

    /**
     * Wraps the base context with ViewPump so view inflation in this activity goes through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Ignores the passed id and re-reads the checked button from the group.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        checkSegmentCheckedButton(radioGroup);
    }
    private void checkSegmentCheckedButton(RadioGroup radioGroup) {
        switch (radioGroup.getCheckedRadioButtonId()) {
            // Accumulated mode: shows the totals layout and reloads the full series, and the
            // callback rebuilds the chart.
            case R.id.ratioAccumulate:
                layoutAccumulate.setVisibility(View.VISIBLE);
                layoutCustom.setVisibility(View.GONE);

                stockRadarsRequestModel.requestInvestorTypeChart();
                break;
            // Custom mode: shows the date range controls and requests the current startDate to
            // endDate range; the callback may then move both bounds to the first and last data
            // dates.
            case R.id.ratioCustom:
                layoutAccumulate.setVisibility(View.GONE);
                layoutCustom.setVisibility(View.VISIBLE);

                callInvesterTypeByDate();
                break;
            default:
                break;
        }
    }

    /**
     * Each tap on a date label builds a fresh picker and listener; other clicks routed here do
     * nothing.
     */
    @Override
    public void onClick(View view) {

        if(view == txtStartDate) {
            Calendar now = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener mDatePickerStartListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

                    // Rebuilds the picked date as yyyyMMdd for dateFormat; the picker's month is
                    // zero-based, so monthOfYear 0 and day 5 yield "01" and "05".
                    String takeOrderDate = String.format("%4d", year)
                            + String.format("%02d", monthOfYear+1)
                            + String.format("%02d", dayOfMonth);
                    startDate = null;
                    try {
                        startDate = dateFormat.parse(takeOrderDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The new start date is shown and sent at once, with the end date unchanged
                    // and no check on their order.
                    txtStartDate.setText(showFormat.format(startDate));
                    callInvesterTypeByDate();
                }
            };

            Calendar defalut = Calendar.getInstance();
            // Reference comparison: the picker opens on today only when startDate is the same
            // object as date; otherwise it opens on the stored start date.
            if(startDate == date){
                dateStartPicker = DatePickerDialog.newInstance(mDatePickerStartListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            }
            else{
                defalut.setTime(startDate);
                dateStartPicker = DatePickerDialog.newInstance(mDatePickerStartListener, defalut.get(Calendar.YEAR), defalut.get(Calendar.MONTH), defalut.get(Calendar.DAY_OF_MONTH));
            }

            // Calendar months are zero-based, so month 6 is July; the maximum is now, so future
            // days cannot be picked.
            minDate.set(2013, 6, 19);
            dateStartPicker.setMinDate(minDate);
            dateStartPicker.setMaxDate(now);
            dateStartPicker.setAccentColor(ContextCompat.getColor(this,R.color.blue));
            dateStartPicker.setTitle("Start Date");
            // Shown through the platform fragment manager under a fixed tag, shared with the end
            // date dialog.
            dateStartPicker.show(getFragmentManager(), "Datepickerdialog");
        }
        else if(view == txtEndDate) {
            Calendar now = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener mDatePickerEndListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

                    // Same yyyyMMdd assembly as the start listener, with the zero-based month
                    // incremented.
                    String takeOderEndDate = String.format("%4d", year)
                            + String.format("%02d", monthOfYear+1)
                            + String.format("%02d", dayOfMonth);

                    endDate = null;
                    try {
                        endDate = dateFormat.parse(takeOderEndDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Shows and sends the new end date with the start date unchanged.
                    txtEndDate.setText(showFormat.format(endDate));
                    callInvesterTypeByDate();
                }
            };


            Calendar defalut = Calendar.getInstance();
            // True while endDate is still the object assigned from date in onCreate, so the picker
            // opens on today until a pick or a range response replaces it.
            if(endDate == date){
                dateEndPicker = DatePickerDialog.newInstance(mDatePickerEndListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            }
            else{
                defalut.setTime(endDate);
                dateEndPicker = DatePickerDialog.newInstance(mDatePickerEndListener, defalut.get(Calendar.YEAR), defalut.get(Calendar.MONTH), defalut.get(Calendar.DAY_OF_MONTH));
            }

            // Same bounds as the start picker: July 19, 2013 through now.
            minDate.set(2013, 6, 19);
            dateEndPicker.setMinDate(minDate);
            dateEndPicker.setMaxDate(now);
            dateEndPicker.setTitle("End Date");
            dateEndPicker.setAccentColor(ContextCompat.getColor(this,R.color.blue));
            dateEndPicker.show(getFragmentManager(), "Datepickerdialog");

        }

    }

    /**
     * Sends the current range as yyyy-MM-dd strings; the response returns through mRequestCallBack
     * under "requestInvestorTypeByDateChart".
     */
    private void callInvesterTypeByDate(){
        stockRadarsRequestModel.requestInvestorTypeChartByDate(serviceFormat.format(startDate),serviceFormat.format(endDate));
    }
}
