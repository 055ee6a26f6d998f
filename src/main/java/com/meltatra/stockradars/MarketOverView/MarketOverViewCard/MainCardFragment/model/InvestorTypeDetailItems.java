package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.QuoteV2.Model.TimeLine;

/**
 * The investor type card: a title and the day's buy/sell values by investor group.
 */
public class InvestorTypeDetailItems extends BaseDetailItem {

    private String title;
    private TimeLine timelineData;

    public InvestorTypeDetailItems() {
        super(TYPE_INVESTOR_TYPE);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TimeLine getTimelineData() {
        return timelineData;
    }

    public void setTimelineData(TimeLine timelineData) {
        this.timelineData = timelineData;
    }
}
