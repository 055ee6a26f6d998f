package com.meltatra.stockradars.StockRadarsApi.Znet;

import java.util.ArrayList;

/**
 * The broker's service settings, kept as JSON in the preference "znetconfig" and read with Gson
 * (keys are the field names): the SOAP trading service URL, the trading-summary service URL, and
 * the research and report pages as label/URL pairs (label at even, URL at odd positions).
 */
public class ZnetConfig {
    private String webService;
    private String wsIOS;
    private ArrayList<String> research;
    private ArrayList<String> report;

    public String getWebService() {
        return webService;
    }

    public void setWebService(String webService) {
        this.webService = webService;
    }

    public String getWsIOS() {
        return wsIOS;
    }

    public void setWsIOS(String wsIOS) {
        this.wsIOS = wsIOS;
    }

    public ArrayList<String> getResearch() {
        return research;
    }

    public void setResearch(ArrayList<String> research) {
        this.research = research;
    }

    public ArrayList<String> getReport() {
        return report;
    }

    public void setReport(ArrayList<String> report) {
        this.report = report;
    }
}
