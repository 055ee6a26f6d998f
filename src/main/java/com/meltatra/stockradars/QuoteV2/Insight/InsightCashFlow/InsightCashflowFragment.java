package com.meltatra.stockradars.QuoteV2.Insight.InsightCashFlow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Model.CashFlowPerYear;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.util.RxUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Statement of cash flow section of the insight page: per year, the operating, investing and
 * financing cash flows and the net cash flow of the showing symbol (fundamental host,
 * /financial/cash_flow/<symbol>/<years>, keys I_YEAR, R_OPERATING_CASH_FLOW,
 * R_INVESTING_CASH_FLOW, R_FINANCING_CASH_FLOW, R_NET_CASH_FLOW).
 */
public class InsightCashflowFragment extends Fragment {

    private static final int YEARS = 5;

    StockRadarsAPI stockRadarsAPI;
    LinearLayout rowsLayout;
    TextView txtNoData;
    private Disposable disposable;
    private List<CashFlowPerYear> cashFlowList = new ArrayList<>();

    public InsightCashflowFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insight_cashflow, container, false);
        ((TextView) view.findViewById(R.id.txtInsightTitle)).setText("Statement of Cash Flow");
        rowsLayout = (LinearLayout) view.findViewById(R.id.insight_rows);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String symbol = stockRadarsAPI.getIsShowingSymbol();
        if (!stockRadarsAPI.CheckStock(symbol)) {
            showNoData();
            return;
        }
        // Loaded once; returning to the page keeps the rows.
        if (cashFlowList.isEmpty()) {
            callCashFlow(symbol);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RxUtil.dispose(disposable);
    }

    private void callCashFlow(String symbol) {
        String url = stockRadarsAPI.urlFundamental() + "/financial/cash_flow/" + symbol + "/" + YEARS;
        RxUtil.dispose(disposable);
        disposable = HttpManager.getInstance().getServices().requestCompanyProfileCashFlow(url,
                stockRadarsAPI.getUserAgent(), stockRadarsAPI.getUserModel().getUser_id(), stockRadarsAPI.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    cashFlowList = parseJson(responseBody.string());
                    showRows();
                }, throwable -> {
                    Timber.e(throwable.getLocalizedMessage());
                    showNoData();
                });
    }

    private List<CashFlowPerYear> parseJson(String json) {
        List<CashFlowPerYear> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                CashFlowPerYear cashFlow = new CashFlowPerYear();
                cashFlow.setYear(item.getString("I_YEAR"));
                cashFlow.setOperating(item.getString("R_OPERATING_CASH_FLOW").replace(",", ""));
                cashFlow.setInvesting(item.getString("R_INVESTING_CASH_FLOW").replace(",", ""));
                cashFlow.setFinancing(item.getString("R_FINANCING_CASH_FLOW").replace(",", ""));
                cashFlow.setNetting(item.getString("R_NET_CASH_FLOW").replace(",", ""));
                list.add(cashFlow);
            }
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
        }
        return list;
    }

    private void showRows() {
        if (rowsLayout == null) {
            return;
        }
        rowsLayout.removeAllViews();
        if (cashFlowList.isEmpty()) {
            showNoData();
            return;
        }
        txtNoData.setVisibility(View.GONE);
        for (CashFlowPerYear cashFlow : cashFlowList) {
            TextView row = new TextView(getContext());
            row.setText(cashFlow.getYear()
                    + "  Operating " + format(cashFlow.getOperating())
                    + "  Investing " + format(cashFlow.getInvesting())
                    + "  Financing " + format(cashFlow.getFinancing())
                    + "  Net " + format(cashFlow.getNetting()));
            rowsLayout.addView(row);
        }
    }

    private String format(String value) {
        if (value == null || value.equals("null")) {
            return "N/A";
        }
        return Util.formatPriceWithMillionFormat(value);
    }

    private void showNoData() {
        if (txtNoData != null) {
            txtNoData.setVisibility(View.VISIBLE);
        }
    }
}
