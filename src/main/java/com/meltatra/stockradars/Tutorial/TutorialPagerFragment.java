/*
 * Shows one tutorial image: newInstance stores the page position in the fragment arguments, and
 * onCreateView uses it to pick a drawable from PAGES.
 */
package com.meltatra.stockradars.Tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;

/**
 * One page of the tutorial: the picture of its position (0 to 4).
 */
public class TutorialPagerFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    /**
     * Indexed by position, so the valid positions are 0 to 4; any other value throws
     * ArrayIndexOutOfBoundsException in onCreateView.
     */
    private static final int[] PAGES = {
            R.drawable.tutorial_page_1, R.drawable.tutorial_page_2, R.drawable.tutorial_page_3,
            R.drawable.tutorial_page_4, R.drawable.tutorial_page_5
    };

    public static TutorialPagerFragment newInstance(int position) {
        TutorialPagerFragment fragment = new TutorialPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public TutorialPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        ImageView imgTutorial = (ImageView) rootView.findViewById(R.id.img_tutorial);
        // Relies on newInstance having set the arguments; a fragment built with the bare
        // constructor has none to read.
        imgTutorial.setImageResource(PAGES[getArguments().getInt(ARG_POSITION)]);
        return rootView;
    }
}
