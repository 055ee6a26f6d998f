/*
 * Supplies the two pages of the surname profile pager: position 0 builds a new SurNameProfileOne,
 * and every other position builds a new SurNameProfileTwo.
 */
package com.meltatra.stockradars.TopShareholders.Profile.SurName;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Profile pager of SurNameActivity: the group summary, then its members.
 */
public class SurNameProfilePagerAdapter extends FragmentStatePagerAdapter {

    public SurNameProfilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SurNameProfileOne();
        }
        return new SurNameProfileTwo();
    }

    @Override
    public int getCount() {
        // Must stay 2, since getItem maps every position above 0 to the members page.
        return 2;
    }
}
