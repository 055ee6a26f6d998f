/*
 * Holds one ITEquityMarket per index shown on the market index card, each in its own field with a
 * getter and setter instead of a list or map. The nine fields match, in order, the index names
 * DetailConverter gives the intraday card, so adding an index means a new field and accessor pair
 * here as well as a new name there. DetailConverter.createMarketIndexDetail returns the card with
 * all fields null, and each setter replaces one field alone.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;

/**
 * The market index card: one row per index; an index not yet reported stays null.
 */
public class MarketIndexDetailItems extends BaseDetailItem {

    private ITEquityMarket marketSET;
    private ITEquityMarket marketSET50;
    private ITEquityMarket marketSET100;
    /**
     * Holds the sSET index; the lower-case s after "market" is part of that index name, so the
     * field and its accessors read marketsSET.
     */
    private ITEquityMarket marketsSET;
    private ITEquityMarket marketSETHD;
    private ITEquityMarket marketSETCLMV;
    private ITEquityMarket marketSETTHSI;
    private ITEquityMarket marketSETWB;
    private ITEquityMarket marketMAI;

    public MarketIndexDetailItems() {
        super(TYPE_MARKET_INDEX);
    }

    public ITEquityMarket getMarketSET() {
        return marketSET;
    }

    /**
     * Every setter, this one included, accepts null and overwrites without comparing, so a later
     * report simply replaces the earlier one.
     */
    public void setMarketSET(ITEquityMarket marketSET) {
        this.marketSET = marketSET;
    }

    public ITEquityMarket getMarketSET50() {
        return marketSET50;
    }

    public void setMarketSET50(ITEquityMarket marketSET50) {
        this.marketSET50 = marketSET50;
    }

    public ITEquityMarket getMarketSET100() {
        return marketSET100;
    }

    public void setMarketSET100(ITEquityMarket marketSET100) {
        this.marketSET100 = marketSET100;
    }

    public ITEquityMarket getMarketsSET() {
        return marketsSET;
    }

    public void setMarketsSET(ITEquityMarket marketsSET) {
        this.marketsSET = marketsSET;
    }

    public ITEquityMarket getMarketSETHD() {
        return marketSETHD;
    }

    public void setMarketSETHD(ITEquityMarket marketSETHD) {
        this.marketSETHD = marketSETHD;
    }

    public ITEquityMarket getMarketSETCLMV() {
        return marketSETCLMV;
    }

    public void setMarketSETCLMV(ITEquityMarket marketSETCLMV) {
        this.marketSETCLMV = marketSETCLMV;
    }

    public ITEquityMarket getMarketSETTHSI() {
        return marketSETTHSI;
    }

    public void setMarketSETTHSI(ITEquityMarket marketSETTHSI) {
        this.marketSETTHSI = marketSETTHSI;
    }

    public ITEquityMarket getMarketSETWB() {
        return marketSETWB;
    }

    public void setMarketSETWB(ITEquityMarket marketSETWB) {
        this.marketSETWB = marketSETWB;
    }

    public ITEquityMarket getMarketMAI() {
        return marketMAI;
    }

    public void setMarketMAI(ITEquityMarket marketMAI) {
        this.marketMAI = marketMAI;
    }
}
