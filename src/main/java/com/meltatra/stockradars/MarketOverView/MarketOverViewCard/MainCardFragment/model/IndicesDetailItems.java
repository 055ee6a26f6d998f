package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex;
import java.util.List;

/**
 * The world indices card: a title (replaced by the data's last update) and the indices.
 */
public class IndicesDetailItems extends BaseDetailItem {

    private String title;
    private List<WorldIndex> indicesList;

    public IndicesDetailItems() {
        super(TYPE_INDICES);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<WorldIndex> getIndicesList() {
        return indicesList;
    }

    public void setIndicesList(List<WorldIndex> indicesList) {
        this.indicesList = indicesList;
    }
}
