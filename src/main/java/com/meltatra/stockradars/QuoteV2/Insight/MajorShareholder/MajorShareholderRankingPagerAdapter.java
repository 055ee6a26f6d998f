/*
 * The pager adapter makes one ShareholderRankingFragment per list in the model's data. The same
 * index is used for the page title, which is the book-closing date of the first holder in that
 * list. getCount is 0 when the model or its data is null. The pager asks getItem and getPageTitle
 * only for positions below that count.
 */
package com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolder;
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolderModel;

import java.util.List;

/**
 * One ranking page per book closing of the model (index 0 the newest), titled with that book
 * closing date.
 */
public class MajorShareholderRankingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * May be null; getCount then reports no pages.
     */
    private final MajorShareHolderModel majorShareHolderModel;

    public MajorShareholderRankingPagerAdapter(FragmentManager fm, MajorShareHolderModel majorShareHolderModel) {
        super(fm);
        this.majorShareHolderModel = majorShareHolderModel;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the holder list at its position.
        return ShareholderRankingFragment.newInstance(majorShareHolderModel.getData().get(position));
    }

    @Override
    public int getCount() {
        if (majorShareHolderModel == null || majorShareHolderModel.getData() == null) {
            return 0;
        }
        return majorShareHolderModel.getData().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<MajorShareHolder> period = majorShareHolderModel.getData().get(position);
        // The date comes from the first holder of the list; an empty list or a null date gives an
        // empty title.
        if (period != null && !period.isEmpty() && period.get(0).getDBOOKCLOSED() != null) {
            return period.get(0).getDBOOKCLOSED();
        }
        return "";
    }
}
