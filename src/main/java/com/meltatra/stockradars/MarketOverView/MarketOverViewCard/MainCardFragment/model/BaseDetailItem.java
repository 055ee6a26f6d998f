package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

/**
 * One card of the market overview list. The type tells MainCardAdapter which card layout to use;
 * each subclass holds the data of its card.
 */
public abstract class BaseDetailItem {

    public static final int TYPE_INTRADAY = 0;
    public static final int TYPE_QUICK_MENU = 1;
    public static final int TYPE_PROMOTE_RADARS = 2;
    public static final int TYPE_PORTFOLIO = 3;
    public static final int TYPE_GAINER_LOSER = 4;
    public static final int TYPE_MOST_ACTIVE_VALUE = 5;
    public static final int TYPE_RADARS = 6;
    public static final int TYPE_TODAY_EVENT = 7;
    public static final int TYPE_UPCOMING = 8;
    public static final int TYPE_SECTOR = 9;
    public static final int TYPE_INDICES = 10;
    public static final int TYPE_INVESTOR_TYPE = 11;
    public static final int TYPE_MARKET_INDEX = 12;
    public static final int TYPE_EXCHANGE = 13;
    public static final int TYPE_COMMODITIES = 14;
    public static final int TYPE_INTEREST_RATE = 15;
    public static final int TYPE_NEWS = 16;

    private final int type;

    protected BaseDetailItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
