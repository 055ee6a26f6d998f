/*
 * Shows up to five rows of one breakdown list and hands the whole list to the detail screen.
 * onCreate picks the list by mode from the profile that ShareHolderActivity or SurNameActivity
 * holds statically, so that profile must be loaded before the pager builds its pages. onCreateView
 * trims the list for display and wires the "More" link, which stores the full list in a static
 * field that the detail screen reads.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.TopShareholders.Model.ChartData;
import com.meltatra.stockradars.TopShareholders.Model.ShareholderProfile;

import java.util.Arrays;

/**
 * One page of the portfolio pager: the first rows of a shareholder's stock or sector breakdown, or
 * of a surname group's portfolio. "More" opens ShareholderPortfolioDetail with the whole list,
 * handed over through getStockDetail().
 */
public class ProfilePortfolioFragment extends Fragment {

    public static final int MODE_STOCK = 0;
    public static final int MODE_SECTOR = 1;
    public static final int MODE_SURNAME = 2;

    private static final String ARG_PARAM1 = "param";
    private static final int SHOW_ROWS = 5;

    /**
     * Shared by all pages: each tap on "More" overwrites it, and it stays null until the first
     * tap.
     */
    private static ChartData[] stockDetail;

    private int mode;
    private ChartData[] chartData;

    public ProfilePortfolioFragment() {
    }

    public static ProfilePortfolioFragment newInstance(int mode) {
        ProfilePortfolioFragment fragment = new ProfilePortfolioFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /** The list the detail screen shows: the one of the page whose "More" was tapped last. */
    public static ChartData[] getStockDetail() {
        return stockDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to the stock list.
        mode = getArguments().getInt(ARG_PARAM1, MODE_STOCK);
        if (mode == MODE_SURNAME) {
            chartData = SurNameActivity.getShareholderProfile().getSurNameProfileList().getPortfolio();
        } else {
            ShareholderProfile profile = ShareHolderActivity.getShareholderProfile();
            // Sector mode reads the sector breakdown; stock mode, and any mode other than sector
            // or surname, reads the stock breakdown.
            chartData = mode == MODE_SECTOR ? profile.getSector() : profile.getStock();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_portfolio, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView txtMore = view.findViewById(R.id.txtMore);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Only sector mode gets the sector title; stock and surname pages both use the portfolio
        // title.
        txtTitle.setText(mode == MODE_SECTOR ? R.string.TOP_SHAREHOLDER_SECTOR : R.string.TOP_SHAREHOLDER_PORTFOLIO);
        // With 8 items the first 5 are shown and "More" is visible; with 5 or fewer the array
        // itself is shown and "More" is hidden.
        ChartData[] shown = chartData.length > SHOW_ROWS ? Arrays.copyOf(chartData, SHOW_ROWS) : chartData;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new PortfolioDetailRecyclerViewAdapter(shown));

        txtMore.setVisibility(chartData.length > SHOW_ROWS ? View.VISIBLE : View.GONE);
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set at tap time rather than in onCreate, so the detail screen gets this page's
                // list even when another page was created later.
                stockDetail = chartData;
                startActivity(new Intent(getActivity(), ShareholderPortfolioDetail.class));
            }
        });
        return view;
    }
}
