/*
 * Hosts research and news screens in a child container and switches between them with two
 * segmented radio buttons. Each switch replaces the container's fragment with a new
 * ResearchFragment or NewsFragment and pushes the change onto the child back stack. A flag icon,
 * visible only while research is shown, toggles the static language code between "T" and "E",
 * exposes it through getLanguage, and calls ResearchFragment.pullRequest after each change.
 * onResume rebuilds the child for the checked tab when the container is empty.
 */
package com.meltatra.stockradars.ResearchAndNews.KE;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.KE.news.NewsFragment;
import com.meltatra.stockradars.ResearchAndNews.KE.research.ResearchFragment;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.squareup.picasso.Picasso;

import info.hoang8f.android.segmented.SegmentedGroup;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ResearchAndNewsFragment extends Fragment {
    View rootView;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    TextView research_news_HeadText;
    ResearchFragment researchFragment = new ResearchFragment();
    ImageView iconFlag;
    /**
     * Being static, the code is shared by every instance and outlives recreation of this fragment
     * while the process lives; it starts as "T".
     */
    static String language = "T";
    SegmentedGroup segmented;
    RadioButton radio_research,radio_news;
    public static ResearchAndNewsFragment newInstance(String param1, String param2) {
        ResearchAndNewsFragment fragment = new ResearchAndNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static String getLanguage() {
        return language;
    }

    public ResearchAndNewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The request model is fetched once per creation from the shared API singleton.
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_research_and_news, container, false);
        // setUpView must run before the listeners below, because it assigns the views they are
        // attached to.
        setUpView();

        radio_research.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResearch();
            }
        });

        radio_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNews();
            }
        });

        iconFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap flips the code ("T" becomes "E" and "E" becomes "T"), loads the other flag
                // image cropped to a circle, and calls pullRequest in both branches after the code
                // has changed.
                if(language.equals("T")) {
                    language = "E";
                    Picasso.with(getActivity()).load(R.drawable.ic_flag_thai).transform(new CropCircleTransformation()).into(iconFlag);
                    ResearchFragment.pullRequest();
                } else {
                    language = "T";
                    Picasso.with(getActivity()).load(R.drawable.ic_flag_eng).transform(new CropCircleTransformation()).into(iconFlag);
                    ResearchFragment.pullRequest();
                }

            }
            });

        // Research is shown each time the view is created, whichever radio button is checked.
        showResearch();
        return  rootView;
    }

    private void showNews() {
        // The flag is hidden while news is shown, and showResearch makes it visible again.
        iconFlag.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.research_news_container, NewsFragment.newInstance());
        // Each switch pushes a child back-stack entry, so repeated switching builds up entries.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showResearch() {
        iconFlag.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Each switch builds a new ResearchFragment with empty arguments.
        transaction.replace(R.id.research_news_container, ResearchFragment.newInstance("",""));
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void onResume() {
        super.onResume();
        // On resume, builds the child that matches the checked tab if the container holds none.
        // On first display this runs after the showResearch call in onCreateView.
        if (getChildFragmentManager().findFragmentById(R.id.research_news_container) != null) return;
        if(radio_news.isChecked()) {
            showNews();
        } else {
            showResearch();
        }
    }
    private void setUpView() {
        segmented = (SegmentedGroup)rootView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        radio_research = (RadioButton)rootView.findViewById(R.id.radio_research);
        radio_news = (RadioButton)rootView.findViewById(R.id.radio_news);
        research_news_HeadText = (TextView)rootView.findViewById(R.id.research_news_HeadText);
        iconFlag = (ImageView)rootView.findViewById(R.id.iconFlag);
        Picasso.with(getActivity()).load(R.drawable.ic_flag_eng).transform(new CropCircleTransformation()).into(iconFlag);
        // Theme failures are caught and printed, so the view still appears with default styling.
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        segmented.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.theme_segment_text_color));
        // Each call builds a new Typeface from the asset path named in the font_eng2 string.
        radio_research.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),getActivity().getString(R.string.font_eng2)));
        radio_news.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),getActivity().getString(R.string.font_eng2)));
        research_news_HeadText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),getActivity().getString(R.string.font_eng2)));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
