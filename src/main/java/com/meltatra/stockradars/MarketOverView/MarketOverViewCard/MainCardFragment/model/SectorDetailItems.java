/*
 * Pairs the card title with its sector rows, each a SectorDetail holding id, name and percent
 * change; the constructor marks the item TYPE_SECTOR.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.Model.SectorDetail;
import java.util.List;

/**
 * The sector overview card: a title and the sectors.
 */
public class SectorDetailItems extends BaseDetailItem {

    private String title;
    /**
     * Null until setSectorDetailList runs; the list is held by reference.
     */
    private List<SectorDetail> sectorDetailList;

    public SectorDetailItems() {
        super(TYPE_SECTOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SectorDetail> getSectorDetailList() {
        return sectorDetailList;
    }

    public void setSectorDetailList(List<SectorDetail> sectorDetailList) {
        this.sectorDetailList = sectorDetailList;
    }
}
