/*
 * Draws a pie chart and a six-slot legend that show how the portfolio's market value splits across
 * its holdings. onCreateView binds the views and builds three index-aligned lists for legend text,
 * icon and colour. It then runs serveData, which pulls the portfolio from the shared
 * StockRadarsAPI instance, looks up each holding's stock detail and calls setMarketValue.
 * setMarketValue values each holding by broker rule, names the five largest as slices and folds
 * all smaller ones into a sixth "Other" slice. A MessagePortfolioUpdate event redraws the chart,
 * and events arrive only between onResume and onPause.
 */
package com.meltatra.stockradars.Portfolio.SummaryView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

/**
 * Fragment Market Value
 */
public class MarketValueViewFragment extends Fragment {

    PieChart piechart;
    private static String mParam = "INDEX";

    View rootView;
    TextView txtNoData, mktVal, stockOne, stockTwo, stockThree, stockFour, stockFive, stockOther,txtMktVal;
    /**
     * Both arrays are rebuilt on each setMarketValue with one entry per holding; chartArr is then
     * sorted ascending, so its positions no longer follow symbol.
     */
    String[] symbol;
    double[] chartArr;
    /**
     * Static, so it is shared by every instance; it is rebuilt on each setMarketValue and keyed by
     * NVDR symbol, so holdings with the same symbol keep only the last value put.
     */
    public static HashMap<String, Double> mktStock;
    LinearLayout market_value_layout;
    ArrayList<Portfolio> portList;
    ArrayList<ITStockDetail> stockList;
    ImageView iconOne, iconTwo, iconThree, iconFour, iconFive, iconOther;
    /**
     * other is recomputed by sumOther, and other_value keeps the value of the last Other slice
     * drawn.
     */
    double other, other_value;
    List<Map.Entry<String, Double>> listChart;
    Map<String, Double> sortedMapDesc;
    /**
     * False makes sortByComparator sort descending, so the largest holding comes first.
     */
    public static boolean DESC = false;
    /**
     * Filled by initViewToList so that index i of the icon, text and colour lists all describe the
     * same legend slot, and the sixth slot is Other.
     */
    List<ImageView> stockIconList;
    List<TextView> stockTextViewList;
    List<Integer> stockColorList;
    String transparentcolor = "#00000000";
    StockRadarsAPI stockRadarsAPI;
    /**
     * The first DISPLAY_SIZE - 1 slots hold single holdings and the last holds Other; clearOldData
     * indexes the lists up to this value, so it must not exceed their six views.
     */
    int DISPLAY_SIZE = 6;

    private EventBus bus = EventBus.getDefault();

