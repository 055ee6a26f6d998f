/*
 * The quarterly results section supplies the request, the parser and the row text to
 * InsightRowsFragment. The request asks the fundamental host for QUARTERS quarters. Each item is
 * turned into a QuarterFinancial with commas removed from its numbers, and each row shows the four
 * values through format.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightQuarter;

import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.QuoteV2.Insight.InsightRowsFragment;
import com.meltatra.stockradars.QuoteV2.Model.QuarterFinancial;
import com.meltatra.stockradars.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Quarterly results section of the insight page: per quarter, revenue, net profit, total
 * liabilities and equity of the showing symbol (fundamental host,
 * /financial/quarter/<symbol>/<quarters>, keys I_YEAR, I_QUARTER, R_REVENUE, R_NET_INCOME,
 * R_TOTAL_LIABILITIES, R_SHAREHOLDERS_EQUITY).
 */
public class InsightQuarterFragment extends InsightRowsFragment<QuarterFinancial> {

    /**
     * Sent as the last path segment, so the server is asked for four quarters.
     */
    private static final int QUARTERS = 4;

    public InsightQuarterFragment() {
    }

    @Override
    protected int layout() {
        return R.layout.fragment_insight_quarter;
    }

    @Override
    protected String title() {
        return "Quarterly Results";
    }

    @Override
    protected Observable<ResponseBody> request(String symbol) {
        // For symbol ABC this builds "<fundamental host>/financial/quarter/ABC/4"; the user id and
        // token of the signed-in user go with the request.
        String url = stockRadarsAPI.urlFundamental() + "/financial/quarter/" + symbol + "/" + QUARTERS;
        return HttpManager.getInstance().getServices().requestCompanyProfileQuarter(url,
                stockRadarsAPI.getUserAgent(), stockRadarsAPI.getUserModel().getUser_id(), stockRadarsAPI.getUserModel().getToken());
    }

    @Override
    protected QuarterFinancial parseItem(JSONObject item) throws JSONException {
        // getString throws JSONException on a missing key, which ends the base class's parse loop
        // at this item.
        QuarterFinancial quarter = new QuarterFinancial();
        // Shown as "Q1/2024".
        quarter.setYear("Q" + item.getString("I_QUARTER") + "/" + item.getString("I_YEAR"));
        // Commas are removed before formatting, so "1,234.50" is stored as "1234.50"; a JSON null
        // arrives from getString as the text "null".
        quarter.setRevenue(item.getString("R_REVENUE").replace(",", ""));
        quarter.setProfit(item.getString("R_NET_INCOME").replace(",", ""));
        quarter.setDept(item.getString("R_TOTAL_LIABILITIES").replace(",", ""));
        quarter.setEquity(item.getString("R_SHAREHOLDERS_EQUITY").replace(",", ""));
        return quarter;
    }

    @Override
    protected String rowText(QuarterFinancial quarter) {
        // format shows "N/A" for null or the text "null", so a quarter with a missing value still
        // gets a row.
        return quarter.getYear()
                + "  Revenue " + format(quarter.getRevenue())
                + "  Net profit " + format(quarter.getProfit())
                + "  Liabilities " + format(quarter.getDept())
                + "  Equity " + format(quarter.getEquity());
    }
}
