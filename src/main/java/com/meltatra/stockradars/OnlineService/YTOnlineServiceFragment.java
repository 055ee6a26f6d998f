package com.meltatra.stockradars.OnlineService;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

/**
 * Yuanta "Yuanta Services": the broker's service pages, opened by POST with the Yuanta session id
 * and account (investor) number so the broker session goes along.
 */
public class YTOnlineServiceFragment extends BrokerSessionWebFragment {

    public YTOnlineServiceFragment() {
        // Required empty public constructor
    }

    @Override
    protected String header() {
        return "Yuanta Services";
    }

    @Override
    protected String serviceUrl() {
        return getString(R.string.yt_online_service_url);
    }

    @Override
    protected String postData() {
        return "sid=" + StockRadarsAPI.INSTANCE.getUserModel().getSessionID()
                + "&accountno=" + StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber();
    }
}
