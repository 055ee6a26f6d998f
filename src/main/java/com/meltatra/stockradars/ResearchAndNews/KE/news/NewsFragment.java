/*
 * Lists news headlines and opens a tapped one in KENewsActivity. The callback is registered with
 * the request model in onCreate, the RecyclerView and its adapter are built in onCreateView, and
 * the news feed is requested again on every onResume. A successful feed response replaces newsList
 * and hands it to the adapter. A tap comes back through onSelectedNews with a row position, which
 * is looked up in that same newsList to build the detail intent.
 */
package com.meltatra.stockradars.ResearchAndNews.KE.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.KE.model.News;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;

import java.util.List;

public class NewsFragment extends Fragment implements NewsListAdapterKt.NewsListListener {

    private RecyclerView rvNews;
    private View rootView;
    private NewsListAdapterKt adapter;
    private StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel stockRadarsRequestModel;

    /**
     * Holds the last feed response; onSelectedNews indexes into it, so the positions the adapter
     * reports must refer to this same list.
     */
    private List<News> newsList;

    /**
     * No values are put in the bundle; the empty bundle only gives the fragment an arguments
     * object.
     */
    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.stockRadarsRequestModel = this.stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        // Registered once in onCreate, before onResume makes the first request.
        this.stockRadarsRequestModel.setOnRequestCallBack(this.mRequestCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        setUpView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from KENewsActivity fetches the feed again and
        // refreshes the list.
        this.stockRadarsRequestModel.requestKENewsFeed();
    }

    private void setListViewAdapter() {

        // The whole list is handed over as it is; refreshing the rows is left to the adapter's
        // setNewsList.
        this.adapter.setNewsList(newsList);
    }

    private void setUpView() {
        rvNews = (RecyclerView) rootView.findViewById(R.id.rv_news);

        adapter = new NewsListAdapterKt(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvNews.setLayoutManager(layoutManager);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // relaying itself out when items change.
        rvNews.setHasFixedSize(true);
        rvNews.setAdapter(adapter);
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
                // Unchecked cast: a successful response under this request name is expected to be
                // a List of News.
                if (requestName.equals("requestKENewsFeed")) {
                    newsList = (List<News>) responseObject;
                    setListViewAdapter();
                }
            }
        }
    };

    @Override
    public void onSelectedNews(int position) {
        // These extras use the keys KENewsActivity reads: the headline becomes its title, and the
        // date and id drive its detail request.
        News currentNews = newsList.get(position);
        Intent intent = new Intent(getActivity(), KENewsActivity.class);
        intent.putExtra("TITLE", currentNews.getHeadLine());
        intent.putExtra("NEWSDATE", currentNews.getDate());
        intent.putExtra("NEWSID", currentNews.getId());
        startActivity(intent);
    }
}
