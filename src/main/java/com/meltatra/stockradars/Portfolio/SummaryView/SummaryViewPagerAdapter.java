/*
 * Supplies the three summary pages of a ViewPager: totals at position 0, the market-value chart at
 * 1 and the unrealized view at 2, and it passes each page its position as an argument.
 */
package com.meltatra.stockradars.Portfolio.SummaryView;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SummaryViewPagerAdapter extends FragmentPagerAdapter {
    private int NUM_PAGE = 3;

    public SummaryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returning null hands the pager no saved adapter state.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 returns null; getCount of 3 keeps the pager from asking for
        // those positions.
        if(position == 0)
            return PortfolioTotalViewFragment.newInstance(position);
        else if(position == 1)
            return MarketValueViewFragment.newInstance(position);
        else if(position == 2)
            return UnrealizedViewFragment.newInstance(position);
        return null;
    }

    @Override
    public int getCount() {
        return NUM_PAGE;
    }

}
