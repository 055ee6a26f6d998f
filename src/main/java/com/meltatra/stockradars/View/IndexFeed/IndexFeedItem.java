package com.meltatra.stockradars.View.IndexFeed;

/**
 * One page of the news-feed strip: its id, icon, name, detail text and type. Type 0 is a market
 * index page named by the market ("SET"); any other type is a feed page named by its feed
 * ("Ticker").
 */
public class IndexFeedItem {

    private int id;
    private String icon;
    private String name;
    private String detail;
    private int type;

    public IndexFeedItem(int id, String icon, String name, String detail, int type) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.detail = detail;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
