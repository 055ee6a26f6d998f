package com.meltatra.stockradars.QuoteWDW.Insight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;

/**
 * Insight tab of the quote screen for a derivative warrant or warrant: the issuer logo, the
 * warrant's terms, its statistics and the market maker, stacked in one scroll view. The sections
 * read the symbol StockRadarsAPI is showing.
 */
public class WDWInsightFragment extends Fragment {

    ScrollView scrollView;

    public WDWInsightFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wdw_insight, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.wdw_insight_scrollview);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.wdw_logo_container, WDWLogoFragment.newInstance("", ""))
                    .replace(R.id.wdw_info_container, WDWInfoFragment.newInstance())
                    .replace(R.id.wdw_statistic_container, WDWStatisticFragment.newInstance())
                    .replace(R.id.wdw_marketmaker_container, WDWMarketMakerFragment.newInstance())
                    .commit();
        }
        return view;
    }

    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
