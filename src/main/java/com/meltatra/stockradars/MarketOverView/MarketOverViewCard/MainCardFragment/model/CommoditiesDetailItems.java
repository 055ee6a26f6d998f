/*
 * Holds the commodities card's data under the fixed type TYPE_COMMODITIES;
 * DetailConverter.createCommodities builds it and sets both fields.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.Model.CommoditieModel;
import java.util.List;

/**
 * The commodities card: a title and the commodity prices.
 */
public class CommoditiesDetailItems extends BaseDetailItem {

    private String title;
    /**
     * Null until setCommoditiesList runs; the setter keeps the caller's list itself, so changes
     * the caller makes later show in this card.
     */
    private List<CommoditieModel> commoditiesList;

    public CommoditiesDetailItems() {
        super(TYPE_COMMODITIES);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CommoditieModel> getCommoditiesList() {
        return commoditiesList;
    }

    public void setCommoditiesList(List<CommoditieModel> commoditiesList) {
        this.commoditiesList = commoditiesList;
    }
}
