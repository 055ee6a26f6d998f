/*
 * Presents top-shareholder data as three tabs, Rank, Activity and Follow, chosen with radio
 * buttons in a segmented group, each backed by a child fragment shown in topshareholder_container.
 * initialFragment creates each child once and keeps it in a field, and every show method calls it
 * first so the field is never null when swapped in. selectingTab records the last chosen tab so
 * onResume can put the same child back. The Activity tab is hidden outside the Thai country code,
 * and an info icon opens TopShareholderInfo.
 */
package com.meltatra.stockradars.TopShareholders;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Activity.ShareholderActivityFragment;
import com.meltatra.stockradars.TopShareholders.Following.ShareholderFollowingFragment;
import com.meltatra.stockradars.TopShareholders.Rank.RankFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

public class TopShareholdersFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View rootView;
    ImageView info;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Defaults to Rank, so a fresh fragment opens on the ranking tab; it must hold one of the
     * three strings onResume compares against, or no child is shown.
     */
    String selectingTab = "Rank";

    StockRadarsAPI stockRadarsAPI;
    SegmentedGroup segmentedGroup;
    RadioButton radio_rank, radio_activity, radioFollow;

    //Fragment
    RankFragment rankFragment;
    ShareholderActivityFragment activityFragment;
    ShareholderFollowingFragment followingFragment;

    /**
     * The two strings travel in the arguments bundle so they are restored when the system
     * recreates the fragment; onCreate reads them back.
     */
    public static TopShareholdersFragment newInstance(String param1, String param2) {
        TopShareholdersFragment fragment = new TopShareholdersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TopShareholdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top_shareholders, container, false);
        // Binds the views before the listeners below are attached and before the country check
        // hides the Activity radio.
        setUpView();

        initialFragment();

        // Outside "th" only Rank and Follow are reachable, since the Activity radio is removed
        // from the layout with GONE.
        if(!stockRadarsAPI.getCountryCode().equals("th")){
            radio_activity.setVisibility(View.GONE);

        }

       radio_rank.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                // Each tab listener records the tab first so a later onResume restores it, then
                // swaps the child and logs an analytics event.
                selectingTab = "Rank";
               showRankFragment();
               Util.trackEvent("top_shareholder_page_ranking");

           }
       });

       radio_activity.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               selectingTab = "Activity";
               showActivityFragment();

               Util.trackEvent("top_shareholder_page_activity");
           }
       });

        radioFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingTab = "Follow";
                showFollowFragment();
                Util.trackEvent("top_shareholder_page_following");
            }
        });

       info.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(getActivity(), TopShareholderInfo.class);
               startActivity(intent);

           }
       });

        return rootView;
    }

    /**
     * The null checks make repeated calls harmless: the first call creates all three children and
     * later calls keep them, so the same instances are reused across tab switches while this
     * fragment lives.
     */
    private void initialFragment() {
        if(rankFragment==null) {
            rankFragment = RankFragment.newInstance();
        }
        if(activityFragment==null)
            activityFragment = ShareholderActivityFragment.Companion.newInstance();
        if(followingFragment==null)
            followingFragment = ShareholderFollowingFragment.Companion.newInstance();

    }

    private void setUpView() {
        segmentedGroup = (SegmentedGroup)rootView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        radio_rank = (RadioButton)rootView.findViewById(R.id.radioRank);
        radio_activity = (RadioButton)rootView. findViewById(R.id.radioActivity);
        radioFollow =(RadioButton) rootView.findViewById(R.id.radioFollow);
        info = (ImageView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.info_radars);

        // A theming failure, such as a missing font asset, is only printed, leaving the segmented
        // group and radios with their layout defaults.
        try {
            applyTheme();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        // Runs after the radios are looked up in setUpView; each call loads the same font asset
        // afresh.
        segmentedGroup.setTintColor(ContextCompat.getColor(getContext(), R.color.theme_segment_color), ContextCompat.getColor(getContext(), R.color.theme_segment_text_color));
        radio_rank.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        radio_activity.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        radioFollow.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    @Override
    public void onResume() {
        super.onResume();
        //Trigger Display Fragment
        initialFragment();

        // Re-shows the remembered tab on every resume, including the first, which is how the
        // initial Rank child gets displayed since onCreateView adds none.
        if (selectingTab.equals("Rank")) {
            showRankFragment();

        } else if (selectingTab.equals("Activity")) {
            showActivityFragment();
        } else if (selectingTab.equals("Follow")){
            showFollowFragment();
        }
    }

    private void showRankFragment() {
        initialFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.topshareholder_container, rankFragment, "RankFragment");
        // Each switch, including the one from onResume, pushes an entry on the child back stack.
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showActivityFragment() {
        initialFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.topshareholder_container, activityFragment, "ActivityFragment");
        ft.addToBackStack(null);
        ft.commit();
    }
    private void showFollowFragment(){
        initialFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.topshareholder_container, followingFragment, "FollowingFragment")
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
