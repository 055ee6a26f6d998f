/*
 * Shows the unrealized profit or loss of the user's portfolio as a list sorted by value, plus a
 * colored total amount and percent. Data comes from the StockRadarsAPI singleton: serveData reads
 * the portfolio list, looks up one stock detail per holding into a list kept index-aligned with
 * it, and then setUnrealized builds the per-symbol map, sorts it, feeds the adapter and fills the
 * total labels. While the fragment is resumed it listens on EventBus for portfolio updates and
 * reruns the same path, or shows the no-data text when the update failed.
 */
package com.meltatra.stockradars.Portfolio.SummaryView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.Portfolio.UnrealizedListAdapter;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.grantland.widget.AutofitHelper;

public class UnrealizedViewFragment extends Fragment  {

    private static final String ARG_PARAM1 = "param1";
    /**
     * Default shared bus; this fragment is registered on it only between onResume and onPause.
     */
    private EventBus bus = EventBus.getDefault();
    TextView txtNoData;
    LinearLayout unrealized_layout;


    TextView txtUnrealized;
    TextView txtTitle;
    ListView listView;
    TextView unrealizedPercent;

    /**
     * Static, so one map is shared by every instance; each setUnrealized call replaces it with
     * symbol-to-value pairs.
     */
    public static HashMap<String, Double> unrealizedStock;
    Map<String, Double> sortedMapDesc;
    double uplArr[];
    /**
     * When false, rows sort largest value first; when true, smallest first.
     */
    public static boolean DESC;
    List<Map.Entry<String, Double>> listChart;
    UnrealizedListAdapter adapter;
    /**
     * These hold color resource ids, not color values; checkUnrealized resolves them with
     * ContextCompat.getColor.
     */
    int greencolor, redColor, whiteColor;
    ArrayList<Portfolio> portList;
    /**
     * Index-aligned with portList: entry i holds the stock detail for holding i, and the sums rely
     * on that pairing.
     */
    ArrayList<ITStockDetail> stockList;
    double percentUnrealized;
    StockRadarsAPI stockRadarsAPI;


