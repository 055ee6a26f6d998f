/*
 * Holds the today events card: a title plus TimeLine entries, with TYPE_TODAY_EVENT set by the
 * constructor; it has the same shape as UpComingDetailItems and differs only in item type and
 * field names.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import java.util.List;

/**
 * The today events card: a title and the events.
 */
public class TodayEventDetailItems extends BaseDetailItem {

    private String title;
    /**
     * Null until setTodayEventList runs; stored without copying.
     */
    private List<TimeLine> todayEventList;

    public TodayEventDetailItems() {
        super(TYPE_TODAY_EVENT);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TimeLine> getTodayEventList() {
        return todayEventList;
    }

    public void setTodayEventList(List<TimeLine> todayEventList) {
        this.todayEventList = todayEventList;
    }
}
