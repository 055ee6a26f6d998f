/*
 * Shows open radars as a two-column grid on the landing page and reacts to taps. onCreate
 * registers a callback on the request model from StockRadarsAPI, and onCreateView builds the grid
 * over an empty list. Each onResume asks for the category list, and the callback then swaps the
 * response data into the adapter and redraws. Tapping a grid item opens SignalDetailActivity for
 * that radar. The see-all text posts a QuickMenuMessage on the default EventBus and logs an
 * analytics event.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.OpenRadars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenuMessage;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.Category;
import com.meltatra.stockradars.StockRadarsApi.model.CategoryModel;
import com.meltatra.stockradars.View.BlinkTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MarketOverViewOpenRadarsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MarketOverViewOpenRadarsFragment extends Fragment  implements  OpenRadarsRecyclerViewAdapter.AdapterOpenRadarsInterface,
        View.OnClickListener {
    View rootView;

    RecyclerView recyclerView;
    BlinkTextView textViewSeeAll;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    Handler h;
    OpenRadarsRecyclerViewAdapter adapter;
    /**
     * Holds the list the adapter currently shows; it starts empty in onCreateView and is replaced
     * by each category-list response.
     */
    ArrayList<Category> radars;

    Tracker  mTracker;

    /**
     * Handles responses from the request model; failed responses and other service names are
     * ignored, and a null payload leaves the grid as it is.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String serviceName, boolean statusOk, String message, Object obj) {
            if (!statusOk) return;

            if (serviceName.equals("requestCategoryList") && obj!=null) {
                CategoryModel tempCategoryModel = (CategoryModel) obj;
                radars = (ArrayList<Category>) tempCategoryModel.getData();
                // The adapter only swaps its reference, so the notify call after it is what makes
                // the grid redraw.
                adapter.setRadars(radars);
                adapter.notifyDataSetChanged();
            }

        }
    };


    public static MarketOverViewOpenRadarsFragment newInstance() {
        MarketOverViewOpenRadarsFragment fragment = new MarketOverViewOpenRadarsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public MarketOverViewOpenRadarsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        // The callback is registered here, before any request is made, so the first response
        // triggered in onResume already reaches it.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        h = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_open_radars, container, false);
        setUpView();

        textViewSeeAll.setOnClickListener(this);

        // Two columns, filled row by row from top to bottom.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the grid does not take part in nested scrolling with an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // Starts with an empty list so the grid shows no items until the first category-list
        // response arrives.
        radars = new ArrayList<Category>();
        adapter = new OpenRadarsRecyclerViewAdapter(getContext(), radars , this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
    private void setUpView(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        textViewSeeAll  = (BlinkTextView) rootView.findViewById(R.id.txt_seeall);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so returning to the screen reloads the list; onResume follows
        // onCreateView, so the adapter the callback uses already exists.
        stockRadarsRequestModel.requestCategoryList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void openRadarsClick(Category radar) {

        // Extras are passed as strings: the radar id is converted, so 12 becomes "12", and
        // StockCount is sent empty.
        Intent intent = new Intent(getActivity(), SignalDetailActivity.class);

        intent.putExtra("ServiceName", radar.getName());
        intent.putExtra("ServiceDesc", radar.getDesc());
        intent.putExtra("ServiceId", String.valueOf(radar.getRadar_id()));
        intent.putExtra("StockCount", "");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The id check keeps any other view that shares this listener from posting the message.
        if(view.getId() == R.id.txt_seeall){
            QuickMenuMessage message = new QuickMenuMessage();
            // The menu name and parameter travel on the default EventBus to whichever subscriber
            // handles QuickMenuMessage, so no navigation happens in this fragment.
            message.setMenuName("Radars");
            message.setParam1("10043");
            EventBus.getDefault().post(message);

            Util.trackEvent("landing_see_all_open_radars");

        }
    }
}
