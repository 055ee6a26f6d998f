/*
 * Holds the interest rate card's data under TYPE_INTEREST_RATE; it mirrors CommoditiesDetailItems
 * field for field, so only the type tells the two cards apart.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.Model.CommoditieModel;
import java.util.List;

/**
 * The interest rate card: a title and the rates, in the commodities' shape.
 */
public class InterestRateDetailItems extends BaseDetailItem {

    private String title;
    /**
     * The rates use CommoditieModel; the field stays null until setCommoditiesList, which keeps
     * the caller's list.
     */
    private List<CommoditieModel> commoditiesList;

    public InterestRateDetailItems() {
        super(TYPE_INTEREST_RATE);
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
