/*
 * Shows economic calendar entries as a list of groups that are always expanded, filled from the
 * shared StockRadarsAPI singleton. onCreate asks the API for calendar data and registers a
 * callback that stores the list and posts a UI refresh to the handler. updateView needs both the
 * list and the view to exist, so it is called from both the callback path and onCreateView, and
 * whichever happens last does the rendering. onDestroy clears the callback and drops any refresh
 * still queued, so no update reaches a destroyed fragment.
 */
package com.meltatra.stockradars.ResearchAndNews.ZNET.Calendar;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.XCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link XCalendarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class XCalendarFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created on the thread that runs onCreate (the main thread), so posting to it moves API
     * results onto the UI thread.
     */
    Handler mainHandler;
    View rootView;
    StockRadarsAPI stockRadarsAPI;
    XCalendarListAdapter adapter;
    ExpandableListView expandableListView;
    /**
     * Latest calendar data from the API; null until the first callback, and replaced whole by each
     * callback.
     */
    List<XCalendar> xCalendarsList;

    public XCalendarFragment() {
        // Required empty public constructor
    }

    /**
     * A single shared instance, so onDestroy can remove a queued refresh by reference.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };

    public static XCalendarFragment newInstance(String param1, String param2) {
        XCalendarFragment fragment = new XCalendarFragment();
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
        mainHandler = new Handler();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsAPI.pullXCalendar();
        stockRadarsAPI.setONXCalendarCallBack(new StockRealtimeModel.XCalendarCallBack() {
            @Override
            public void onXCalendarCallBack(ArrayList<XCalendar> xCalendarsList) {
                // The callback may run off the main thread, so it only stores the list and leaves
                // view work to the posted runnable.
                XCalendarFragment.this.xCalendarsList = xCalendarsList;
                mainHandler.post(updateUI);
            }
        });

    }

    /**
     * Rebuilds the adapter from the current list. If data arrives before onCreateView, this does
     * nothing and onCreateView renders it later. An empty list leaves any earlier adapter in
     * place.
     */
    public void updateView(){
        // The data may arrive before the view has been created
        if (xCalendarsList != null && expandableListView != null){
            if (xCalendarsList.size() > 0) {
                adapter = new XCalendarListAdapter(getActivity(), xCalendarsList);
                expandableListView.setAdapter(adapter);
                // Each XCalendar is one group; all are expanded, and the group click listener then
                // keeps them from collapsing. For example, 3 entries expand groups 0 to 2.
                for (int i = 0; i < xCalendarsList.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        }
    }

    private String mParam2;

    private String mParam1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_xcalendar, container, false);
        // Assigned before the updateView call below, so data that arrived early can be shown at
        // once.
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups stay expanded; consume the click
                return true;
            }
        });

        updateView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no new refresh can be posted while the queued one is being
        // removed.
        stockRadarsAPI.setONXCalendarCallBack(null);
        mainHandler.removeCallbacks(updateUI);
        super.onDestroy();
    }

}
