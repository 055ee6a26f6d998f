/*
 * Builds a market landing screen out of child fragments and a swipeable pager of market pages.
 * onCreate logs the screen to analytics and fills a fixed list of nine market names. onCreateView
 * inflates the layout and passes it to initInstances. initInstances always installs the index feed
 * fragment, adds five section fragments only on a first creation, and posts a delayed task. That
 * task scrolls to the top and binds a ViewPager built from the market list to a circle page
 * indicator. init must fill the list before that delayed task reads it.
 */
package com.meltatra.stockradars.MarketOverView.LandingPageNoTimeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.MarketOverView.LandingPage.MarketOverViewLandingAdapter;
import com.meltatra.stockradars.MarketOverView.LandingPage.MarketOverViewLandingIndexFragment;
import com.meltatra.stockradars.MarketOverView.LandingPage.MarketOverViewLandingMostActiveFragment;
import com.meltatra.stockradars.MarketOverView.LandingPage.MarketOverViewLandingMostGainLossFragment;
import com.meltatra.stockradars.MarketOverView.LandingPage.OpenRadars.MarketOverViewOpenRadarsFragment;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenuFragment;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.View.IndexFeed.IndexFeedFragment;
import com.meltatra.stockradars.View.NewsFeedSetView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Acts as the index feed's NewsFeedSetView listener, registered in initInstances, and as a click
 * listener; both callbacks have empty bodies.
 */
public class LandingPageNoTimelineFragment extends Fragment implements View.OnClickListener, NewsFeedSetView.NewsFeedSetViewInterface {
    //##########################################################################################
    // Widget
    //##########################################################################################
    NestedScrollView landingScroll;
    /**
     * Looked up in initInstances on every view creation, so these references always point at the
     * newest view.
     */
    LinearLayout marketOverView_layout;
    /**
     * Stays null until initInstances runs and only gets an adapter after the 200 ms delayed task.
     */
    ViewPager pagerMarketOverView;
    CirclePageIndicator indicatorMarketOverView;


    //##########################################################################################
    // Class Field
    //##########################################################################################
    IndexFeedFragment indexFeedFragment = new IndexFeedFragment();

    /**
     * Assigned in onCreate before screen tracking, which needs it.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Replaced in init; the adapter receives this same list object, not a copy made here.
     */
    ArrayList<String> marketList = new ArrayList<>();

    //##########################################################################################
    // Adapter
    //##########################################################################################
    MarketOverViewLandingAdapter adapterMarketOverView;


    //##########################################################################################
    // Factory
    //##########################################################################################


    public static LandingPageNoTimelineFragment newInstance() {
        // The arguments Bundle is empty, so nothing is read from getArguments.
        LandingPageNoTimelineFragment fragment = new LandingPageNoTimelineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so every creation logs "Landing Page", including recreation
        // after a configuration change.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Util.trackScreen(getActivity(),mFirebaseAnalytics,"Landing Page");

        super.onCreate(savedInstanceState);
        // Runs on every creation, so the market list is rebuilt even when the fragment is
        // restored.
        init(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // onRestoreInstanceState has an empty body, so no saved state is read back here.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_overview_landing_no_timeline, container, false);
        initInstances(fragmentView, savedInstanceState);
        return fragmentView;
    }

    private void init(Bundle savedInstanceState) {
        marketList = new ArrayList<String>();


        // The nine names go to the pager adapter in this order.
        marketList.add("SET");
        marketList.add("SET50");
        marketList.add("SET100");
        marketList.add("sSET");
        marketList.add("SETHD");
        marketList.add("SETCLMV");
        marketList.add("SETTHSI");
        marketList.add("SETWB");
        marketList.add("MAI");

    }

    private void initInstances(View v, Bundle savedInstanceState) {
        landingScroll = (NestedScrollView) v.findViewById(R.id.landingScroll);

        marketOverView_layout = (LinearLayout) v.findViewById(R.id.marketOverView_layout);


        // Runs on every view creation, unlike the sections below; replace swaps out any fragment
        // already in newfeed_view, so only one feed fragment is ever held there.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.newfeed_view, indexFeedFragment)
                .commit();
        // The commit is asynchronous, but the listener is set on the same object, so it is in
        // place before the feed fragment starts.
        indexFeedFragment.setNewsFeedSetViewListener(this);

        // On recreation the child fragment manager restores the section fragments it already
        // holds, so adding them again would stack a second copy into each container.
        if (savedInstanceState == null) {

        // Each section is committed in its own transaction, and the transactions run after the
        // current call returns.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.landingMarketMostActiveValue, MarketOverViewLandingMostActiveFragment.newInstance())
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.landingMarketIndex, MarketOverViewLandingIndexFragment.newInstance())
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.landingMarketMostGainLoss, MarketOverViewLandingMostGainLossFragment.newInstance())
                .commit();


        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.landingOpenRadars, MarketOverViewOpenRadarsFragment.newInstance())
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.landingQuickMenu, QuickMenuFragment.newInstance())
                .commit();
        }

        pagerMarketOverView = (ViewPager) v.findViewById(R.id.landingMarketChart);
        indicatorMarketOverView = (CirclePageIndicator) v.findViewById(R.id.indicatorMarketChart);

        // Pager setup is deferred by 200 ms; if the fragment is detached in that time, isAdded is
        // false and the task returns before calling getChildFragmentManager, which throws when the
        // fragment is not attached.
        landingScroll.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isAdded()){
                    return;
                }

                // Resets the scroll position to the top before the pager content is attached.
                landingScroll.scrollTo(0,0);

                // Uses the child fragment manager, so the page fragments belong to this fragment
                // rather than to the activity.
                adapterMarketOverView = new MarketOverViewLandingAdapter(getChildFragmentManager());
                adapterMarketOverView.setMarketList(marketList);
                pagerMarketOverView.setAdapter(adapterMarketOverView);

                // Keeps four pages on each side of the current one alive; with nine markets and
                // the middle page at index 4 selected, pages 0 through 8 are all retained.
                pagerMarketOverView.setOffscreenPageLimit(4);
                // The indicator reads the pager's adapter to count its dots, so the adapter must
                // be set first.
                indicatorMarketOverView.setViewPager(pagerMarketOverView);
            }
        }, 200);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    // Callback
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onIconClick() {

    }
}
