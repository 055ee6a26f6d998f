/*
 * Builds the five pages of a person's portfolio pager on demand; it differs from the institution
 * pager only by the average-cost page at position 3.
 */
package com.meltatra.stockradars.TopShareholders.Profile.Shareholder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meltatra.stockradars.TopShareholders.Profile.ProfileActivityFragment;
import com.meltatra.stockradars.TopShareholders.Profile.ProfileCostFragment;
import com.meltatra.stockradars.TopShareholders.Profile.ProfileInOutFragment;
import com.meltatra.stockradars.TopShareholders.Profile.ProfilePortfolioFragment;

/**
 * Portfolio pager of a person: stocks, sectors, activity, average cost, in/out.
 */
public class ShareholderProfilePortfolioAdapter extends FragmentStatePagerAdapter {

    public ShareholderProfilePortfolioAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            // The stock and sector pages use one fragment class and differ only by mode.
            case 0: return ProfilePortfolioFragment.newInstance(ProfilePortfolioFragment.MODE_STOCK);
            case 1: return ProfilePortfolioFragment.newInstance(ProfilePortfolioFragment.MODE_SECTOR);
            case 2: return ProfileActivityFragment.newInstance(0);
            // The cost page takes position 3, which moves in/out to the default branch at position
            // 4.
            case 3: return ProfileCostFragment.newInstance(0);
            default: return ProfileInOutFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Kept at 5, so position 4 is the last page asked for.
        return 5;
    }
}
