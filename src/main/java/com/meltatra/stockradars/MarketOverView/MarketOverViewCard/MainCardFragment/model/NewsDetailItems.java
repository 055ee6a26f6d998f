/*
 * Carries the news list for the news card, tagged TYPE_NEWS by the constructor;
 * StockRadarsNewsConverter builds and fills one in a single call.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.StockRadarsApi.model.News;
import java.util.List;

/**
 * The StockRadars news card: the news pictures and their links.
 */
public class NewsDetailItems extends BaseDetailItem {

    /**
     * Stays null until setNewsList runs; the caller's list is stored as it is.
     */
    private List<News> newsList;

    public NewsDetailItems() {
        super(TYPE_NEWS);
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }
}
