/*
 * Shows a shareholder's trading activity list, either for one person or for all members of a
 * surname group. onCreate reads the mode from the fragment arguments and the IDs from the host
 * activity's intent extras. It then registers mRequestCallBack on the request model and sends
 * requestShareholderProfileActivity. The callback stores the returned ActivityData list in
 * activityList, and setAdapter copies it into allList for the adapter. onCreateView builds the
 * RecyclerView and its adapter and also calls setAdapter, so a list already stored in activityList
 * is shown once the view exists.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Activity.ShareholderActivityRecyclerView;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;
import com.meltatra.stockradars.TopShareholders.Model.TopSurName;
import com.meltatra.stockradars.View.ErrorDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivityFragment extends Fragment implements ShareholderActivityRecyclerView.ShareholderActivityInterface {

    private static final String ARG_PARAM1 = "param";
    RecyclerView recyclerView;
    TextView txtActivity;

    //Data
    int shareHolderId;
    List<ActivityData> activityList;
    ShareholderActivityRecyclerView adapter;
    List<ActivityData> allList;
    private TopSurName topSurName;
    LinearLayoutManager linearLayoutManager;
    Boolean checkAdapter = false;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;

    int mode;
    private int groupPosition;
    private String surName;

    public ProfileActivityFragment() {
    }

    /**
     * Stores param under ARG_PARAM1. onCreate reads it back as mode, where 0 selects a single
     * shareholder and any other value selects a surname group.
     */
    public static ProfileActivityFragment newInstance(int param) {
        ProfileActivityFragment fragment = new ProfileActivityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // An absent argument defaults to 0, the single-shareholder mode.
        mode = getArguments().getInt(ARG_PARAM1, 0);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        allList = new ArrayList<>();
        // These extras come from the host activity's intent, not the fragment arguments: "ID" in
        // mode 0, and "GROUP_POSITION" and "SURNAME" otherwise.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (mode == 0) {
            shareHolderId = bundle.getInt("ID");
            checkRequestPerson();
        } else {
            groupPosition = bundle.getInt("GROUP_POSITION");
            surName = bundle.getString("SURNAME");
            checkRequestSurname();
        }
    }

    private void checkRequestPerson() {
        try {
            stockRadarsRequestModel.requestShareholderProfileActivity(String.valueOf(shareHolderId));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity is requested for the surname group's members only when groupPosition is 1 or a
     * surname was passed. Otherwise nothing is requested and the list stays empty.
     */
    private void checkRequestSurname() {
        if (groupPosition == 1 || surName != null) {
            topSurName = SurNameActivity.getShareholderProfile();
            // Joins the member IDs with commas and no trailing comma, so members 12, 34 and 56
            // give "12,34,56".
            String ids = "";
            for (int i = 0; i < topSurName.getMembers().length; i++) {
                if (i == topSurName.getMembers().length - 1) {
                    ids += topSurName.getMembers()[i].getId();
                } else {
                    ids += topSurName.getMembers()[i].getId() + ",";
                }
            }
            try {
                stockRadarsRequestModel.requestShareholderProfileActivity(ids);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_activity, container, false);
        initInstances(view, savedInstanceState);
        // The adapter gets this fragment as its click listener, but onClickShareholder has an
        // empty body, so taps on a row do nothing here.
        adapter = new ShareholderActivityRecyclerView(false, this);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Pushes any list already held in activityList into the new adapter. With no data yet, the
        // adapter is left untouched.
        setAdapter();
        return view;
    }

    private void setAdapter() {
        if (activityList != null && activityList.size() > 0) {
            // Replaces rather than appends: allList is cleared first, so each call leaves only
            // activityList's entries.
            allList.clear();
            allList.addAll(activityList);
            adapter.setActivityDataList(allList);
            checkAdapter = true;
        }
    }

    /**
     * Handles every response from the request model. On failure it shows an error dialog and
     * returns, and it swallows any exception raised while building or showing that dialog.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean result, String message, Object model) {
            if (!result) {
                try {
                    ErrorDialog.showDialog(getActivity(),
                            getString(R.string.ERROR_TITLE),
                            message);
                } catch (Exception e) {

                }
                return;
            }
            // Only responses to requestShareholderProfileActivity are used. A null or empty list
            // leaves the rows already shown in place.
            if (method.equals("requestShareholderProfileActivity")) {
                activityList = (List<ActivityData>) model;
                if (activityList != null && activityList.size() > 0) {
                    setAdapter();
                }
            }
        }
    };

    @Override
    public void onClickShareholder(int shareHolderId) {

    }

    private void init(Bundle savedInstanceState) {

    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        recyclerView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.rv_activity);
        txtActivity = rootView.findViewById(R.id.txtActivity);
        // Loads the typeface file named by the font_eng2 string resource from the app's assets and
        // applies it to the heading text.
        txtActivity.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.font_eng2)));
    }
}
