package com.meltatra.stockradars.View.IndexFeed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the news-feed strip. The items repeat LOOPS times, so the strip's one-page-a-tick
 * advance keeps cycling through them; position p shows item p % size. A type 0 item is a market
 * index page, any other type a feed page.
 */
public class CircularIndexFeedAdapter extends FragmentStatePagerAdapter {

    private static final int LOOPS = 100;

    private ArrayList<IndexFeedItem> itemList;
    private Context context;

    public CircularIndexFeedAdapter(FragmentManager fm, ArrayList<IndexFeedItem> itemList, Context context) {
        // Only the page on screen is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        IndexFeedItem item = itemList.get(position % itemList.size());
        if (item.getType() == 0) {
            return MarketIndexFeedFragment.newInstance(item.getName(), "");
        } else {
            return NewsIndexFeedFragment.newInstance(item.getName(), "");
        }
    }

    @Override
    public int getCount() {
        // A single page does not repeat.
        if (itemList.size() <= 1) {
            return itemList.size();
        }
        return itemList.size() * LOOPS;
    }
}
