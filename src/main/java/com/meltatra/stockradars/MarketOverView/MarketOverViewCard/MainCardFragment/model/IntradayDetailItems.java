package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The intraday card: one chart per index in indexName. marketList holds the markets in the same
 * order; the maps hold each market's chart points, prior line and volume bars keyed by market
 * name, and timeSeries the "HH:MM" label of each x position.
 */
public class IntradayDetailItems extends BaseDetailItem {

    private List<String> indexName = new ArrayList<>();
    private HashMap<String, List<Entry>> valuesMap = new HashMap<>();
    private HashMap<String, List<Entry>> priorMap = new HashMap<>();
    private HashMap<String, ArrayList<BarEntry>> volumesMap = new HashMap<>();
    private List<String> timeSeries = new ArrayList<>();
    private List<ITEquityMarket> marketList = new ArrayList<>();

    public IntradayDetailItems() {
        super(TYPE_INTRADAY);
    }

    public List<String> getIndexName() {
        return indexName;
    }

    public void setIndexName(List<String> indexName) {
        this.indexName = indexName;
    }

    public HashMap<String, List<Entry>> getValuesMap() {
        return valuesMap;
    }

    public HashMap<String, List<Entry>> getPriorMap() {
        return priorMap;
    }

    public HashMap<String, ArrayList<BarEntry>> getVolumesMap() {
        return volumesMap;
    }

    public List<String> getTimeSeries() {
        return timeSeries;
    }

    public void setTimeSeries(List<String> timeSeries) {
        this.timeSeries = timeSeries;
    }

    public List<ITEquityMarket> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<ITEquityMarket> marketList) {
        this.marketList = marketList;
    }
}