    /**
     * Stores sectionNumber in the arguments under the INDEX key; the pager adapter passes its page
     * position here.
     */
    public static MarketValueViewFragment newInstance(int sectionNumber) {
        MarketValueViewFragment fragment = new MarketValueViewFragment();
        Bundle args = new Bundle();
        args.putInt(mParam, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public MarketValueViewFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI= StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // setUpView must run before serveData, because setMarketValue writes into the views and
        // lists it creates.
        rootView = inflater.inflate(R.layout.portfolio_mktval_view, container, false);
        setUpView();
        serveData();
        return rootView;
    }

    /**
     * EventBus 2 calls this on the main thread by its method name; a false status hides the chart
     * and shows the no-data text instead of redrawing.
     */
    public void onEventMainThread(MessagePortfolioUpdate evt) {
        if (evt.getStatus()) {
            serveData();
        } else {
            market_value_layout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    private void serveData() {
        // Reads the list from the shared API on every call, so each update event redraws from
        // current data.
        portList = StockRadarsAPI.INSTANCE.getPortfolioList();
        getStockListFromPortfolio();
        setMarketValue();
    }

    /**
     * Builds stockList parallel to portList: entry i is the detail for holding i, which the
     * price-times-volume rule reads at the same index.
     */
    private void getStockListFromPortfolio() {
        stockList = new ArrayList<ITStockDetail>();
        for (int i = 0; i < portList.size(); i++) {
            ITStockDetail stock;
            stock = stockRadarsAPI.getStockBySymbol(portList.get(i).getSymbol());
            stockList.add(stock);
        }
    }


    public void setMarketValue() {
        piechart.clearChart();
        chartArr = new double[portList.size()];
        symbol = new String[portList.size()];
        mktStock = new HashMap<String, Double>();

        // Each holding's value comes from getMarketValue when the broker name is "yuanta" in any
        // case, from getTotalMarketValue for other brokers, and otherwise from last price times
        // volume, e.g. 12.5 × 1,000 = 12,500.
        for (int i = 0; i < portList.size(); i++) {
            if(stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta"))
                chartArr[i] = portList.get(i).getMarketValue();
            else if (Util.isBroker())
                chartArr[i] = portList.get(i).getTotalMarketValue();
            else
                chartArr[i] = stockList.get(i).getPrice() * portList.get(i).getVolume();

            symbol[i] = portList.get(i).getNvdrSymbol();
            mktStock.put(symbol[i], chartArr[i]);
        }


        // chartArr is sorted on its own, so slice i reads chartArr[length - (i + 1)] to get the
        // i-th largest value, while the labels come from the descending map.
        Arrays.sort(chartArr);
        sortedMapDesc = sortByComparator(mktStock, DESC);
        listChart = new ArrayList<Map.Entry<String, Double>>(sortedMapDesc.entrySet());

        // An empty portfolio hides the chart layout and shows the no-data text.
        if (portList!=null && portList.size() == 0 ) {
            market_value_layout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        } else if (portList!=null && portList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            market_value_layout.setVisibility(View.VISIBLE);
            mktVal.setText(UtilFormater.formatValueNotMillion(sumMktValue()));
            // Blanks all six slots first, so labels and colours left from an earlier, larger
            // portfolio are cleared.
            clearOldData(DISPLAY_SIZE);
            // The loop stops at the smallest of the holding count, the distinct-symbol count and
            // the six legend views.
            int arrSize = Math.min(Math.min(portList.size(), listChart.size()),stockTextViewList.size());
            for (int i = 0; i < arrSize; i++) {
                // Slots 0 to 4 each show one holding and its slice, with "_NVDR" removed from the
                // label.
                if(i<DISPLAY_SIZE -1) {
                    stockIconList.get(i).setBackgroundColor(stockColorList.get(i));
                    stockTextViewList.get(i).setText(listChart.get(i).getKey().replace("_NVDR", ""));
                    piechart.addPieSlice(new PieModel("", (float) chartArr[chartArr.length - (i + 1)], stockColorList.get(i)));
                }
                // Slot 5 becomes Other only when six or more entries exist; it is worth every
                // value below the top five, so sorted values 1,2,3,4,5,6,7 draw slices 7,6,5,4,3
                // and Other = 1 + 2 = 3.
                if(i==(DISPLAY_SIZE -1)) {
                    other_value = this.sumOther();
                    stockTextViewList.get(i).setText("Other");
                    stockIconList.get(i).setBackgroundColor(stockColorList.get(i));
                    piechart.addPieSlice(new PieModel("", (float) other_value, stockColorList.get(i)));
                }
            }
        } else {
            market_value_layout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
        // Forces the chart to redraw with the slices just added.
        piechart.invalidate();
    }

    /**
     * Needs max no larger than the six-slot lists, or get(i) throws.
     */
    private void clearOldData(int max) {
        int resetsize = max;
        for(int i=0;i<resetsize;i++) {
            stockTextViewList.get(i).setText("");
            stockIconList.get(i).setBackgroundColor(Color.parseColor(transparentcolor));
        }
    }

    public void setUpView() {
        txtNoData = (TextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        market_value_layout = (LinearLayout) rootView.findViewById(R.id.market_value_layout);
        txtMktVal = (TextView) rootView.findViewById(R.id.txtMktVal);
        mktVal = (TextView) rootView.findViewById(R.id.mktVal);
        stockOne = (TextView) rootView.findViewById(R.id.txtStockOne);
        stockTwo = (TextView) rootView.findViewById(R.id.txtStockTwo);
        stockThree = (TextView) rootView.findViewById(R.id.txtStockThree);
        stockFour = (TextView) rootView.findViewById(R.id.txtStockFour);
        stockFive = (TextView) rootView.findViewById(R.id.txtStockFive);
        stockOther = (TextView) rootView.findViewById(R.id.txtOther);

        iconOne=(ImageView) rootView.findViewById(R.id.ImageViewTop1);
        iconTwo=(ImageView) rootView.findViewById(R.id.ImageViewTop2);
        iconThree=(ImageView) rootView.findViewById(R.id.ImageViewTop3);
        iconFour=(ImageView) rootView.findViewById(R.id.ImageViewTop4);
        iconFive=(ImageView) rootView.findViewById(R.id.ImageViewTop5);
        iconOther=(ImageView) rootView.findViewById(R.id.ImageViewOther);

        piechart = (PieChart) rootView.findViewById(R.id.pieChart);
        // Sets the chart's inner padding colour to the theme background colour from resources.
        piechart.setInnerPaddingColor(getActivity().getResources().getColor(R.color.theme_background_color));

        // auto resize text
        AutofitHelper.create(this.mktVal);
        AutofitHelper.create(this.stockOne);
        AutofitHelper.create(this.stockTwo);
        AutofitHelper.create(this.stockThree);
        AutofitHelper.create(this.stockFour);
        AutofitHelper.create(this.stockFive);
        AutofitHelper.create(this.stockOther);
        initViewToList();
    }

    /**
     * Pairs each legend text view with its icon and a fixed colour at the same index;
     * setMarketValue and clearOldData rely on that alignment.
     */
    private void initViewToList() {
        stockTextViewList = new ArrayList<TextView>();
        stockIconList = new ArrayList<ImageView>();
        stockColorList = new ArrayList<Integer>();

        stockTextViewList.add(stockOne);
        stockTextViewList.add(stockTwo);
        stockTextViewList.add(stockThree);
        stockTextViewList.add(stockFour);
        stockTextViewList.add(stockFive);
        stockTextViewList.add(stockOther);

        stockIconList.add(iconOne);
        stockIconList.add(iconTwo);
        stockIconList.add(iconThree);
        stockIconList.add(iconFour);
        stockIconList.add(iconFive);
        stockIconList.add(iconOther);

        // Colours follow slot order, so slot 0, the largest holding, gets the first one.
        stockColorList.add(Color.rgb(255, 85, 0));
        stockColorList.add(Color.rgb(200, 200, 200));
        stockColorList.add(Color.rgb(112, 162, 173));
        stockColorList.add(Color.rgb(0, 119, 146));
        stockColorList.add(Color.rgb(0, 58, 72));
        stockColorList.add(Color.rgb(1, 21, 26));
    }

    /**
     * sum MktValue
     *
     * @return sumMkt
     */
    private double sumMktValue() {
        // Adds one value per holding, chosen by broker name and Util.isBroker, and falls back to
        // last price times volume when neither applies.
        double sumMkt = 0;
        for (int j = 0; j < portList.size(); j++) {
            if(stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta"))
                sumMkt += portList.get(j).getTotalMarketValue();
            else if (Util.isBroker())
                sumMkt += portList.get(j).getMarketValue();
            else
                sumMkt += stockList.get(j).getPrice() * portList.get(j).getVolume();
        }
        return sumMkt;
    }

    /**
     * sum other
     *
     * @return other
     */
    private double sumOther() {
        // Resets other, then sums the chartArr entries that lie below the top DISPLAY_SIZE - 1;
        // with exactly six holdings that is just the smallest value.
        this.other = 0;
        for (int i = 0; i < this.chartArr.length - (DISPLAY_SIZE -1); i++) {
            this.other += this.chartArr[i];
        }
        return this.other;
    }

    /**
     * Sorts the map entries by value.
     *
     * @param unsortMap map to sort
     * @param order true for ascending, false for descending
     */
    private static Map<String, Double> sortByComparator(Map<String, Double> unsortMap, final boolean order) {

        // Copies the entries into a list, sorts them by value in the direction set by order, and
        // rebuilds them into a LinkedHashMap so that iteration keeps that order; Collections.sort
        // is stable, so equal values keep the HashMap's iteration order.
        List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(unsortMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                if (order) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return o2.getValue().compareTo(o1.getValue());
                }
            }
        });
        Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();
        for (Map.Entry<String, Double> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause limits event delivery to the time the
        // fragment is resumed.
        bus.register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }
}
