/*
 * Holds the week's events card: a title plus TimeLine entries, typed TYPE_UPCOMING by the
 * constructor; only the type and field names separate it from TodayEventDetailItems.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import java.util.List;

/**
 * The events of this week card: a title and the events.
 */
public class UpComingDetailItems extends BaseDetailItem {

    private String title;
    /**
     * Null until setTimeLineList runs; the caller's list is stored by reference.
     */
    private List<TimeLine> timeLineList;

    public UpComingDetailItems() {
        super(TYPE_UPCOMING);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TimeLine> getTimeLineList() {
        return timeLineList;
    }

    public void setTimeLineList(List<TimeLine> timeLineList) {
        this.timeLineList = timeLineList;
    }
}
