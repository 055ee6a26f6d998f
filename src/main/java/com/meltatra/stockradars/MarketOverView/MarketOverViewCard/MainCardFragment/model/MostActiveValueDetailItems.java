/*
 * Holds the stock list of the most active value card; the constructor fixes the item type as
 * TYPE_MOST_ACTIVE_VALUE and the list is supplied afterwards through setStocksList.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import java.util.List;

/**
 * The most active value card, in ranking order.
 */
public class MostActiveValueDetailItems extends BaseDetailItem {

    /**
     * Null until setStocksList runs; the caller's list is stored by reference, not copied.
     */
    private List<ITStockDetail> stocksList;

    public MostActiveValueDetailItems() {
        super(TYPE_MOST_ACTIVE_VALUE);
    }

    public List<ITStockDetail> getStocksList() {
        return stocksList;
    }

    public void setStocksList(List<ITStockDetail> stocksList) {
        this.stocksList = stocksList;
    }
}
