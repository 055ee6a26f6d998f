package com.meltatra.stockradars.TopShareholders.Profile.Shareholder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;

/**
 * Profile pager of ShareHolderActivity: the summary page, and the info page when the profile has
 * info text (the activity binds the indicator only then).
 */
public class ShareholderProfilePagerAdapter extends FragmentStatePagerAdapter {

    public ShareholderProfilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return ShareholderProfilePage.newInstance(position);
    }

    @Override
    public int getCount() {
        return ShareHolderActivity.getShareholderProfile().getInfo().equals("") ? 1 : 2;
    }
}
