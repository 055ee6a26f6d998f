/*
 * Supplies the two pages of the surname portfolio pager: position 0 is a ProfilePortfolioFragment
 * in surname mode, and any later position is a ProfileActivityFragment created with 1.
 */
package com.meltatra.stockradars.TopShareholders.Profile.SurName;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meltatra.stockradars.TopShareholders.Profile.ProfileActivityFragment;
import com.meltatra.stockradars.TopShareholders.Profile.ProfilePortfolioFragment;

/**
 * Portfolio pager of a surname group: the group's portfolio and its members' activity.
 */
public class SurNameProfilePortfolioAdapter extends FragmentStatePagerAdapter {

    public SurNameProfilePortfolioAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return ProfilePortfolioFragment.newInstance(ProfilePortfolioFragment.MODE_SURNAME);
        }
        // Every position other than 0 lands here, so getCount alone keeps the pager to these two
        // pages.
        return ProfileActivityFragment.newInstance(1);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
