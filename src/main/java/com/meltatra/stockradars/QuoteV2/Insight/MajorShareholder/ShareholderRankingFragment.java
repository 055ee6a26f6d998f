/*
 * Shows one page of ranked major shareholders as a vertical list. newInstance stores the list as a
 * Serializable argument, so it comes back through getArguments when the system recreates the
 * fragment. onCreate restores the list, and onCreateView hands it to MajorShareInsightAdapterKt.
 * The fragment acts as that adapter's listener, and a tapped row opens ShareHolderActivity with
 * the shareholder id under "ID".
 */
package com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolder;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;

import java.io.Serializable;
import java.util.List;

public class ShareholderRankingFragment extends Fragment implements MajorShareInsightAdapterKt.MajorShareHolderRankListener{

    private static final String ARG_PARAM1 = "MajorShareholderRanking";
    private List<MajorShareHolder> majorShareHolders;

    View rootView;
    private MajorShareInsightAdapterKt adapter;
    private RecyclerView recyclerView;


    /**
     * An empty public constructor lets the framework recreate the fragment; the data always comes
     * from the arguments, not from constructor parameters.
     */
    public ShareholderRankingFragment() { }

    public static ShareholderRankingFragment newInstance(List<MajorShareHolder> majorShareHolders) {
        ShareholderRankingFragment fragment = new ShareholderRankingFragment();
        Bundle args = new Bundle();
        // The list itself must implement Serializable, as ArrayList does, or this cast throws
        // ClassCastException at runtime.
        args.putSerializable(ARG_PARAM1, (Serializable) majorShareHolders);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment was built without newInstance there are no arguments, so
        // majorShareHolders stays null and null is what reaches the adapter.
        if (getArguments() != null) {
            majorShareHolders = (List<MajorShareHolder>) getArguments().getSerializable(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //INFLATE LAYOUT
        rootView = inflater.inflate(R.layout.fragment_shareholder_ranking, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MajorShareInsightAdapterKt(getContext(), this);
        recyclerView.setAdapter(adapter);
        // The data is handed over after setAdapter, so the adapter already belongs to the
        // RecyclerView when its list is set.
        adapter.setMajorList(majorShareHolders);
        return rootView;
    }

    @Override
    public void onSelectedMajor(int id) {
        Intent intent = new Intent(getContext(), ShareHolderActivity.class);
        intent.putExtra("ID", id);
        startActivity(intent);
    }
}
