package com.meltatra.stockradars.OnlineService;

import android.net.Uri;

import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

/**
 * Znet "Online Services": the broker's service pages, opened on the Znet host by POST with the
 * session id and investor number (the same form the Znet research and report pages take), so the
 * broker session goes along.
 */
public class ZNetOnlineServiceFragment extends BrokerSessionWebFragment {

    private static final String PATH_ONLINE_SERVICE = "/OnlineService_IOS/index.aspx";

    public ZNetOnlineServiceFragment() {
        // Required empty public constructor
    }

    @Override
    protected String header() {
        return "Online Services";
    }

    @Override
    protected String serviceUrl() {
        Uri znet = Uri.parse(ConfigByBuildVariants.getBrokerZnetUrl());
        return znet.getScheme() + "://" + znet.getAuthority() + PATH_ONLINE_SERVICE;
    }

    @Override
    protected String postData() {
        return "ssid=" + StockRadarsAPI.INSTANCE.getUserModel().getSessionID()
                + "&login=" + StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber();
    }
}
