/*
 * Fills the InsightRowsFragment template. layout and title name the section, request builds the
 * call for a symbol, parseItem turns each JSON item into a CashFlowPerYear, and rowText renders
 * one line per year. stockRadarsAPI and format are inherited, so the base class must have set
 * stockRadarsAPI before request runs.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightCashFlow;

import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.QuoteV2.Insight.InsightRowsFragment;
import com.meltatra.stockradars.QuoteV2.Model.CashFlowPerYear;
import com.meltatra.stockradars.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Statement of cash flow section of the insight page: per year, the operating, investing and
 * financing cash flows and the net cash flow of the showing symbol (fundamental host,
 * /financial/cash_flow/<symbol>/<years>, keys I_YEAR, R_OPERATING_CASH_FLOW,
 * R_INVESTING_CASH_FLOW, R_FINANCING_CASH_FLOW, R_NET_CASH_FLOW).
 */
public class InsightCashflowFragment extends InsightRowsFragment<CashFlowPerYear> {

    /**
     * The number of years asked for. It only goes into the URL path, so the server decides how
     * many items come back.
     */
    private static final int YEARS = 5;

    public InsightCashflowFragment() {
    }

    @Override
    protected int layout() {
        return R.layout.fragment_insight_cashflow;
    }

    @Override
    protected String title() {
        return "Statement of Cash Flow";
    }

    @Override
    protected Observable<ResponseBody> request(String symbol) {
        String url = stockRadarsAPI.urlFundamental() + "/financial/cash_flow/" + symbol + "/" + YEARS;
        // User agent, user id and token are read from the user model at call time, so a change of
        // login applies to the next request.
        return HttpManager.getInstance().getServices().requestCompanyProfileCashFlow(url,
                stockRadarsAPI.getUserAgent(), stockRadarsAPI.getUserModel().getUser_id(), stockRadarsAPI.getUserModel().getToken());
    }

    @Override
    protected CashFlowPerYear parseItem(JSONObject item) throws JSONException {
        CashFlowPerYear cashFlow = new CashFlowPerYear();
        // getString throws JSONException when a key is missing or null, and that goes to the
        // caller through the throws clause.
        cashFlow.setYear(item.getString("I_YEAR"));
        // Thousands separators are stripped so format receives plain digits, for example "1,234.5"
        // becomes "1234.5". The year is kept as sent.
        cashFlow.setOperating(item.getString("R_OPERATING_CASH_FLOW").replace(",", ""));
        cashFlow.setInvesting(item.getString("R_INVESTING_CASH_FLOW").replace(",", ""));
        cashFlow.setFinancing(item.getString("R_FINANCING_CASH_FLOW").replace(",", ""));
        cashFlow.setNetting(item.getString("R_NET_CASH_FLOW").replace(",", ""));
        return cashFlow;
    }

    @Override
    protected String rowText(CashFlowPerYear cashFlow) {
        // Labels are separated by two spaces, and each value goes through the inherited format.
        return cashFlow.getYear()
                + "  Operating " + format(cashFlow.getOperating())
                + "  Investing " + format(cashFlow.getInvesting())
                + "  Financing " + format(cashFlow.getFinancing())
                + "  Net " + format(cashFlow.getNetting());
    }
}
