/*
 * Gives a ViewPager one page per market name. setMarketList swaps the list and notifies the pager.
 * getItem builds a new MarketPageFragment, and the market name travels in the fragment's
 * arguments. The fragment builds its MarketOverView in onCreateView. It attaches the view's
 * listener in onResume and detaches it in onPause, so a page that is off screen or paused gets no
 * updates.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meltatra.stockradars.MarketOverView.MarketOverView;

import java.util.ArrayList;

/**
 * Pages of the landing page's market chart pager: one MarketOverView page per market name, in
 * the order of the market list.
 */
public class MarketOverViewLandingAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty so getCount is 0 before a list is set.
     */
    private ArrayList<String> marketList = new ArrayList<>();

    public MarketOverViewLandingAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setMarketList(ArrayList<String> marketList) {
        // The list is kept by reference, not copied.
        this.marketList = marketList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The market name reaches the fragment only through newInstance's arguments.
        return MarketPageFragment.newInstance(marketList.get(position));
    }

    @Override
    public int getCount() {
        return marketList.size();
    }

    /**
     * One market's page. Its view listens to the market only while the page is resumed.
     */
    public static class MarketPageFragment extends Fragment {

        /**
         * The key under which the market name is kept in the fragment's arguments.
         */
        private static final String ARG_MARKET = "market";

        private MarketOverView marketView;

        public static MarketPageFragment newInstance(String market) {
            MarketPageFragment fragment = new MarketPageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MARKET, market);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The name is read from the arguments, so a fragment that its FragmentManager
            // re-creates shows the same market.
            marketView = new MarketOverView(getActivity(), getArguments().getString(ARG_MARKET));
            marketView.setGravity(Gravity.CENTER);
            return marketView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Paired with the removal in onPause, so each resume adds exactly one listener.
            marketView.addPropertyChangeListner();
        }

        @Override
        public void onPause() {
            super.onPause();
            marketView.removePropertyChangeListener();
        }
    }
}
