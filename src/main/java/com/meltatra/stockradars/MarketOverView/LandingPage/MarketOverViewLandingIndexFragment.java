package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.MarketOverView.SRMarketOverView.MarketOverViewSR_Index;

/**
 * The landing page's index table: index, change and value of SET, SET50, SET100, SETHD and MAI,
 * redrawn as each market reports an update.
 */
public class MarketOverViewLandingIndexFragment extends Fragment {

    private MarketOverViewSR_Index indexView;

    public static MarketOverViewLandingIndexFragment newInstance() {
        MarketOverViewLandingIndexFragment fragment = new MarketOverViewLandingIndexFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        indexView = new MarketOverViewSR_Index(getActivity());
        return indexView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The table listens to the markets until told to stop.
        indexView.removePropertyChangeListener();
    }
}
