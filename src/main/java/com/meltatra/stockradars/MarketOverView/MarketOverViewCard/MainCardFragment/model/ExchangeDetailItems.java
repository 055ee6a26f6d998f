/*
 * Holds the exchange rate card's data under the fixed type TYPE_EXCHANGE;
 * DetailConverter.createExchangeDetail builds it and sets the title and currency list.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.StockRadarsApi.model.Currency;
import java.util.List;

/**
 * The exchange rate card: a title and the currencies.
 */
public class ExchangeDetailItems extends BaseDetailItem {

    private String title;
    /**
     * Null until setCurrencyList runs; the caller's list is kept, not copied.
     */
    private List<Currency> currencyList;

    public ExchangeDetailItems() {
        super(TYPE_EXCHANGE);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Currency> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<Currency> currencyList) {
        this.currencyList = currencyList;
    }
}
