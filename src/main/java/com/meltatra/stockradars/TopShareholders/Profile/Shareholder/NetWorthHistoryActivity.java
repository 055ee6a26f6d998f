/*
 * Shows a shareholder's net worth history as a line chart whose time window is picked with a
 * segmented control. onCreate reads the shareholder's id, name, position and sector from the
 * intent extras, shows a spinner, requests the history by id and loads the profile and sector
 * images. The request callback stores the full list in netWorthList and checks the five-year
 * segment, which runs onCheckedChanged. That method uses initNetWorth to slice the tail of the
 * list into netWorth, and setData turns the slice into chart points and date labels. Tapping a
 * point reads the same index back from netWorth to show that entry's date and value.
 */
package com.meltatra.stockradars.TopShareholders.Profile.Shareholder;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.NetWorth;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.meltatra.stockradars.View.NotAvailableView;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;
import com.meltatra.stockradars.util.GloblaChartSetting;
import com.squareup.picasso.Picasso;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetWorthHistoryActivity extends AppCompatActivity implements OnChartValueSelectedListener, RadioGroup.OnCheckedChangeListener {

    LineChart mChart;
    private RadioButton radio1M, radio3M,  radio6M, radio1Y, radio5Y;
    private SegmentedGroup segmented;
    TextView txtRanking, txtDataDate, txtNetWorth, txtShareholderName, txtNo;
    ImageView imgProfile;
    private ImageView profile_layout;
    Typeface typeface;
    /**
     * Chart points built by setData: x is the entry's index in netWorth and y is its net worth.
     */
    ArrayList<Entry> yVals1;
    /**
     * Date labels in the same order as yVals1; the x-axis formatter shows the label at each
     * point's index.
     */
    ArrayList<String> xVals;

    /**
     * The window currently charted, a tail slice of netWorthList. onValueSelected indexes into it
     * by the selected point's x, so it must be the list that setData last used; null until a
     * segment is first checked.
     */
    List<NetWorth> netWorth;
    /**
     * Full history from the last successful response. It is empty until then, so a segment tapped
     * before the response charts nothing.
     */
    List<NetWorth> netWorthList;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    NotAvailableView notAvailableView;

    ProgressDialog loadingDialog;

    String id, name, sector, position;

    private ImageView imgBack;

    /**
     * Window sizes are counts of entries taken from the end of the history, not calendar spans;
     * FIVE_YEAR is 242 × 5 = 1210 entries.
     */
    private final int ONE_MONTH = 20;
        private final int THREE_MONTH = 60;
    private final int SIX_MONTH = 100;
        private final int ONE_YEAR = 242;
        private final int FIVE_YEAR = ONE_YEAR * 5;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_worth_history);

        // The dialog is created before it is shown, so the spinner is up while the request below
        // runs.
        loadingDialog = initLoadingDialog();

        setUpView();

        showProgressDialog();

        typeface = Util.getEngTypeface(this);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // The callback is registered before the request is sent, so the response reaches
        // mRequestCallBack.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        netWorthList = new ArrayList<>();

        // The launching intent must carry extras because getExtras() is dereferenced directly. The
        // position extra must also be non-null, since equals is called on it below.
        id = getIntent().getExtras().getString("SHAREHOLDER_ID");
        name = getIntent().getExtras().getString("SHAREHOLDER_NAME");

        position = getIntent().getExtras().getString("SHAREHOLDER_POSITION");
        sector = getIntent().getExtras().getString("SHAREHOLDER_SECTOR");
        position = getIntent().getExtras().getString("SHAREHOLDER_POSITION");

        // The result arrives later through mRequestCallBack; nothing here waits for it.
        stockRadarsRequestModel.requestNetWorthHistory(id);

        txtShareholderName.setText(name);

        /* Placeholder depends on shareholder type */
        int place_holder;
        if(position.equals("institution"))
            place_holder = R.drawable.ic_instutition_placeholder;
        else
            place_holder = R.drawable.ic_profile_placeholder;
        // The profile image URL joins the image server base, the shareholder image path and the id
        // with a .jpg suffix; the placeholder shows until it loads.
        Picasso.with(NetWorthHistoryActivity.this)
                .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + id +".jpg")
                .placeholder(place_holder)
                .into(imgProfile);

        // The sector banner uses the same drawable as its placeholder and its error image, so a
        // failed load still leaves the placeholder in view.
        Picasso.with(NetWorthHistoryActivity.this)
                .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/sector/sector" + sector + "_iphone.png")
                .placeholder(R.drawable.sector_placeholder)
                .error(R.drawable.sector_placeholder)
                .into(profile_layout);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });






    }

    /**
     * Binds the layout's views to fields and registers this activity as the segment listener;
     * onCreate runs it before anything else touches these fields.
     */
    private void setUpView(){
        imgBack = (ImageView) findViewById(R.id.imgClose);

        mChart = (LineChart) findViewById(com.ai.market_anyware.scbs.R.id.mChart);

        txtRanking = (TextView)findViewById(com.ai.market_anyware.scbs.R.id.txtRanking);
        txtDataDate = (TextView)findViewById(R.id.txtDataDate);
        txtNetWorth = (TextView)findViewById(R.id.txtNetWorth);

        imgProfile = (ImageView)findViewById(R.id.imgProfile);
        profile_layout = (ImageView)findViewById(R.id.profile_layout);

        txtShareholderName = (TextView)findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);

        txtNo = (TextView)findViewById(com.ai.market_anyware.scbs.R.id.txtNo);

        segmented = (SegmentedGroup) findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        // Each change of the selected segment calls onCheckedChanged, which slices and redraws the
        // chart again.
        segmented.setOnCheckedChangeListener(this);

        radio1M = (RadioButton) findViewById(R.id.radio1);
        radio3M = (RadioButton) findViewById(R.id.radio2);
        radio6M = (RadioButton) findViewById(R.id.radio3);
        radio1Y = (RadioButton) findViewById(R.id.radio4);
        radio5Y = (RadioButton) findViewById(R.id.radio5);

        notAvailableView = (NotAvailableView)findViewById(R.id.notAvailableView);

        segmented.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.theme_segment_text_color));

        profile_layout = (ImageView)findViewById(R.id.profile_layout);



    }


    /**
     * Configures touch handling, the legend and the axes. setData calls it after rebuilding xVals
     * because the x-axis formatter created here captures the current xVals list.
     */
    private void initNetWorthChart(){

        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setBackgroundColor(Color.TRANSPARENT);
        // With pinch zoom off, MPAndroidChart scales the X and Y axes separately; double-tap zoom
        // is also off.
        mChart.setPinchZoom(false);

        mChart.getDescription().setText("");

        // An empty no-data text leaves the chart blank rather than showing a message while it has
        // no entries.
        mChart.setNoDataText("");

        // The animation replays on every window change because setData calls this method each
        // time.
        mChart.animateX(750);

        mChart.setOnChartValueSelectedListener(this);

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(typeface);
        l.setTextSize(11f);
        l.setTextColor(Color.WHITE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        // The legend is styled above but disabled here, so it is not drawn.
        l.setEnabled(false);




        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Labels are looked up by entry index, so label i is the date of netWorth entry i.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

        xAxis.setLabelCount(3);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.gray1));
        leftAxis.setDrawLabels(true);
        leftAxis.setTypeface(typeface);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);
        // Left-axis values go through ChartLargeValueFormatter; the right axis is disabled below,
        // so only the left one shows values.
        leftAxis.setValueFormatter(new ChartLargeValueFormatter());
        leftAxis.setTypeface(typeface);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(typeface);
        rightAxis.setTextColor(Color.RED);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setEnabled(false);


    }

    /**
     * Rebuilds labels and points from the given slice, one of each per entry, with x equal to the
     * entry's position. For example, three entries give x values 0, 1 and 2 and labels at indices
     * 0 to 2, and an empty slice gives an empty data set.
     */
    private void setData(List<NetWorth> netWorth) {
        xVals = new ArrayList<String>();
        yVals1 = new ArrayList<Entry>();

        for(int i=0; i<netWorth.size(); i++)
        {
            xVals.add(netWorth.get(i).getDataDate());
        }

            for (int i = 0; i < netWorth.size(); i++) {

                // The net worth is turned into a string and parsed as a float, so a string form
                // that is not a number throws NumberFormatException. A float also keeps only about
                // seven significant digits of large values.
                yVals1.add(new Entry(i, Float.valueOf(String.valueOf(netWorth.get(i).getNetWorth()))));
            }


        // This must come after xVals is filled; see initNetWorthChart.
        initNetWorthChart();

        // set1 is passed to GloblaChartSetting together with the chart; this method never sets
        // chart data itself, and invalidate then redraws.
        LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
        GloblaChartSetting.lineDataSetYearlyHilightStyleHideCircle(mChart, set1);

        mChart.invalidate();


    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump sends this activity's view inflation through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The selected entry's x is the index it was given in setData, so it maps back to the same
     * NetWorth. For example, tapping the third point (x = 2.0) shows netWorth.get(2)'s date and
     * formatted value.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        float x = e.getX();
        txtDataDate.setText(netWorth.get((int)x).getDataDate());
        txtNetWorth.setText(Util.formatPriceWithMillionFormat(netWorth.get((int)x).getNetWorth()));
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * checkedId is ignored; each button is tested in turn and the first checked one sets the
     * window size. If none is checked, nothing happens.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(radio1M.isChecked()){
            initNetWorth(netWorthList, ONE_MONTH);
        }else if(radio3M.isChecked()){
            initNetWorth(netWorthList, THREE_MONTH);
        }else if(radio6M.isChecked()){
            initNetWorth(netWorthList, SIX_MONTH);
        }else if(radio1Y.isChecked()){
            initNetWorth(netWorthList, ONE_YEAR);
        }else if(radio5Y.isChecked()){
            initNetWorth(netWorthList, FIVE_YEAR);
        }
    }



    /**
     * Charts the last number entries of netWorthList in their original order. The list is reversed
     * so its tail comes first, up to number entries are copied (all of them when the list is
     * shorter), then the copy is reversed back and the full list is restored. Example: [a, b, c,
     * d, e] with number 3 becomes [e, d, c, b, a], copies [e, d, c], reverses to [c, d, e] and
     * restores the full list.
     */
    private void initNetWorth(List<NetWorth> netWorthList, int number) {
        Collections.reverse(netWorthList);

        netWorth = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            if(i < netWorthList.size())
                netWorth.add(netWorthList.get(i));
        }

        Collections.reverse(netWorth);
        // Restoring the order matters because the next segment change slices the same list and
        // expects it in its original order.
        Collections.reverse(netWorthList);

        setData(netWorth);
    }

    /**
     * Any exception from show is printed and not rethrown, so onCreate carries on.
     */
    private void showProgressDialog(){
        try {
            loadingDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * As with showing, any exception from dismiss is printed and not rethrown.
     */
    public void hideProgressDialog(){
        try {
            loadingDialog.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The dialog can be cancelled, including by a tap outside it, so the user can dismiss the
     * spinner while the request is still running.
     */
    public ProgressDialog initLoadingDialog(){
        ProgressDialog progress = new ProgressDialog(this, R.style.MyDialogTheme);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return  progress;
    }

   /* Request Call Back */

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        // Runs for each response from the request model. Only requestNetWorthHistory is handled;
        // other method names leave the screen and the spinner unchanged.
        @SuppressWarnings("unchecked")
        @Override
        public void onRequestCallBack(String method,
                                      boolean successful, String msg, Object modeldata) {
            // Process the response
            if (successful) {
                if (method.equals("requestNetWorthHistory")) {
                    // The unchecked cast relies on the model delivering a List of NetWorth for
                    // this method.
                    netWorthList = (List<NetWorth>) modeldata;

                    // A non-empty list hides the dialog and shows the chart; a null or empty
                    // list hides the dialog and shows the not-available view.
                    if((netWorthList != null) && (netWorthList.size() > 0))
                    {
                        hideProgressDialog();
                        notAvailableView.setVisibility(View.GONE);
                        mChart.setVisibility(View.VISIBLE);
                        // If the button was not already checked, setChecked fires
                        // onCheckedChanged, which fills netWorth and draws the five-year window
                        // before the lines below read it.
                        radio5Y.setChecked(true);

                        if(netWorth != null && netWorth.size() > 0)
                        {
                            // Shows the window's last entry as the default readout until a point
                            // is tapped.
                            txtDataDate.setText(netWorth.get(netWorth.size()-1).getDataDate());
                            txtNetWorth.setText(Util.formatPriceWithMillionFormat(netWorth.get(netWorth.size()-1).getNetWorth()));
                        }


                    }
                    else
                    {
                        hideProgressDialog();
                        mChart.setVisibility(View.GONE);
                        notAvailableView.setVisibility(View.VISIBLE);
                    }

                }

            } else {
                // On failure only the spinner is hidden; no message is shown and the chart keeps
                // its current state.
                hideProgressDialog();
            }
        }
    };



    @Override
    protected void onPause() {
        super.onPause();
    }


}  // end class
