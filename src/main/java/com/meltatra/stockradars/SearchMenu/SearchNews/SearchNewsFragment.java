/*
 * Shows news search results in a vertical list, driven by the default EventBus. A MessageA2F
 * "searchAll" command stores the query and starts a news search through the shared request model.
 * The MessageSearchResult tagged "news" replaces the list, toggles the no-data view and posts a
 * MessageF2A "SEARCH:NEWS" with the count. Tapping a row first records the current query in two
 * SnappyDB stores: a "recent" set and a most-recent-first list of at most five entries. It then
 * opens the item, either as a link to the news file or as HTML in SearchNewsResultActivity.
 */
package com.meltatra.stockradars.SearchMenu.SearchNews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel;
import com.meltatra.stockradars.SearchMenu.SearchNewsResultActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageA2F;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSearchResult;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.WrapContentLinearLayoutManager;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import timber.log.Timber;

public class SearchNewsFragment extends Fragment implements SearchNewsAdapterKt.SearchNewsListInterface {

    private RecyclerView recyclerView;
    private RelativeLayout layoutNodata;
    private SearchNewsAdapterKt adapter;
    FirebaseAnalytics mFirebaseAnalytics;
    WrapContentLinearLayoutManager mLayoutManager;
    /**
     * The process-wide default bus carries both the incoming commands and results and the outgoing
     * count messages.
     */
    private EventBus mBus = EventBus.getDefault();

    StockRadarsRequestModel requestModel;
    private StockRadarsAPI stockRadarsAPI;

