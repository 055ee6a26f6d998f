/*
 * Pairs a title with the radar categories for one card; the constructor sets TYPE_RADARS and both
 * fields stay null until their setters run.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.StockRadarsApi.model.Category;
import java.util.List;

/**
 * The radars card: a title and the radar categories.
 */
public class RadarsDetailItems extends BaseDetailItem {

    private String title;
    /**
     * The caller's list is kept without a copy, so later edits to it reach the card.
     */
    private List<Category> radarList;

    public RadarsDetailItems() {
        super(TYPE_RADARS);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Category> getRadarList() {
        return radarList;
    }

    public void setRadarList(List<Category> radarList) {
        this.radarList = radarList;
    }
}
