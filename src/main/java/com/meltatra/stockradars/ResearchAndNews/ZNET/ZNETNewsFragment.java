/*
 * Hosts a two-tab segmented control that swaps a child container between the news list and the
 * calendar. Each parent instance creates one NewsFragment and one XCalendarFragment and reuses
 * them. Tapping a tab replaces the child container's contents through the child fragment manager
 * and adds a back-stack entry. onCreateView finds the views and applies theming before it attaches
 * the tab listeners. Each time the fragment resumes, it simulates a tap on the news tab, so news
 * is the tab shown.
 */
package com.meltatra.stockradars.ResearchAndNews.ZNET;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.ZNET.Calendar.XCalendarFragment;
import com.meltatra.stockradars.ResearchAndNews.ZNET.News.NewsFragment;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ZNETNewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ZNETNewsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView news_HeadText;
    /**
     * Created once per parent and reused by every tab switch, so each child keeps its fields
     * across switches.
     */
    NewsFragment newsFragment = new NewsFragment();
    XCalendarFragment xCalendarFragment = new XCalendarFragment();
    View rootView;
    StockRadarsAPI stockRadarsAPI;

    SegmentedGroup segmented;
    RadioButton radio_calendar, radio_news;
    private String mParam1;
    private String mParam2;

    public ZNETNewsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ZNETNewsFragment.
     */
    public static ZNETNewsFragment newInstance(String param1, String param2) {
        ZNETNewsFragment fragment = new ZNETNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    /**
     * setUpView must run before the listeners are attached below, because it assigns radio_news
     * and radio_calendar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_znetnews, container, false);
        setUpView();

        radio_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the child manager, so the swap and its back-stack entry belong to this
                // fragment and not to the activity.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.news_container, newsFragment);
                // Every tab tap adds an entry, including taps on the tab already shown.
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        radio_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.news_container, xCalendarFragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        return rootView;
    }

    private void setUpView(){
        news_HeadText = (TextView) rootView.findViewById(R.id.news_HeadText);
        segmented = (SegmentedGroup) rootView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        radio_calendar = (RadioButton) rootView.findViewById(R.id.radio_calendar);
        radio_news = (RadioButton) rootView.findViewById(R.id.radio_news);

        // A failure while tinting or loading the font asset is printed and skipped, so the views
        // are still returned without theming.
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyTheme() {
        // The segment color is the tint and white is the text color on the checked segment.
        segmented.setTintColor(getResources().getColor( R.color.theme_segment_color ),getResources().getColor( R.color.white ));
        radio_calendar.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_eng2)));
        radio_news.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_eng2)));
        news_HeadText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_eng2)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // radio_news is set only in onCreateView. The check skips the click when no view has been
        // built.
        if(radio_news != null){
            // performClick runs the news listener, so every resume, including a return from the
            // detail activity, replaces the container with the news list.
            radio_news.performClick();
        }
    }

}
