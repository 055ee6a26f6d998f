/*
 * Supplies the pages of the portfolio clinic pager. getCount picks how many pages there are from
 * the Kimeng white-label and plug-in broker flags, and getItem builds a new fragment for each
 * position asked for.
 */
package com.meltatra.stockradars.Portfolio.NewPortClinic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Portfolio.GLOBLEX.PortfolioClinicFragment;
import com.meltatra.stockradars.Portfolio.NewPortJourney.PortfolioJourneyFragment;

/**
 * Pager for the portfolio clinic screen: the clinic, then (brokers and the Kimeng white label) the
 * portfolio journey.
 */
public class ClinicMainPagerAdapter extends FragmentPagerAdapter {
    private final int NUM_ITEMS_BROKER = 2;
    private final int NUM_ITEMS_KIMENG = 2;
    private final int NUM_ITEMS_NORMAL = 1;

    public ClinicMainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The Kimeng check comes first, but Kimeng and plug-in broker both give 2 pages. Everyone
        // else gets 1, so only the clinic page is reachable.
        if(Util.isWhiteLabelKimeng())
            return NUM_ITEMS_KIMENG;
        else if(Util.isPlugInBroker())
            return NUM_ITEMS_BROKER;

        return NUM_ITEMS_NORMAL;
    }

    @Override
    public Fragment getItem(int position) {
        // Both branches return the same fragments. Position 0 is the clinic and position 1 the
        // journey.
        if(Util.isWhiteLabelKimeng()) {
            if (position == 0)
                return PortfolioClinicFragment.newInstance("","");
            else if(position == 1)
                return PortfolioJourneyFragment.newInstance();
        }else{
            if (position == 0)
                return PortfolioClinicFragment.newInstance("","");
            else if(position == 1)
                return PortfolioJourneyFragment.newInstance();
        }
        // Reached only for positions other than 0 and 1, which a count of 1 or 2 never requests.
        return null;
    }
}