    /**
     * The query from the latest "searchAll"; quotePressed saves this value, not the tapped item,
     * to the search history.
     */
    String searchWording = "";
    /**
     * Created in onCreate so it outlives a rebuilt view, and replaced wholesale by each news
     * result.
     */
    private ArrayList<SearchResultModel> allStockList;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The two strings go into the arguments Bundle so they survive recreation; onCreate reads them
     * back.
     */
    public static SearchNewsFragment newInstance(String param1, String param2) {
        SearchNewsFragment fragment = new SearchNewsFragment();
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

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // This request model is what "searchAll" later uses to start the news search.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getContext());

        allStockList = new ArrayList<SearchResultModel>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_quote, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewQuote);
        layoutNodata = (RelativeLayout) view.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);

        adapter = new SearchNewsAdapterKt(getContext(), this);

        mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Binds the list already held, so a rebuilt view shows earlier results at once.
        setUpAdapter();

        // Hides the soft keyboard on any touch in the list; if nothing has focus, the null-focus
        // exception is swallowed.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {

                }
                // Returning false lets scrolling and item clicks still handle the touch.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hands the current list to the adapter and redraws every row; callers replace allStockList
     * first.
     */
    private void setUpAdapter() {
        adapter.setStockList(allStockList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void quotePressed(int position) {
        // History is written before anything is opened, so the query is saved even when the item
        // has neither a file nor content.
        saveToDB(searchWording);

        // A null or empty file link means the item is shown from its own HTML content; if the
        // content is also null, nothing opens.
        if (allStockList.get(position).getSource().getnFile() == null ||
                allStockList.get(position).getSource().getnFile().equals("")) {
            if (allStockList.get(position).getSource().getnContent() != null) {
                Intent intent = new Intent(getContext(), SearchNewsResultActivity.class);
                intent.putExtra("HEADING", allStockList.get(position).getSource().getnName());
                intent.putExtra("HTML", allStockList.get(position).getSource().getnContent());
                startActivity(intent);
            }
        } else {
            // A non-empty file link is opened with ACTION_VIEW, leaving the choice of app to the
            // system.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(allStockList.get(position).getSource().getnFile()));
            startActivity(intent);
        }

        Util.trackEvent("search_item_news");
    }

    /**
     * Writes to two SnappyDB databases, each opened and closed inside this call. "recent" stores
     * the query as both key and value, which gives a set without duplicates. "recentTop5" holds
     * one list under the key "recentTop5", newest first.
     */
    private void saveToDB(String history) {
        try {
            DB snappydb = DBFactory.open(getContext(), "recent");

            // Only adds when absent, so repeated queries keep a single entry.
            if (!snappydb.exists(history)) {
                snappydb.put(history, history);
            }

            snappydb.close();

            DB snappydbTop5 = DBFactory.open(getContext(), "recentTop5");

            ArrayList<String> searchHistoryTop5;

            if (snappydbTop5.exists("recentTop5")) {
                searchHistoryTop5 = snappydbTop5.getObject("recentTop5", ArrayList.class);

                if (searchHistoryTop5 != null) {
                    //Check duplicate
                    int countDup = 0;

                    for (String item : searchHistoryTop5) {
                        if (item.equals(history)) {
                            countDup++;
                        }
                    }

                    // A repeat is moved to the front. For example, saving "c" into [a,b,c,d,e]
                    // removes "c" to give [a,b,d,e], then prepends it to give [c,a,b,d,e].
                    if (countDup != 0) {
                        for (int i = 0; i < searchHistoryTop5.size(); i++) {
                            if (searchHistoryTop5.get(i).equals(history)) {
                                searchHistoryTop5.remove(i);
                                break;
                            }
                        }

                        searchHistoryTop5.add(0, history);
                    } else {
                        searchHistoryTop5.add(0, history);
                    }

                    // Trims one entry after a new item is prepended. For example, "f" into
                    // [a,b,c,d,e] gives six items, and dropping the last leaves [f,a,b,c,d]; a
                    // stored list of five or fewer therefore never grows past five.
                    if (searchHistoryTop5.size() >= 6) {
                        searchHistoryTop5.remove(searchHistoryTop5.size() - 1);
                    }
                }
            } else {
                //noData
                searchHistoryTop5 = new ArrayList<String>();
                // With no stored list yet, the history starts as a one-item list.
                searchHistoryTop5.add(history);
            }

            // The whole list is written back under the same key, replacing the previous copy.
            snappydbTop5.put("recentTop5", searchHistoryTop5);

            snappydbTop5.close();
        } catch (SnappydbException e) {
            // A database failure is only logged, so the tap still opens the item.
            Timber.d("Error " + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events arrive only while the fragment is
        // in the foreground.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus's method-name convention; results of other types
     * are ignored.
     */
    public void onEventMainThread(MessageSearchResult messageModel) {
        if (messageModel.getStatus() && messageModel.getResultType().equals("news")) {
            allStockList = (ArrayList<SearchResultModel>) messageModel.getResultModelList();
            setUpAdapter();

            // An empty successful result shows the no-data view, and any results hide it.
            if (allStockList.size() == 0) {
                layoutNodata.setVisibility(View.VISIBLE);
            } else {
                layoutNodata.setVisibility(View.GONE);
            }

            MessageF2A f2a = new MessageF2A();
            f2a.setCommand("SEARCH:NEWS");
            // Reports the match count, for example "7" for seven articles.
            f2a.setParam(String.valueOf(allStockList.size()));

            mBus.post(f2a);
        } else if (messageModel.getResultType().equals("news")) {
            // A failed news result keeps the old list but shows the no-data view and reports "0".
            layoutNodata.setVisibility(View.VISIBLE);

            MessageF2A f2a = new MessageF2A();
            f2a.setCommand("SEARCH:NEWS");
            f2a.setParam(String.valueOf(0));
            mBus.post(f2a);
        }

    }

    public void onEventMainThread(MessageA2F messageModel) {
        // Commands without a parameter are ignored; the stored query is what quotePressed later
        // saves to history.
        if (messageModel.getCommand().equals("searchAll") && messageModel.getParam() != null) {
            searchWording = messageModel.getParam();
            requestModel.requestSearchNews(messageModel.getParam());
        } else if (messageModel.getCommand().equals("searchAllClear") && messageModel.getParam() != null) {
            searchWording = "";
            // Clearing swaps in a fresh empty list and hides the no-data view, so the list is
            // blank with no message.
            allStockList = new ArrayList<SearchResultModel>();
            adapter.setStockList(allStockList);
            adapter.notifyDataSetChanged();

            layoutNodata.setVisibility(View.GONE);
        }
    }
}
