/*
 * A three-page FragmentPagerAdapter in which position 0 builds a market index fragment and every
 * other position builds a news fragment, each created with two empty strings. It also listens for
 * page changes and records the last selected page and whether the newest selection was at or past
 * it.
 */
package com.meltatra.stockradars.View.IndexFeed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IndexFeedAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private int  ITEM_COUNT = 3;
    Context context;
    private FragmentManager fm;

    public IndexFeedAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return MarketIndexFeedFragment.newInstance("", "");
        } else {
            return NewsIndexFeedFragment.newInstance("", "");
        }

    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }

    /**
     * Field initializers run in declaration order, so ITEM_COUNT is already 3 here and lastPage
     * starts at 2, the final page.
     */
    private int lastPage = ITEM_COUNT - 1;
    private boolean swipedLeft = false;

    @Override
    public void onPageSelected(int position) {
        // Selecting the same or a higher index than before sets swipedLeft, and a lower one clears
        // it. For example, going from 0 to 1 gives true and going from 1 to 0 gives false.
        if (lastPage <= position) {
            swipedLeft = true;
        } else if (lastPage > position) {
            swipedLeft = false;
        }

        lastPage = position;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset >= 0.0f) {
            int s;
            if (positionOffset < 1.0f) {
                s = -1;
            } else if (positionOffset == 1.0f) {
                s = 0;
            } else {
                s = 1;
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {


    }
}
