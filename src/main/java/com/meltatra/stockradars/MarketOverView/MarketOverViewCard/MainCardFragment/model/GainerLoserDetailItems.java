/*
 * Holds the gainer/loser card's rows under TYPE_GAINER_LOSER.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.Model.StockGainerLoser;
import java.util.List;

/**
 * The top gainer / top loser card, one row per pair.
 */
public class GainerLoserDetailItems extends BaseDetailItem {

    /**
     * Null after the bare constructor; DetailConverter sets an empty list, and setGainerLosers
     * swaps in the caller's list as is.
     */
    private List<StockGainerLoser> gainerLosers;

    public GainerLoserDetailItems() {
        super(TYPE_GAINER_LOSER);
    }

    public List<StockGainerLoser> getGainerLosers() {
        return gainerLosers;
    }

    public void setGainerLosers(List<StockGainerLoser> gainerLosers) {
        this.gainerLosers = gainerLosers;
    }
}
