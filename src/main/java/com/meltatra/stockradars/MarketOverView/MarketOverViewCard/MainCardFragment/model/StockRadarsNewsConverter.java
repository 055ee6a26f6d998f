/*
 * Wraps a news list in a NewsDetailItems through one static call, so callers get a card already
 * typed TYPE_NEWS.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.StockRadarsApi.model.News;

import java.util.List;

/**
 * Builds the StockRadars news card.
 */
public class StockRadarsNewsConverter {

    /**
     * The list is passed through as is; null or empty input gives a card holding that same value.
     */
    public static NewsDetailItems createStockRadarsNewsDetail(List<News> newsList) {
        NewsDetailItems item = new NewsDetailItems();
        item.setNewsList(newsList);
        return item;
    }
}
