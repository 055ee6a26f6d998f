/*
 * Supplies the tutorial pager's pages as TutorialPagerFragment instances chosen by position. The
 * page count is 5 unless the two-argument constructor sets it.
 */
package com.meltatra.stockradars.Tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TutorialPageAdapter extends FragmentPagerAdapter {

    /**
     * The value returned by getCount; the one-argument constructor keeps the default of 5.
     */
    private  int NUM_ITEMS = 5;
    public TutorialPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    public TutorialPageAdapter(FragmentManager fragmentManager, int pageSize) {
        super(fragmentManager);
        NUM_ITEMS = pageSize;
    }

    @Override
    public int getCount() {
        return  NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 each get a new fragment built with their own index, and any other
        // position gets null, so only counts up to 5 have a fragment for every page.
        if (position == 0)
            return TutorialPagerFragment.newInstance(position);
        else if (position == 1)
            return TutorialPagerFragment.newInstance(position);
        else if (position == 2)
            return TutorialPagerFragment.newInstance(position);
        else if (position == 3)
            return TutorialPagerFragment.newInstance(position);
        else if (position == 4)
            return TutorialPagerFragment.newInstance(position);
        else
            return null;
    }
}