    /**
     * The int is kept in the arguments bundle under ARG_PARAM1, which the framework restores when
     * it recreates the fragment.
     */
    public static UnrealizedViewFragment newInstance(int param1) {
        UnrealizedViewFragment fragment = new UnrealizedViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public UnrealizedViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }


    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_unrealized_view, container, false);
        greencolor = R.color.green1;
        redColor = R.color.red1;
        whiteColor = R.color.white;
        // setUpView must run first, because serveData writes into the views it looks up.
        setUpView();
        serveData();
        return rootView;
    }

    /**
     * stockList must be built before setUnrealized, since the totals read stockList.get(i) for
     * each portList index.
     */
    private void serveData(){
        portList = stockRadarsAPI.getPortfolioList();
        getStockListFromPortfolio();
        setUnrealized();
    }


    /**
     * Delivered on the main thread for each posted MessagePortfolioUpdate while registered; a true
     * status reloads everything, a false one hides the list and shows the no-data text.
     */
    public void onEventMainThread(MessagePortfolioUpdate messagePortfolioUpdate) {
        if (messagePortfolioUpdate.getStatus()) {
            serveData();
        } else {
            unrealized_layout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty portfolio shows only the no-data text; otherwise each holding contributes one row
     * value and the totals are recomputed.
     */
    public void setUnrealized() {
        portList = stockRadarsAPI.getPortfolioList();
        if (portList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            unrealized_layout.setVisibility(View.VISIBLE);
            uplArr = new double[portList.size()];
            String symbolArr[] = new String[portList.size()];
            unrealizedStock = new HashMap<>();
            for (int i = 0; i < portList.size(); i++) {
                // Broker mode lists each holding by its percent profit or loss; otherwise by its
                // unrealized amount.
                if (Util.isBroker()) {
                    uplArr[i] = portList.get(i).getPercentProfitLoss();
                }else {
                    uplArr[i] = portList.get(i).getUpl();
                }
                symbolArr[i] = portList.get(i).getNvdrSymbol();
                // Keys are the NVDR symbols, so a repeated symbol keeps only the last value;
                // concatenating with "" turns a null symbol into the text "null", which the
                // TreeMap below can order.
                unrealizedStock.put("" + symbolArr[i], uplArr[i]);
            }
            // Copying into a TreeMap orders entries by symbol first; because the value sort is
            // stable, rows with equal values then stay in alphabetical order.
            sortedMapDesc = sortByComparator(new TreeMap<String, Double>(unrealizedStock), DESC);
            listChart = new ArrayList<Map.Entry<String, Double>>(sortedMapDesc.entrySet());
            // Posted to the UI thread; when already on it, Activity.runOnUiThread runs the adapter
            // setup at once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter = new UnrealizedListAdapter(getActivity(), listChart, portList);
                    listView.setAdapter(adapter);
                }
            });
            percentUnrealized = sumPercentUnrealized();
            checkUnrealized(percentUnrealized);
        } else {
            unrealized_layout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up each holding by its plain symbol, not the NVDR one used as the row key, appending
     * in portList order.
     */
    private void getStockListFromPortfolio(){
        stockList = new ArrayList<>();
        for(int i = 0 ; i < portList.size(); i++){
            ITStockDetail commonStockData = stockRadarsAPI.getStockBySymbol(portList.get(i).getSymbol());
            stockList.add(commonStockData);
        }
    }

    /**
     * The sign of the percent, not of the amount, picks the color and whether a "+" is prepended;
     * a zero result, or a NaN from a zero cost, falls to the last branch, shown white with a fixed
     * "(0.00%)".
     */
    private void checkUnrealized(double sumPercent) {
        if (sumPercent > 0) {
            txtUnrealized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), greencolor));
            unrealizedPercent.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), greencolor));
            txtUnrealized.setText("+" + UtilFormater.formatValueNotMillion(sumUpl()));
            unrealizedPercent.setText("(+" + UtilFormater.formatValueNotMillion(sumPercent) + "%)");
        } else if (sumPercent < 0) {
            txtUnrealized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), redColor));
            unrealizedPercent.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), redColor));
            txtUnrealized.setText("" + UtilFormater.formatValueNotMillion(sumUpl()));
            unrealizedPercent.setText("(" + UtilFormater.formatValueNotMillion(sumPercent) + "%)");
        } else {
            txtUnrealized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), whiteColor));
            unrealizedPercent.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), whiteColor));
            txtUnrealized.setText("" + UtilFormater.formatValueNotMillion(sumUpl()));
            unrealizedPercent.setText("(0.00%)");
        }
    }

    /**
     * Total cost: for the one broker name checked here, compared ignoring case, it uses each
     * holding's total cost, otherwise its cost.
     */
    private double sumAmount() {
        double sumAmount = 0;
        for (int i = 0; i < portList.size(); i++) {
            sumAmount += stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta") ?
                    portList.get(i).getTotalCost() :
                        portList.get(i).getCost();
        }
        return sumAmount;
    }

    private double sumMktValue() {
        double sumMktValue = 0;
        for (int i = 0; i < portList.size(); i++) {
            // For that broker, or in broker mode, the portfolio's own market value is used;
            // otherwise it is the latest stock price times the held volume.
            sumMktValue += stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta") ?
                    portList.get(i).getTotalMarketValue() :
                        Util.isBroker() ?
                            portList.get(i).getTotalMarketValue() :
                                stockList.get(i).getPrice() * portList.get(i).getVolume();
        }
        return sumMktValue;
    }

    private double sumUpl() {
        double sumUnrealized = 0;
        for (int i = 0; i < portList.size(); i++) {
            // In broker mode the reported gain or loss is summed; otherwise (price − average
            // price) × volume, so price 12, average 10, volume 100 adds 200.
            sumUnrealized += Util.isBroker()?
                    portList.get(i).getGainLoss():
                        (stockList.get(i).getPrice() - portList.get(i).getAvgPrice())*portList.get(i).getVolume();
        }
        return sumUnrealized;
    }

    private double sumPercentUnrealized() {
        double numerator_total_upl = sumAmount();
        double denominator_cost = sumMktValue();
        // Despite the variable names, the first holds total cost and the second total market
        // value: cost 1000 and value 1100 give (1100 − 1000) / 1000 × 100 = 10.0.
        double percentUnreliaze = ((denominator_cost - numerator_total_upl) / numerator_total_upl) * 100.0;
        return percentUnreliaze;
    }

    public void setUpView(){
        txtNoData = rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        unrealized_layout = rootView.findViewById(R.id.unrealized_layout);
        txtUnrealized = rootView.findViewById(R.id.unrealized);
        txtTitle = rootView.findViewById(R.id.txtUnrealized);
        listView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        unrealizedPercent = rootView.findViewById(R.id.unrealizedPercent);

        // Lets the two total labels shrink their text to fit their width.
        AutofitHelper.create(txtUnrealized);
        AutofitHelper.create(unrealizedPercent);
    }

    /**
     * Sorts a map's entries by value, ascending when order is true and descending when false, and
     * returns them in a new map that keeps that order.
     */
    private static Map<String, Double> sortByComparator(Map<String, Double> unsortMap, final boolean order) {

        List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(unsortMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            public int compare(Map.Entry<String, Double> o1,
                               Map.Entry<String, Double> o2) {
                if (order) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });
        // A LinkedHashMap keeps insertion order, so iterating it returns the sorted order.
        Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();
        for (Iterator<Map.Entry<String, Double>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<String, Double> entry = it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
    @Override
    public void onResume(){
        // Registering here and unregistering in onPause limits update handling to the time the
        // fragment is visible and active.
        bus.register(this);
        super.onResume();
    }
    @Override
    public void onPause(){
        bus.unregister(this);
        super.onPause();
    }
}
