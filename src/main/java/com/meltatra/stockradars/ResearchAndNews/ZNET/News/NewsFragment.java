/*
 * Lists news headlines from the StockRadarsAPI singleton and opens a detail screen for the tapped
 * item. The fetched list is kept in a static field, which ZNETNewsDetailActivity reads by index,
 * so the list and the list view's positions must stay in step. The API callback stores the list
 * and posts a refresh to the main-thread handler. onCreateView first shows any list already held,
 * then asks for fresh news. onDestroy swaps in a no-op callback and drops any queued refresh.
 */
package com.meltatra.stockradars.ResearchAndNews.ZNET.News;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ZNETNews;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View rootView;
    StockRadarsAPI stockRadarsAPI;
    Handler mainHandler;
    ListView listView;
    ZNETNewsListAdapter adapter;
    /**
     * Static, so it outlives each fragment instance: a new instance shows the previous list at
     * once, and the detail activity reads the same list by position.
     */
    public static List<ZNETNews> znetNewsList;
    private String mParam1;
    private String mParam2;
    /**
     * A static listener that ignores results. It is installed on destroy so that news delivered
     * later is not posted to a destroyed fragment.
     */
    private static final StockRealtimeModel.ZNetNewsCallBack IDLE_NEWS_CALLBACK = new StockRealtimeModel.ZNetNewsCallBack() {
        @Override
        public void onZNetNewsCallBack(ArrayList<ZNETNews> znetNewsList) {
        }
    };

    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewsFragment.
     */
    public static NewsFragment newInstance(String param1, String param2) {
        NewsFragment fragment = new NewsFragment();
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
        stockRadarsAPI.setOnZNetNewsCallback(new StockRealtimeModel.ZNetNewsCallBack() {
            @Override
            public void onZNetNewsCallBack(ArrayList<ZNETNews> znetNewsList) {

                // Replaces the shared list before the refresh runs, so the adapter and any detail
                // screen opened later use the same list.
                NewsFragment.znetNewsList = znetNewsList;
                mainHandler.post(updateUI);
            }
        });
    }

    /**
     * Builds a new adapter only when the view exists and the list is non-empty. A null or empty
     * result keeps the earlier rows on screen.
     */
    public void updateView(){
        if(listView!= null){
            if(znetNewsList != null){
                if(znetNewsList.size() > 0){
                    adapter = new ZNETNewsListAdapter(znetNewsList, getActivity());
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_znet_news, container, false);

        // Note that this view, though named recyclerView, is cast to and used as a ListView.
        listView = (ListView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZNETNewsDetailActivity.class);
                // The row position is the index into the static list; the detail activity uses it
                // to find the same entry.
                intent.putExtra("POSITION", position);
                getActivity().startActivity(intent);
            }
        });

        // Renders any list held by the static field before the new fetch completes.
        updateView();
        stockRadarsAPI.pullZNetNews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        stockRadarsAPI.setOnZNetNewsCallback(IDLE_NEWS_CALLBACK);
        mainHandler.removeCallbacks(updateUI);
        super.onDestroy();
    }

    /**
     * Gives the detail activity access to the list; this is null until the first callback.
     */
    public static List<ZNETNews> getZnetNewsList(){
        return znetNewsList;
    }
}
