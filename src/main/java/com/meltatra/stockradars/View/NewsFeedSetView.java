package com.meltatra.stockradars.View;

/**
 * Holds the listener contract of the news-feed strip (IndexFeedFragment): the screens that host
 * the strip implement NewsFeedSetViewInterface to hear a tap on its icon.
 */
public class NewsFeedSetView {

    public interface NewsFeedSetViewInterface {
        void onIconClick();
    }
}
