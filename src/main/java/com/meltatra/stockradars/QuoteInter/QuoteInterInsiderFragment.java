package com.meltatra.stockradars.QuoteInter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;

/**
 * Insight tab of the quote screen outside Thailand: the business description and the free float
 * of the symbol StockRadarsAPI is showing, in one scroll view.
 */
public class QuoteInterInsiderFragment extends Fragment {

    ScrollView scrollView;

    public QuoteInterInsiderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_inter_insider, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.inter_insight_scrollview);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.inter_business_container, QuoteInterBusinessFragment.newInstance())
                    .replace(R.id.inter_freefloat_container, QuoteInterFleeFloatFragment.newInstance())
                    .commit();
        }
        return view;
    }

    /** Called by the quote screen the first time its insight tab is shown. */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
