/*
 * Shows portfolio totals: cost, market value, unrealized gain with its percentage, and realized
 * gain, each coloured green, red or white by its sign. serveData reads the portfolio list from the
 * shared StockRadarsAPI instance, builds a stock-detail list parallel to it and calls
 * setPortfolioTotal, which runs the sum helpers. Each helper picks its per-holding figure by
 * broker flags (a "yuanta" broker name, Util.isWhiteLabelKimeng, Util.isBroker) and falls back to
 * last price and volume otherwise. An empty list or a failed update event shows the no-data text
 * instead.
 */
package com.meltatra.stockradars.Portfolio.SummaryView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PortfolioTotalViewFragment extends Fragment {
    View rootView;
    LinearLayout port_total_layout;
    TextView txtAmount,txtTotal, txtMktVal, txtUnrealized, realized,txtNoData;
    ArrayList<Portfolio> portList;
    ArrayList<ITStockDetail> stockList;
    StockRadarsAPI stockRadarsAPI;
    /**
     * setPortfolioTotal sets this before checkUnrealizedColor reads it for the percent text.
     */
    double percentUnrealized;
    /**
     * These hold colour resource ids, not colour values; ContextCompat.getColor resolves them each
     * time they are used.
     */
    int redColor, greencolor, whiteColor;
    private static final String ARG_PARAM1 = "param1";
    private int mIndex;
    private EventBus bus = EventBus.getDefault();

    /**
     * Stores index in the arguments under ARG_PARAM1, and onCreate reads it back into mIndex.
     */
    public static PortfolioTotalViewFragment newInstance(int index) {
        PortfolioTotalViewFragment fragment = new PortfolioTotalViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, index);
        fragment.setArguments(args);
        return fragment;
    }


    public PortfolioTotalViewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_PARAM1);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_detail_view, container, false);
        redColor = R.color.red1;
        greencolor = R.color.green1;
        whiteColor = R.color.white;
        // Views must be bound before serveData, because setPortfolioTotal writes into them.
        setUpView();
        serveData();
        return rootView;
    }

    public void setUpView() {
        port_total_layout = (LinearLayout) rootView.findViewById(R.id.port_total_layout);
        txtAmount = (TextView) rootView.findViewById(R.id.amount);
        txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
        txtMktVal = (TextView) rootView.findViewById(R.id.mktVal);
        txtUnrealized = (TextView) rootView.findViewById(R.id.unrealized);
        txtNoData = (TextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        realized = (TextView) rootView.findViewById(R.id.realized);
    }

    private void serveData() {
        portList = StockRadarsAPI.INSTANCE.getPortfolioList();
        getStockListFromPortfolio();
        setPortfolioTotal();
    }

    /**
     * Runs on the main thread through EventBus; a false status hides the totals rather than
     * recomputing them.
     */
    public void onEventMainThread(MessagePortfolioUpdate evt) {
        if (evt.getStatus()) {
            serveData();
        } else {
            port_total_layout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves stockList empty when portList is null; otherwise entry i is the stock detail for
     * holding i.
     */
    private void getStockListFromPortfolio() {
        stockList = new ArrayList<ITStockDetail>();
        if (portList!=null) {
            for (int i = 0; i < portList.size(); i++) {
                ITStockDetail stock;
                stock = stockRadarsAPI.getStockBySymbol(portList.get(i).getSymbol());
                stockList.add(stock);
            }
        }

    }

    /**
     * The percent is computed before the size check and stored in a field, because
     * checkUnrealizedColor reads it from there.
     */
    public void setPortfolioTotal() {
        double percentUnrealized = sumPercentUnrealized();
        this.percentUnrealized = percentUnrealized;
        if (portList.size()>0) {
            txtNoData.setVisibility(View.GONE);
            port_total_layout.setVisibility(View.VISIBLE);
            double unrealized = this.sumUpl();
            double realizedProfit = this.sumRealized();
            txtAmount.setText("" + UtilFormater.formatValueNotMillion(sumAmount()));
            txtMktVal.setText("" + UtilFormater.formatValueNotMillion(sumMktValue()));
            String positive = "";
            // Only a strictly positive realized value gets a "+" prefix; zero and negative values
            // get none.
            if (realizedProfit > 0) positive = "+";
            realized.setText(positive + UtilFormater.formatValueNotMillion(realizedProfit));
            checkUnrealizedColor(unrealized);
            checkRealizedColor(realizedProfit);
        } else { //portList.size() == 0
            port_total_layout.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, an unrealized gain of 5,000 at 5 percent shows "+" before both formatted
     * numbers in green; a zero gain always shows "(0.00%)" in white, whatever percent is stored.
     */
    private void checkUnrealizedColor(double unrealizedProfit) {
        if (unrealizedProfit > 0) {
            txtUnrealized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), greencolor));
            txtUnrealized.setText("+" +UtilFormater.formatValueNotMillion(unrealizedProfit) + " (+" + UtilFormater.formatValueNotMillion(percentUnrealized) + "%)");

        } else if (unrealizedProfit < 0) {
            txtUnrealized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), redColor));
            txtUnrealized.setText(UtilFormater.formatValueNotMillion(unrealizedProfit)+ " (" + UtilFormater.formatValueNotMillion(percentUnrealized) + "%)");
        } else {
            txtUnrealized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), whiteColor));
            txtUnrealized.setText(UtilFormater.formatValueNotMillion(unrealizedProfit) + " (0.00%)");
        }
    }

    /**
     * Cost per holding is getTotalCost for a "yuanta" broker or the Kimeng white label, and
     * getCost otherwise.
     */
    private double sumAmount() {
        double sumAmount = 0;
        for (int i = 0; i < portList.size(); i++) {
            if(stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta")||Util.isWhiteLabelKimeng())
                sumAmount += portList.get(i).getTotalCost();
            else
            sumAmount += portList.get(i).getCost();
        }
        return sumAmount;
    }

    /**
     * Market value per holding is getTotalMarketValue for "yuanta", Kimeng or any broker, and
     * otherwise last price times volume, e.g. 20 × 500 = 10,000.
     */
    private double sumMktValue() {
        double sumMkt = 0;
        for (int i = 0; i < portList.size(); i++) {
            if(stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta")||Util.isWhiteLabelKimeng())
                sumMkt +=  portList.get(i).getTotalMarketValue();
            else
            sumMkt += Util.isBroker() ? portList.get(i).getTotalMarketValue() : stockList.get(i).getPrice() * portList.get(i).getVolume();
        }
        return sumMkt;
    }

    /**
     * Unrealized gain per holding: Kimeng takes total market value minus total cost, brokers use
     * getGainLoss, and otherwise it is (last price − average price) × volume, e.g. (20 − 18) × 500
     * = 1,000.
     */
    private double sumUpl() {
        double sumUpl = 0;
        for (int i = 0; i < portList.size(); i++) {
            if(Util.isWhiteLabelKimeng()) {
                sumUpl +=  portList.get(i).getTotalMarketValue() - portList.get(i).getTotalCost();
            } else {
                sumUpl += (Util.isBroker()) ? portList.get(i).getGainLoss() : ((stockList.get(i).getPrice() - portList.get(i).getAvgPrice()) * portList.get(i).getVolume());
            }
        }
        return sumUpl;
    }

    private double sumRealized() {
        double sumReal = 0;
        for (int i = 0; i < portList.size(); i++) {
            sumReal += portList.get(i).getRealProfitLoss();
        }
        return sumReal;
    }

    /**
     * Percent = (market value − cost) / cost × 100, e.g. a cost of 100,000 and a value of 110,000
     * give 10.0; a zero cost makes this double division give NaN or Infinity instead of throwing.
     */
    private double sumPercentUnrealized() {
        double TotalcostPriceVolume = sumAmount();
        // Percent Unrealized
        double percent = 0;
        percent = (((sumMktValue() - TotalcostPriceVolume) / TotalcostPriceVolume) * 100);
        return percent;
    }

    /**
     * Colours the realized text by sign, using the same green, red and white resources as the
     * unrealized text.
     */
    private void checkRealizedColor(double realizedProfit) {
        if (realizedProfit > 0) {
            realized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), greencolor));
        } else if (realizedProfit < 0) {
            realized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), redColor));
        } else {
            realized.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), whiteColor));

        }
    }

    @Override
    public void onResume() {
        // Events are received only while the fragment is resumed, between this call and onPause.
        bus.register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }
}
