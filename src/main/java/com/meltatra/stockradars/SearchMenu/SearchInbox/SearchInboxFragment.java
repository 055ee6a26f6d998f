/*
 * Shows inbox search results in a vertical list and keeps them in step with a search driven
 * through the default EventBus. A MessageA2F "searchAll" command starts an inbox search through
 * the shared request model. The matching MessageSearchResult tagged "inbox" replaces the list and
 * toggles the no-data view. A MessageF2A "SEARCH:INBOX" then reports the result count back over
 * the bus. Events reach this fragment only between onResume and onPause, because that is when it
 * is registered.
 */
package com.meltatra.stockradars.SearchMenu.SearchInbox;

import android.content.Context;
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
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageA2F;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSearchResult;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.WrapContentLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchInboxFragment extends Fragment implements SearchInboxAdapterKt.SearchInboxListInterface {

    /**
     * The process-wide default bus carries both the incoming commands and results and the outgoing
     * count messages.
     */
    private EventBus mBus = EventBus.getDefault();

    private RecyclerView recyclerView;
    private RelativeLayout layoutNodata;
    private SearchInboxAdapterKt adapter;
    StockRadarsRequestModel requestModel;
    private StockRadarsAPI stockRadarsAPI;
    FirebaseAnalytics mFirebaseAnalytics;

    WrapContentLinearLayoutManager mLayoutManager;

    /**
     * Holds the text of the latest "searchAll" command and is reset to empty by "searchAllClear".
     */
    String searchWording = "";

    /**
     * Created in onCreate rather than onCreateView, so results outlive a rebuilt view; each search
     * result replaces the whole list instead of appending to it.
     */
    private ArrayList<SearchResultModel> allStockList;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * The two strings go into the arguments Bundle so they survive the fragment being recreated;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static SearchInboxFragment newInstance(String param1, String param2) {
        SearchInboxFragment fragment = new SearchInboxFragment();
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
        // This request model is what "searchAll" later uses to start the inbox search.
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

        adapter = new SearchInboxAdapterKt(getContext(), this);

        mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Binds whatever allStockList already holds, so a view rebuilt after a search shows the
        // earlier results straight away.
        setUpAdapter();

        // Hides the soft keyboard as soon as the user touches the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // If nothing has focus, getCurrentFocus() yields null; the exception is swallowed
                // so the touch still goes through.
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {

                }
                // Returning false leaves the touch unconsumed, so scrolling and item clicks keep
                // working.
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
     * Hands the current list to the adapter and redraws every row; each caller first replaces
     * allStockList.
     */
    private void setUpAdapter() {
        adapter.setStockList(allStockList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void quotePressed(int position) {
        // Only logs an analytics event; the tapped position is not used here.
        Util.trackEvent("search_item_inbox");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so no events arrive while the fragment is
        // not in the foreground.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention, so the views can be
     * changed directly; results of other types are ignored.
     */
    public void onEventMainThread(MessageSearchResult messageModel) {
        if (messageModel.getStatus() && messageModel.getResultType().equals("inbox")) {
            allStockList = (ArrayList<SearchResultModel>) messageModel.getResultModelList();
            setUpAdapter();

            // An empty successful result shows the no-data view, and any results hide it.
            if (allStockList.size() == 0) {
                layoutNodata.setVisibility(View.VISIBLE);
            } else {
                layoutNodata.setVisibility(View.GONE);
            }

            // Reports the count back, for example "3" for three matches.
            MessageF2A f2a = new MessageF2A();
            f2a.setCommand("SEARCH:INBOX");
            f2a.setParam(String.valueOf(allStockList.size()));

            mBus.post(f2a);

        } else if (messageModel.getResultType().equals("inbox")) {
            // A failed inbox result keeps the old list but shows the no-data view and reports a
            // count of "0".
            layoutNodata.setVisibility(View.VISIBLE);

            MessageF2A f2a = new MessageF2A();
            f2a.setCommand("SEARCH:INBOX");
            f2a.setParam(String.valueOf(0));
            mBus.post(f2a);
        }
    }

    /**
     * Commands without a parameter are ignored; "searchAllClear" also needs a non-null parameter,
     * although its value is not used.
     */
    public void onEventMainThread(MessageA2F messageModel) {
        if (messageModel.getCommand().equals("searchAll") && messageModel.getParam() != null) {
            searchWording = messageModel.getParam();
            requestModel.requestSearchInbox(messageModel.getParam());

        } else if (messageModel.getCommand().equals("searchAllClear") && messageModel.getParam() != null) {
            searchWording = "";
            // A fresh empty list replaces the old one, so nothing still holding the previous list
            // sees it change.
            allStockList = new ArrayList<SearchResultModel>();
            adapter.setStockList(allStockList);
            adapter.notifyDataSetChanged();

            // Clearing hides the no-data view, so an empty search shows a blank list rather than a
            // "no data" message.
            layoutNodata.setVisibility(View.GONE);
        }
    }
}
