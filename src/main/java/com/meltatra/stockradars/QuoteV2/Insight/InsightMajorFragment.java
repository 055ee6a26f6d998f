/*
 * Shows a stock's major shareholders as up to seven labeled percentage bars and a ring chart of up
 * to eleven slices. onCreate registers a response callback on the shared request model.
 * onCreateView binds and styles the seven rows. Each onResume either shows the no-data state or
 * requests shareholder data for the symbol currently shown. The callback draws the first period
 * list with updateData, then tags every period's holders with a position relative to the list
 * after it, and keeps the response in a static field that getMajorShareHolderModel exposes.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.philjay.valuebar.ValueBar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder.MajorShareholderRankingActivity;
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolder;
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolderModel;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class InsightMajorFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RelativeLayout blockLayout;

    private String mParam1;
    private String mParam2;
    /**
     * Static, so the last response and its first list are shared by every instance of this
     * fragment and outlive view recreation. updateData and sumPercentShare read this list rather
     * than a parameter.
     */
    static MajorShareHolderModel majorShareHolderModel;
    static List<MajorShareHolder> majorShareHolderArrayList;
    private TextView txtSymbol;
    private StockRadarsRequestModel requestModel;
    View rootView;
    RelativeLayout txtNoData;

    PieChart pieChartStock;
    BlinkTextView blockText1,seeMoreBtn;
    ImageView blockImage1;

    /**
     * The seven views of each kind are gathered in order 1 to 7 into the four lists below, so row
     * index j addresses the same row's container, value bar, name text and percent text.
     */
    LinearLayout stockBar1, stockBar2, stockBar3, stockBar4, stockBar5, stockBar6, stockBar7;
    ValueBar stockValue1, stockValue2, stockValue3, stockValue4, stockValue5, stockValue6, stockValue7;
    TextView symbol1, symbol2, symbol3, symbol4, symbol5, symbol6, symbol7;
    TextView stock1, stock2, stock3, stock4, stock5, stock6, stock7;
    List<LinearLayout> layoutStockList;
    List<ValueBar> valueStockList;
    List<TextView> symbolList;
    List<TextView> stockList;
    StockRadarsAPI stockRadarsAPI;
    /**
     * Eleven colors from getValueColors. Indexes 0 to 6 color both the row bars and the matching
     * pie slices, and indexes 7 to 10 color only pie slices 7 to 10, of which the last two are
     * transparent.
     */
    int[] valueColor;
    /**
     * Background drawables for rows 0 to 6, indexed by row position in setBarColor. Its length
     * must stay at least shareholderNum.
     */
    int[] barColor =new  int[]{
            R.drawable.major_powerbar_set1,
            R.drawable.major_powerbar_set2,
            R.drawable.major_powerbar_set3,
            R.drawable.major_powerbar_set4,
            R.drawable.major_powerbar_set5,
            R.drawable.major_powerbar_set6,
            R.drawable.major_powerbar_set7};
    public InsightMajorFragment() {
        // Required empty public constructor
    }

    /**
     * Number of ranked rows in the layout. The two arrays hold the names and shares copied for
     * those rows. Slots beyond the current list size keep values from an earlier update, but that
     * update never reads them.
     */
    int shareholderNum=7;
    String[] shareholderName =new String[shareholderNum];
    double[] shareholderPercent =new double[shareholderNum];


    /**
     * Stores both values in the arguments bundle, and onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static InsightMajorFragment newInstance(String param1, String param2) {
        InsightMajorFragment fragment = new InsightMajorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The request model comes from the shared API instance and receives this fragment's
        // callback, so responses to the requests made in onResume arrive in mRequestCallBack.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_company_profile_major, container, false);
        // The lists must exist before setUpView, which fills them.
        layoutStockList = new ArrayList<>();
        valueStockList = new ArrayList<>();
        symbolList = new ArrayList<>();
        stockList = new ArrayList<>();
        setUpView();
        // The button and the chart open the same ranking screen and log the same event.
        seeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), MajorShareholderRankingActivity.class);
                startActivity(myIntent);
                Util.trackEvent("insight_see_all_major_shareholders");
            }
        });
        pieChartStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), MajorShareholderRankingActivity.class);
                startActivity(myIntent);
                Util.trackEvent("insight_see_all_major_shareholders");
            }
        });
        // For users whose country code is not "th" and whose plan is "eod" or "delay", the block
        // overlay stays visible with a no-data message and the see-more button is hidden. Everyone
        // else gets the overlay removed. Data is still requested in onResume in both cases.
        if(!stockRadarsAPI.getUserModel().getCountryCode().equals("th")&&(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay") )){
            blockText1.setText(getString(R.string.NO_DATA));
            blockImage1.setVisibility(View.GONE);
            seeMoreBtn.setVisibility(View.INVISIBLE);
        }else{
            blockLayout.setVisibility(View.GONE);
        }
        return rootView;
    }
    /**
     * Needs an attached context, because requireNonNull throws at once if the fragment is
     * detached. The order of this array fixes which color each row and each slice receives.
     */
    private int[] getValueColors(){
        return new int[]{
                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.major1),
                ContextCompat.getColor(getContext(), R.color.major2),
                ContextCompat.getColor(getContext(), R.color.major3),
                ContextCompat.getColor(getContext(), R.color.major4),
                ContextCompat.getColor(getContext(), R.color.major5),
                ContextCompat.getColor(getContext(), R.color.major6),
                ContextCompat.getColor(getContext(), R.color.major7),
                ContextCompat.getColor(getContext(), R.color.theme_shadow_color),
                ContextCompat.getColor(getContext(), R.color.black),
                ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.transparent)};
    }
    private void setUpView() {
        seeMoreBtn = rootView.findViewById(R.id.major_seemore_txt);
        pieChartStock = rootView.findViewById(com.ai.market_anyware.scbs.R.id.pieChartStock);
        blockLayout = rootView.findViewById(com.ai.market_anyware.scbs.R.id.radios_block_layout);
        txtNoData = rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        txtSymbol = rootView.findViewById(R.id.company_profile_symbol_name);
        blockImage1 = rootView.findViewById(R.id.blockimage);
        blockText1 = rootView.findViewById(R.id.blocktext);
        // valueColor and the four lists must be ready before applyTheme, since setBarColor reads
        // valueColor by row index and applyTheme walks the lists. Any exception while theming is
        // dropped, leaving the layout's own styles.
        valueColor  = getValueColors();
        setStockView();
        setStockList();
        try{
            applyTheme();
        }catch (Exception ignored){

        }
    }

    private void updateData() {
        // Copies up to seven names and shares; with three holders, x runs from 0 to 2.
        for (int x = 0; x < Math.min(shareholderNum,majorShareHolderArrayList.size()); x++) {
            shareholderPercent[x] = majorShareHolderArrayList.get(x).getPSHARE();
            shareholderName[x] = majorShareHolderArrayList.get(x).getNFULLNAME();
        }
        // clear drops the previous data, so the chart is rebuilt from the new list on every
        // response.
        pieChartStock.clear();
        ArrayList<PieEntry> yValues = new ArrayList<>();

        // At most eleven slices are built, and the first ten use each holder's own share. With
        // twelve or more holders, index 11 onward never reaches the chart.
        for (int j = 0; j < Math.min(11,majorShareHolderArrayList.size()); j++) {
            double value = majorShareHolderArrayList.get(j).getPSHARE();

            // The eleventh slice (index 10) does not use its own share. It takes 100 minus the sum of
            // the first ten holders' shares. For example, if those ten add up to 82.4, the slice
            // becomes 17.6. This branch runs only when the list has at least eleven entries; with
            // exactly ten, the same slice is added after the loop.
            if (j == 10) {
                value = 100 - sumPercentShare();
            }

            // Rows exist only for the first seven holders, so holders 7 to 9 and the remainder
            // slice add slices but no rows.
            if(j < Math.min(shareholderNum,majorShareHolderArrayList.size())) {
                // Names longer than 25 characters are cut to their first 25, so a 30-character
                // name loses its last five.
                String com=shareholderName[j].length()>25?shareholderName[j].substring(0,25):shareholderName[j];
                String valueAfterFormat;
                symbolList.get(j).setText(""+com);
                // If the formatter throws NumberFormatException, the raw double is shown instead;
                // for example, 12.5 becomes "12.5 %".
                try{
                    valueAfterFormat = UtilFormater.formatValueNotMillion(value)+ " %";
                }catch (NumberFormatException nfe){
                    valueAfterFormat = value+ " %";
                }
                stockList.get(j).setText(""+valueAfterFormat);
                layoutStockList.get(j).setVisibility(View.VISIBLE);
                valueStockList.get(j).setVisibility(View.VISIBLE);

                float v = (float) value;
                yValues.add(new PieEntry(v));
                // The bar's scale is 0 to 100 (see setUpValueBar), and the absolute value keeps a
                // negative share off the bottom of that scale. The pie entry keeps the signed
                // value.
                valueStockList.get(j).setValue(Math.abs(v));
                valueStockList.get(j).invalidate();

                // Animates the bar from 0 up to the share, with 1500 as the duration argument.
                valueStockList.get(j).animate(0.0f, Math.abs(v), 1500);

            } else {
                yValues.add(new PieEntry((float) value));

            }
        }
        // With exactly ten holders the loop stops before index 10, so the remainder slice is added
        // here.
        if (majorShareHolderArrayList.size() == 10) {
            yValues.add(new PieEntry((float) (100 - sumPercentShare())));
        }
        // Empties and hides the rows the list does not reach; with three holders, rows 3 to 6 are
        // hidden. With seven or more holders this loop does not run.
        for (int j = Math.min(shareholderNum,majorShareHolderArrayList.size()); j < shareholderNum; j++) {
            symbolList.get(j).setText("");
            stockList.get(j).setText("");
            layoutStockList.get(j).setVisibility(View.GONE);
            valueStockList.get(j).setVisibility(View.GONE);
        }
        PieDataSet dataSet = new PieDataSet(yValues, "");
        // setColors takes the eleven colors in order, so slice n is drawn with valueColor[n].
        dataSet.setColors(valueColor);

        PieData data = new PieData((dataSet));


        pieChartStock.setData(data);
        pieChartStock.getLegend().setEnabled(false);
        // Legend, slice values and description are all turned off, so the percentages appear only
        // in the row texts.
        pieChartStock.getData().setDrawValues(false);
        pieChartStock.setTransparentCircleRadius(50);

        Description description = new Description();
        description.setText("");
        pieChartStock.setDescription(description);

        pieChartStock.setEnabled(true);
        // Touch handling is turned off, and highlightValues(null) clears any highlighted slice.
        pieChartStock.setTouchEnabled(false);
        pieChartStock.setHoleColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.transparent));
        pieChartStock.setDrawSlicesUnderHole(false);
        pieChartStock.setDrawHoleEnabled(true);
        // A hole radius of 60 with a transparent hole color turns the pie into a ring.
        pieChartStock.setHoleRadius(60);
        pieChartStock.highlightValues(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen reloads data for whatever symbol the
        // API currently marks as shown. If CheckStock rejects that symbol, no request is made.
        txtSymbol.setText(stockRadarsAPI.getIsShowingSymbol());
        if (!stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())) {
            txtNoData.setVisibility(View.VISIBLE);
            seeMoreBtn.setVisibility(View.INVISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
            requestModel.requestCompanyProfileMajorShareHolder(stockRadarsAPI.getIsShowingSymbol());
        }

    }

    /**
     * Looks up the seven rows' views by id, and setStockList then adds them in row order, so ids
     * numbered 1 to 7 map to indexes 0 to 6.
     */
    private void setStockView() {
        stockBar1 = rootView.findViewById(R.id.stockBar1);
        stockBar2 = rootView.findViewById(R.id.stockBar2);
        stockBar3 = rootView.findViewById(R.id.stockBar3);
        stockBar4 = rootView.findViewById(R.id.stockBar4);
        stockBar5 = rootView.findViewById(R.id.stockBar5);
        stockBar6 = rootView.findViewById(R.id.stockBar6);
        stockBar7 = rootView.findViewById(R.id.stockBar7);

        stockValue1 = rootView.findViewById(R.id.stockValue1);
        stockValue2 = rootView.findViewById(R.id.stockValue2);
        stockValue3 = rootView.findViewById(R.id.stockValue3);
        stockValue4 = rootView.findViewById(R.id.stockValue4);
        stockValue5 = rootView.findViewById(R.id.stockValue5);
        stockValue6 = rootView.findViewById(R.id.stockValue6);
        stockValue7 = rootView.findViewById(R.id.stockValue7);

        symbol1 = rootView.findViewById(R.id.txtStock1);
        symbol2 = rootView.findViewById(R.id.txtStock2);
        symbol3 = rootView.findViewById(R.id.txtStock3);
        symbol4 = rootView.findViewById(R.id.txtStock4);
        symbol5 = rootView.findViewById(R.id.txtStock5);
        symbol6 = rootView.findViewById(R.id.txtStock6);
        symbol7 = rootView.findViewById(R.id.txtStock7);

        stock1 = rootView.findViewById(R.id.txtStockValue1);
        stock2 = rootView.findViewById(R.id.txtStockValue2);
        stock3 = rootView.findViewById(R.id.txtStockValue3);
        stock4 = rootView.findViewById(R.id.txtStockValue4);
        stock5 = rootView.findViewById(R.id.txtStockValue5);
        stock6 = rootView.findViewById(R.id.txtStockValue6);
        stock7 = rootView.findViewById(R.id.txtStockValue7);

    }

    private void setStockList() {
        layoutStockList.add(stockBar1);
        layoutStockList.add(stockBar2);
        layoutStockList.add(stockBar3);
        layoutStockList.add(stockBar4);
        layoutStockList.add(stockBar5);
        layoutStockList.add(stockBar6);
        layoutStockList.add(stockBar7);

        valueStockList.add(stockValue1);
        valueStockList.add(stockValue2);
        valueStockList.add(stockValue3);
        valueStockList.add(stockValue4);
        valueStockList.add(stockValue5);
        valueStockList.add(stockValue6);
        valueStockList.add(stockValue7);

        symbolList.add(symbol1);
        symbolList.add(symbol2);
        symbolList.add(symbol3);
        symbolList.add(symbol4);
        symbolList.add(symbol5);
        symbolList.add(symbol6);
        symbolList.add(symbol7);

        stockList.add(stock1);
        stockList.add(stock2);
        stockList.add(stock3);
        stockList.add(stock4);
        stockList.add(stock5);
        stockList.add(stock6);
        stockList.add(stock7);
    }

    /**
     * Styles each of the seven rows: fonts first, then the row background, the bar color and the
     * bar settings.
     */
    private void applyTheme() {
        for (int i = 0; i < symbolList.size(); i++) {
            setTextTypeface(symbolList.get(i), stockList.get(i));
            setBarColor(i, layoutStockList.get(i), valueStockList.get(i));
        }
    }

    /**
     * position is the row index, from 0 to 6, and is used for both barColor and valueColor.
     */
    private void setBarColor(int position, LinearLayout stockBar, ValueBar valueBar) {
        stockBar.setBackgroundResource(barColor[position]);
        valueBar.setColor(valueColor[position]);
        setUpValueBar(valueBar);
    }

    /**
     * Loads the font named by the font_eng2 string from the app assets, once for each text view,
     * so it requires an attached activity.
     */
    private void setTextTypeface(TextView txtStock, TextView txtValue){
        txtStock.setTextSize(12f);
        txtValue.setTextSize(12f);
        txtStock.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }
    /**
     * Fixes the bar scale at 0 to 100, so a share fills that percentage of the full bar. It also
     * hides the value text, min/max text and border and turns off touch.
     */
    private void setUpValueBar(ValueBar valueBar) {
        valueBar.setMinMax(0, 100);
        valueBar.setDrawValueText(false);
        valueBar.setDrawMinMaxText(false);
        valueBar.setDrawBorder(false);
        valueBar.setInterval(1);
        valueBar.setTouchEnabled(false);
        valueBar.invalidate();
    }

    /**
     * Each period list is compared with the list after it in getData. The last list has nothing to
     * compare with, so all its holders become "new". With three lists, pairs (0,1) and (1,2) are
     * ranked, and then list 2 is marked new.
     */
    private void innitAllRanking(List<List<MajorShareHolder>> majorShareHolders) {
        for (int i = 0; i < majorShareHolders.size(); i++) {
            if (i < majorShareHolders.size() - 1) {
                innitRanking(majorShareHolders.get(i), majorShareHolders.get(i + 1));
            } else {
                innitNewRanking(majorShareHolders.get(majorShareHolders.size() - 1));
            }
        }
    }

    /**
     * Every holder starts as "new" with change 0. A holder matched by exact full name in the
     * second list becomes "up" when its index here is smaller than its index there, "down" when
     * larger and "no_change" when equal. Its change is its share here minus the share there; a
     * holder at index 1 with 5.0 that sat at index 3 with 4.2 becomes "up" with change of about
     * 0.8.
     */
    private void innitRanking(List<MajorShareHolder> majorShareHolders, List<MajorShareHolder> majorShareHolders2) {
        for (int x = 0; x < majorShareHolders.size(); x++) {
            majorShareHolders.get(x).setPosition("new");
            majorShareHolders.get(x).setChange(0);
            for (int b = 0; b < majorShareHolders2.size(); b++) {
                // The processed flag lets each entry of the second list match only once. If a name
                // appears twice here, the second copy pairs with the next unmatched entry of that
                // name, or stays "new" if none is left.
                if (majorShareHolders.get(x).getNFULLNAME().equals(majorShareHolders2.get(b).getNFULLNAME()) && !majorShareHolders2.get(b).isProcessed()) {
                    if (x < b) {
                        majorShareHolders.get(x).setPosition("up");
                    } else if (x > b) {
                        majorShareHolders.get(x).setPosition("down");
                    } else {
                        majorShareHolders.get(x).setPosition("no_change");
                    }
                    majorShareHolders.get(x).setChange(majorShareHolders.get(x).getPSHARE() - majorShareHolders2.get(b).getPSHARE());
                    // still marks the second list's entry as present here, and entries left
                    // unmarked become exit rows below.
                    majorShareHolders2.get(b).setStill(true);
                    majorShareHolders2.get(b).setProcessed(true);
                    break;
                }
            }
        }

        // Holders from the previous period that no longer appear are appended as "exit"
        for (int c = 0; c < majorShareHolders2.size(); c++) {
            if (!majorShareHolders2.get(c).isStill()) {
                // The exit copy carries the earlier entry's date, person id, name and share, with
                // change 0. It is appended after the current holders, so this list grows by one
                // entry for each exit.
                MajorShareHolder majorShareHolder = new MajorShareHolder();
                majorShareHolder.setChange(0);
                majorShareHolder.setDBOOKCLOSED(majorShareHolders2.get(c).getDBOOKCLOSED());
                majorShareHolder.setIPERSONID(majorShareHolders2.get(c).getIPERSONID());
                majorShareHolder.setNFULLNAME(majorShareHolders2.get(c).getNFULLNAME());
                majorShareHolder.setPSHARE(majorShareHolders2.get(c).getPSHARE());
                majorShareHolder.setPosition("exit");
                majorShareHolders.add(majorShareHolder);
            }
        }

    }

    /**
     * Used only for the last list in getData.
     */
    private void innitNewRanking(List<MajorShareHolder> majorShareHolders) {
        for (int i = 0; i < majorShareHolders.size(); i++) {
            majorShareHolders.get(i).setPosition("new");
            majorShareHolders.get(i).setChange(0);
        }
    }

    /**
     * Registered in onCreate. Incomplete responses are ignored without touching the views, and
     * only the major shareholder request type is handled.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String type, boolean isComplete, String error, Object responseObject) {

            if (isComplete == false) {
                return;
            }

            if (type.equals("requestCompanyProfileMajorShareHolder")) {
                try {

                    majorShareHolderModel = (MajorShareHolderModel) responseObject;
                    // The first list in getData is the one drawn, and it is the same list object
                    // that innitAllRanking later ranks.
                    majorShareHolderArrayList = majorShareHolderModel.getData().get(0);
                    if (majorShareHolderArrayList != null && majorShareHolderArrayList.size() > 0) {
                        // updateData runs before innitAllRanking because ranking appends exit
                        // holders to this same list. This way the chart and rows show only the
                        // holders the response returned.
                        updateData();
                        innitAllRanking(majorShareHolderModel.getData());

                        pieChartStock.setVisibility(View.VISIBLE);
                    } else {
                        seeMoreBtn.setVisibility(View.INVISIBLE);
                        txtNoData.setVisibility(View.VISIBLE);
                        pieChartStock.setVisibility(View.INVISIBLE);
                    }


                } catch (Exception e) {
                    // Any failure above, such as a response of another class, an empty getData or
                    // an error while drawing, falls back to the no-data state with the chart and
                    // see-more button hidden.
                    Timber.e("Error " + e.getMessage());
                    pieChartStock.setVisibility(View.INVISIBLE);
                    seeMoreBtn.setVisibility(View.INVISIBLE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Reads indexes 0 to 9, so it throws with fewer than ten entries. Its callers reach it only
     * when the list has at least ten entries.
     */
    private double sumPercentShare() {
        double percent = 0;
        for (int i = 0; i < 10; i++) {
            percent += majorShareHolderArrayList.get(i).getPSHARE();
        }
        return percent;
    }

    /**
     * Static, so it returns the response that any instance last received, or null before the first
     * response is cast and stored.
     */
    public static MajorShareHolderModel getMajorShareHolderModel() {
        return majorShareHolderModel;
    }

}
