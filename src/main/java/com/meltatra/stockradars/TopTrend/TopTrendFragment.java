/*
 * Builds the Top Trends screen: a ViewPager of three trend pages joined to a TabLayout whose
 * labels come from PAGE_TITLES. It records a "top_trends" tracking event each time the view is
 * created. The pager adapter is an inner class built on this fragment's child fragment manager, so
 * the pages are owned and restored along with this fragment.
 */
package com.meltatra.stockradars.TopTrend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

/**
 * Top Trends menu: three pages, one per trends request, under tabs: stocks (TopTrendsView),
 * SET50 (TopTrendsView1) and sectors (TopTrendsView2).
 */
public class TopTrendFragment extends Fragment {

    /**
     * Its length sets the page count, and its order must match the branches in getItem.
     */
    private static final String[] PAGE_TITLES = {"Stock", "SET50", "Sector"};

    public TopTrendFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_trend, container, false);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_top_trend);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_top_trend);

        viewPager.setAdapter(new TopTrendPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        Util.trackEvent("top_trends");
        return rootView;
    }

    private class TopTrendPagerAdapter extends FragmentStatePagerAdapter {

        TopTrendPagerAdapter() {
            // Only the page on screen is moved to resumed; the neighbouring pages the pager keeps
            // stay started.
            super(getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return TopTrendsView.newInstance(position);
            } else if (position == 1) {
                return TopTrendsView1.newInstance(position);
            }
            // Position 2, and any position past it, gets the sector page.
            return TopTrendsView2.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLES[position];
        }
    }
}
