/*
 * Shows shareholder search results in a RecyclerView, driven by messages on the default EventBus.
 * A "searchAll" message stores the keyword, shows results cached for it in the SnappyDB
 * "holder2021" store, and asks the request model for a holder search. The MessageSearchResult
 * reply of type "holder2021" replaces the list, or falls back to the cache when the status is
 * false. Each reply posts the row count back under "SEARCH:HOLDER". Tapping a row caches the item,
 * adds the keyword to the "recent" and "recentTop5" stores that the stock search also writes, so
 * both tabs feed one recent list, and opens ShareHolderActivity for the person id.
 */
package com.meltatra.stockradars.SearchMenu.SearchTopShare;

import android.content.Context;
import android.content.Intent;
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
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.View.WrapContentLinearLayoutManager;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Use the {@link SearchShareHolderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class SearchShareHolderFragment extends Fragment  implements  SearchTopShareAdapterKt.SearchHolderListInterface{
  // the fragment initialization parameters
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  private String mParam1;
  private String mParam2;
  /**
   * Subscribed only from onResume to onPause, so searches made while paused are not received here.
   */
  private EventBus mBus = EventBus.getDefault();
  private RecyclerView recyclerView;
  private SearchTopShareAdapterKt adapter;
  StockRadarsRequestModel requestModel;
  WrapContentLinearLayoutManager mLayoutManager;
  FirebaseAnalytics mFirebaseAnalytics;
  /**
   * Rows currently given to the adapter; quotePressed reads the tapped row from this list by
   * position.
   */
  private ArrayList<SearchResultModel> allStockList;
  private RelativeLayout layoutNodata;
  /**
   * Keyword of the last "searchAll" message; it keys the "holder2021" cache and the recent lists
   * and is reset to empty by "searchAllClear".
   */
  String searchWording = "";
  private StockRadarsAPI stockRadarsAPI;

  public SearchShareHolderFragment() {
  }

  /**
   * Arguments are kept in the Bundle so they survive recreation; onCreate copies them into mParam1
   * and mParam2.
   */
  public static SearchShareHolderFragment newInstance(String param1, String param2) {
    SearchShareHolderFragment fragment = new SearchShareHolderFragment();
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
    // The request model sends holder searches, which come back as MessageSearchResult events.
    requestModel = stockRadarsAPI.getStockRadarsRequestModel(getContext());
    allStockList = new ArrayList<>();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_search_quote, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewQuote);
    layoutNodata = (RelativeLayout) view.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    adapter = new SearchTopShareAdapterKt(getContext(), this);
    mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    mLayoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    setUpAdapter();

    // A touch on the list hides the keyboard; returning false lets the RecyclerView still scroll
    // and handle row taps.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {

        try {
          InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          // getCurrentFocus can return null when nothing has focus, and the empty catch swallows
          // that case.
          imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }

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
   * Sets the list and refreshes the adapter in one step, so every caller redraws the rows.
   */
  private void setUpAdapter() {
    adapter.setStockList(allStockList);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void quotePressed(int position) {

    // The item and keyword are stored before leaving, so the cache and recent list include this
    // choice even if the user does not come back.
    saveToOffline(searchWording, allStockList.get(position));
    saveToDB(searchWording);
    Intent intent = new Intent(getContext(), ShareHolderActivity.class);
    // The person id from the tapped row's source is the only value passed to the profile screen.
    intent.putExtra("ID", allStockList.get(position).getSource().getiPersonId());
    startActivity(intent);
    Util.trackEvent("search_item_shareholders");
  }

  /**
   * Reads the list cached under the keyword in "holder2021"; it returns an empty list when the key
   * is absent or SnappyDB throws, and closes the store in the finally block.
   */
  private ArrayList<SearchResultModel> getSaveFromOffline(String keyword) {
    ArrayList<SearchResultModel> items = new ArrayList<>();
    try {

      DB snappyDB = DBFactory.open(getContext(), "holder2021");
      try {

      if (snappyDB.exists(keyword)) {
        items = snappyDB.getObject(keyword, ArrayList.class);
      } else {
        items = new ArrayList<>();
      }

      } finally {
        snappyDB.close();
      }

    } catch (SnappydbException e) {
      Timber.d("Error " + e.toString());
    }

    return items;

  }

  /**
   * Appends the item under the keyword unless a stored item has the same id.
   */
  private void saveToOffline(String keyword, SearchResultModel item) {
    // A keyword with no stored list starts a new list holding just this item, and the list is
    // written back even when nothing was added.
    try {

      DB snappyDB = DBFactory.open(getContext(), "holder2021");
      try {
      ArrayList<SearchResultModel> internalList = new ArrayList<>();

      if (snappyDB.exists(keyword)) {
        internalList = snappyDB.getObject(keyword, ArrayList.class);
        if (internalList != null) {
          int count = 0;
          for (SearchResultModel name : internalList) {
            if (name.getId() != null && name.getId().equals(item.getId())) {
              count++;
            }
          }

          if (count == 0) {
            internalList.add(item);
          }
        }

      } else {
        internalList = new ArrayList<>();
        internalList.add(item);
      }

      snappyDB.put(keyword, internalList);
      } finally {
        snappyDB.close();
      }

    } catch (SnappydbException e) {
      Timber.d("Error " + e.toString());
    }

  }


  /**
   * Shares the "recent" and "recentTop5" stores with the stock search; "recentTop5" is kept newest
   * first and capped at five. Example: [A,B,C,D,E] plus C becomes [C,A,B,D,E], while plus G
   * becomes [G,A,B,C,D] after the sixth entry is dropped.
   */
  private void saveToDB(String keyword) {
    try {

      DB snappyDB = DBFactory.open(getContext(), "recent");

      if (!snappyDB.exists(keyword)) {
        snappyDB.put(keyword, keyword);
      }
      // The first store is closed before the second is opened.
      snappyDB.close();
      DB snappyDB2 = DBFactory.open(getContext(), "recentTop5");

      ArrayList<String> internalList;
      if (snappyDB2.exists("recentTop5")) {
        internalList = snappyDB2.getObject("recentTop5", ArrayList.class);
        if (internalList != null) {
          int count = 0;
          for (String name : internalList) {
            if (name.equals(keyword)) {
              count++;
            }
          }

          // Either branch puts the keyword first; removing the old copy beforehand keeps it from
          // being listed twice.
          if (count != 0) {
            for (int i = 0; i < internalList.size(); i++) {
              if (internalList.get(i).equals(keyword)) {
                internalList.remove(i);
                break;
              }
            }
            internalList.add(0, keyword);
          } else {
            internalList.add(0, keyword);
          }

          // Only the oldest entry is dropped, which keeps the cap at five.
          if (internalList.size() >= 6) {
            internalList.remove(internalList.size() - 1);
          }
        }
      } else {
        internalList = new ArrayList<>();
        internalList.add(keyword);
      }

      snappyDB2.put("recentTop5", internalList);
      snappyDB2.close();

    } catch (SnappydbException e) {
      Timber.d("Error " + e.toString());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mBus.register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    mBus.unregister(this);
  }

  //EventBUS
  public void onEventMainThread(MessageSearchResult mess) {
    // Only "holder2021" results belong to this fragment; other types are handled by the sibling
    // search fragments.
    if (mess.getStatus() && mess.getResultType().equals("holder2021")) {
      allStockList = (ArrayList<SearchResultModel>) mess.getResultModelList();
      setUpAdapter();
      if (allStockList.size() == 0) {
        layoutNodata.setVisibility(View.VISIBLE);
      } else {
        layoutNodata.setVisibility(View.GONE);
      }
      MessageF2A messageF2A = new MessageF2A();
      messageF2A.setCommand("SEARCH:HOLDER");
      messageF2A.setParam(String.valueOf(allStockList.size()));
      mBus.post(messageF2A);
    } else if (mess.getResultType().equals("holder2021")) {
      allStockList = getSaveFromOffline(searchWording);
      setUpAdapter();
      if (allStockList.size() == 0) {
        layoutNodata.setVisibility(View.VISIBLE);
      } else {
        layoutNodata.setVisibility(View.GONE);
      }
      // The count lets the receiver show how many holders matched, zero included.
      MessageF2A messageF2A = new MessageF2A();
      messageF2A.setCommand("SEARCH:HOLDER");
      messageF2A.setParam(String.valueOf(allStockList.size()));
      mBus.post(messageF2A);
    }
  }

  /**
   * Handles only "searchAll" and "searchAllClear", each with a non-null parameter; an exact-match
   * command does not open anything here.
   */
  public void onEventMainThread(MessageA2F event) {
    if (event.getCommand().equals("searchAll") && event.getParam() != null) {
      searchWording = event.getParam();
      // Cached rows show at once, and the holder request's reply replaces them later.
      allStockList = getSaveFromOffline(searchWording);
      setUpAdapter();
      requestModel.requestSearchHolder(event.getParam());
    } else if (event.getCommand().equals("searchAllClear") && event.getParam() != null) {
      searchWording = "";
      allStockList = new ArrayList<>();
      adapter.setStockList(allStockList);
      adapter.notifyDataSetChanged();
      // After clearing, the no-data view is hidden so an empty query shows a blank list.
      layoutNodata.setVisibility(View.GONE);
    }
  }

}
