package com.meltatra.stockradars.QuoteV2.Insight.InsightQuarter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Model.QuarterFinancial;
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
 * Quarterly results section of the insight page: per quarter, revenue, net profit, total
 * liabilities and equity of the showing symbol (fundamental host,
 * /financial/quarter/<symbol>/<quarters>, keys I_YEAR, I_QUARTER, R_REVENUE, R_NET_INCOME,
 * R_TOTAL_LIABILITIES, R_SHAREHOLDERS_EQUITY).
 */
public class InsightQuarterFragment extends Fragment {

    private static final int QUARTERS = 4;

    StockRadarsAPI stockRadarsAPI;
    LinearLayout rowsLayout;
    TextView txtNoData;
    private Disposable disposable;
    private List<QuarterFinancial> quarterList = new ArrayList<>();

    public InsightQuarterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insight_quarter, container, false);
        ((TextView) view.findViewById(R.id.txtInsightTitle)).setText("Quarterly Results");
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
        if (quarterList.isEmpty()) {
            callQuarter(symbol);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RxUtil.dispose(disposable);
    }

    private void callQuarter(String symbol) {
        String url = stockRadarsAPI.urlFundamental() + "/financial/quarter/" + symbol + "/" + QUARTERS;
        RxUtil.dispose(disposable);
        disposable = HttpManager.getInstance().getServices().requestCompanyProfileQuarter(url,
                stockRadarsAPI.getUserAgent(), stockRadarsAPI.getUserModel().getUser_id(), stockRadarsAPI.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    quarterList = parseJson(responseBody.string());
                    showRows();
                }, throwable -> {
                    Timber.e(throwable.getLocalizedMessage());
                    showNoData();
                });
    }

    private List<QuarterFinancial> parseJson(String json) {
        List<QuarterFinancial> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                QuarterFinancial quarter = new QuarterFinancial();
                // Shown as "Q1/2024".
                quarter.setYear("Q" + item.getString("I_QUARTER") + "/" + item.getString("I_YEAR"));
                quarter.setRevenue(item.getString("R_REVENUE").replace(",", ""));
                quarter.setProfit(item.getString("R_NET_INCOME").replace(",", ""));
                quarter.setDept(item.getString("R_TOTAL_LIABILITIES").replace(",", ""));
                quarter.setEquity(item.getString("R_SHAREHOLDERS_EQUITY").replace(",", ""));
                list.add(quarter);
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
        if (quarterList.isEmpty()) {
            showNoData();
            return;
        }
        txtNoData.setVisibility(View.GONE);
        for (QuarterFinancial quarter : quarterList) {
            TextView row = new TextView(getContext());
            row.setText(quarter.getYear()
                    + "  Revenue " + format(quarter.getRevenue())
                    + "  Net profit " + format(quarter.getProfit())
                    + "  Liabilities " + format(quarter.getDept())
                    + "  Equity " + format(quarter.getEquity()));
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
