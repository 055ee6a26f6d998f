/*
 * Lists research items for the current language and opens a tapped one in ResearchWebViewActivity.
 * The request model is kept in a static field, so the static pullRequest can ask for the research
 * feed without an instance, using the language from ResearchAndNewsFragment. Responses come back
 * through mRequestCallBack, which replaces researchList and pushes it into the adapter. Taps come
 * back through onSelectedResearch with a position into that same list.
 */
package com.meltatra.stockradars.ResearchAndNews.KE.research;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.KE.ResearchAndNewsFragment;
import com.meltatra.stockradars.ResearchAndNews.KE.model.Research;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class ResearchFragment extends Fragment implements ResearchRecyclerViewAdapter.ResearchItemListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View rootView;
    RecyclerView recyclerView;
    ResearchRecyclerViewAdapter adapter;
    List<Research> researchList;
    StockRadarsAPI stockRadarsAPI;
    /**
     * Static, so it is shared by every ResearchFragment and holds the model fetched by the
     * fragment whose onCreate ran last; pullRequest needs it set first.
     */
    static StockRadarsRequestModel stockRadarsRequestModel;

    public static ResearchFragment newInstance(String param1, String param2) {
        ResearchFragment fragment = new ResearchFragment();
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
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Written through "this", but the value goes into the static field shared by all
        // instances.
        this.stockRadarsRequestModel = this.stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        this.stockRadarsRequestModel.setOnRequestCallBack(this.mRequestCallBack);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_research, container, false);
        setUpView();
        // Called after setUpView, which creates the researchList that onResume later replaces.
        pullRequest();

        return rootView;
    }

    /**
     * Reads the language at call time, so each call requests the feed for whatever language
     * ResearchAndNewsFragment reports then.
     */
    public static void pullRequest()
    {
        stockRadarsRequestModel.requestKEResearchFeed(ResearchAndNewsFragment.getLanguage());
    }

    /**
     * A null list is ignored, so a null response keeps whatever rows are showing;
     * notifyDataSetChanged is needed because setResearchList only swaps the reference.
     */
    private void setListViewAdapter() {
        if (this.researchList != null) {
            adapter.setResearchList(researchList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Example: on resume the adapter gets an empty list and shows 0 rows until the new
        // response arrives; on first display onCreateView and onResume both call pullRequest, so
        // two feed requests go out.
        super.onResume();
        // researchList is created in setUpView, so this relies on onCreateView having run first.
        // A fresh list is handed to the adapter, so the list it was showing is not changed under it.
        this.researchList = new ArrayList<Research>();
        setListViewAdapter();
        pullRequest();
    }

    private void setUpView() {

        this.recyclerView = (RecyclerView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.researchList = new ArrayList<Research>();
        // The adapter starts with this same list instance, but later responses reach it through
        // setResearchList rather than by filling this list.
        this.adapter = new ResearchRecyclerViewAdapter(researchList, getContext(), this);
        this.recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String errorMessage, Object responseObject) {
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else {
                if (requestName.equals("requestKEResearchFeed")) {
                    // Unchecked cast to a List of Research; a null response is passed on and then
                    // dropped by setListViewAdapter's null check.
                    researchList = (List<Research>) responseObject;
                    setListViewAdapter();
                }
            }
        }
    };

    @Override
    public void onSelectedResearch(int position) {
        Intent intent = new Intent(getActivity(), ResearchWebViewActivity.class);
        intent.putExtra("LINK", researchList.get(position).getLink());
        getActivity().startActivity(intent);
    }
}
