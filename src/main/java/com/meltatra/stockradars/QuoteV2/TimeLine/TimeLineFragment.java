/*
 * Shows a paged, mixed timeline of feed items in a RecyclerView, fetching data through the shared
 * StockRadarsAPI request model, whose single callback routes each response by request name. With
 * the "all" filter it first fetches upcoming items, then the first timeline page. Each page is
 * merged into allList by comparing dates, purchased radars are marked for some users, and the
 * adapter is refreshed. The loading flag lets scrolling ask for one further page at a time, and a
 * result from the filter screen clears the list and restarts the sequence. Item taps from the
 * adapter open links in a Custom Tab, with in-app activities as fallback; while resumed, an
 * EventBus message scrolls the list to the top.
 */
package com.meltatra.stockradars.QuoteV2.TimeLine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Quote.CompanyDocument.Trends.TrendsWeb;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2F;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.Timeline.NewTimelineFilterActivity;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.EndlessRecyclerViewScrollListener;
import com.meltatra.stockradars.View.LandingpageFilterAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The adapter calls back into this fragment through AdapterTimelineInterface for filter, talk and
 * item taps.
 */
public class TimeLineFragment extends Fragment implements TimeLine2RecyclerViewAdapter.AdapterTimelineInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Zero-based page index sent with requestLandingTimeLine; reset to 0 on a filter change and
     * stepped back by one when a page fails.
     */
    int page = 0;
    private int previousTotal = 0;
    /**
     * True means one more page may be requested; false while a request is outstanding or a filter
     * reload is in progress.
     */
    private boolean loading = false;
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private String mParam1;
    private String mParam2;
    TimeLine2RecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    BlinkTextView txtNoData;
    View rootView;
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    /**
     * The latest page returned by requestLandingTimeLine, before it is merged into allList.
     */
    List<TimeLine> timeLineList;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and the adapter
     * notified, so the same list object must stay in use.
     */
    List<TimeLine> allList;
    LandingpageFilterAdapter filerAdapter;
    List<TimeLine> upComingList;
    Map<String, String> purchasedItems = new HashMap<>();
    /**
     * Numeric ids of purchased radars, matched against radar ids in setAdapterForEOD3_1.
     */
    private ArrayList<Integer> purchasedItem;
    /**
     * The "all" filter makes each load start with requestFundamentalUpcoming and adds upcoming
     * items to the list.
     */
    String filter = "all";
    String filterType = "main";
    String firstIndexTime = "";
    boolean isFirstTime = true;
    private int requestCode = 1;
    volatile int page_num = 0;
    boolean isChangeFilter = false;
    EventBus mBus = EventBus.getDefault();

    public TimeLineFragment() {
        // Required empty public constructor
    }


    public static TimeLineFragment newInstance(String param1, String param2) {
        TimeLineFragment fragment = new TimeLineFragment();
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

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        // Every request made below reports back through mRequestCallBack, which chains the next
        // request.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        allList = new ArrayList<>();
        timeLineList = new ArrayList<>();
        upComingList = new ArrayList<>();
        purchasedItem = stockRadarsAPI.getPurchasedItem();
        // For Thai users a "TALK" item always sits at index 0; later code treats a list of size 1
        // as holding only this item.
        if (stockRadarsAPI.getCountryCode().equals("th")) {
            TimeLine timeLine = new TimeLine();
            timeLine.setType("TALK");
            allList.add(0, timeLine);
        }
        if (filter.equals("all")) {
            stockRadarsRequestModel.requestFundamentalUpcoming(stockRadarsAPI.getIsShowingSymbol());
        } else {
            stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page, stockRadarsAPI.getIsShowingSymbol(), "");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The filter screen signals a new choice with result code 1; the request code is not
        // checked.
        if (resultCode == 1) {
            filter = data.getStringExtra("setFilterTimeline");
            filterType = data.getStringExtra("setFilterType");
            // Restart paging from the first page with an empty list (plus the TALK item) under the
            // new filter.
            page = 0;
            allList.clear();
            if (stockRadarsAPI.getCountryCode().equals("th")) {
                TimeLine timeLine = new TimeLine();
                timeLine.setType("TALK");
                allList.add(0, timeLine);
            }
            // Blocks scroll-triggered page requests until the reload's first page has been merged
            // by setView.
            loading = false;
            adapter.notifyDataSetChanged();
            if (filter.equals("all")) {
                stockRadarsRequestModel.requestFundamentalUpcoming(stockRadarsAPI.getIsShowingSymbol());
            } else {
                stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page, stockRadarsAPI.getIsShowingSymbol(), "");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_time_line, container, false);
        setUpView();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // A layout manager already set on the view is kept rather than replaced.
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // loading is true only after setView has merged a page or a page has failed, so
                // scrolling sends at most one page request until its response comes. The
                // listener's own page argument is ignored; the fragment's page counter is advanced
                // instead.
                if (loading) {
                    TimeLineFragment.this.page++;
                    stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, TimeLineFragment.this.page, stockRadarsAPI.getIsShowingSymbol(), "");
                    loading = false;
                }
            }
        });


        // When the view is recreated after data has loaded, the existing adapter and its allList
        // are reattached, so no new request is needed.
        if (adapter != null)
            recyclerView.setAdapter(adapter);
        if (recyclerView.getAdapter() != null)
            recyclerView.smoothScrollToPosition(0);
        return rootView;
    }

    private void setUpView() {
        // View ids are looked up through the com.ai.market_anyware.scbs R class rather than this
        // package's R.
        recyclerView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        txtNoData = rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    }

    private void setRadarsAdapter() {
        // Realtime and "ais" users, and every country other than "th", get the page unchanged; the
        // rest go through the purchased-radar marking first.
        if (stockRadarsAPI.getUserType().equals("realtime") || stockRadarsAPI.getUserType().equals("ais") || !stockRadarsAPI.getCountryCode().equals("th"))
            setAdapterForRealtime3_1();
        else
            setAdapterForEOD3_1();


    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String message, Object object) {
            // A failed page, or a connection error (reported under another name) while a page is
            // pending, is requested again on the next scroll.
            if ((!isSuccess && requestName.equals("requestLandingTimeLine") || requestName.equals("com.ai.market_anyware.scbs")) && !loading && page > 0) {
                // Example: page 3 fails, page becomes 2 and loading true, so the next scroll
                // increments back to 3 and requests it again.
                page--;
                loading = true;
            }
            if (!isSuccess) {
                // Without upcoming items the timeline itself is still loaded, so a failed upcoming
                // request does not leave the list empty.
                if (requestName.equals("requestFundamentalUpcoming")) {
                    stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page, stockRadarsAPI.getIsShowingSymbol(), "");
                }
                if (isAdded())
                    txtNoData.setVisibility(View.GONE);
                return;
            }

            if (requestName.equals("requestFundamentalUpcoming")) {
                try {
                    // Upcoming items are kept in upComingList for setView and also appended now;
                    // the first timeline page is requested whether or not any arrived.
                    if (object != null && (filter != null && filter.equalsIgnoreCase("all"))) {
                        upComingList = (List<TimeLine>) object;
                        allList.addAll(upComingList);
                    } else {
                        if (isAdded())
                            txtNoData.setVisibility(View.GONE);
                    }
                    stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page, stockRadarsAPI.getIsShowingSymbol(), "");
                } catch (Exception e) {
                    if (isAdded())
                        txtNoData.setVisibility(View.GONE);
                }

            } else if (requestName.equals("requestLandingTimeLine")) {
                // A null page leaves the previous timeLineList in place, so the merge below runs
                // again with the older page.
                try {
                    if (object != null) {
                        timeLineList = (List<TimeLine>) object;
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (isAdded())
                        txtNoData.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                try {
                    // The casts and the merge can throw, for example on a radar id that is not a
                    // number; the catch below then hides the empty-state text and the list stays
                    // as it was.
                    if (timeLineList != null) {
                        setRadarsAdapter();
                    } else {
                        if (isAdded())
                            txtNoData.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (isAdded())
                        txtNoData.setVisibility(View.GONE);
                    Timber.e("TimelineFragemnt Acitivity is gone");
                }
            } else {
                if (isAdded())
                    txtNoData.setVisibility(View.GONE);
            }
        }
    };




    private void setAdapterForRealtime3_1() {
        setView();
    }

    // Purchased radars get their id moved into the type and the id reset to "0"
    private void setAdapterForEOD3_1() {
        // Each radar id is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException up to the callback's catch and setView is not reached.
        purchasedItems = new HashMap<>();
        for (int i = 0; i < timeLineList.size(); i++) {
            if (timeLineList.get(i).getType().equals("onradars")) {
                for (int j = 0; j < timeLineList.get(i).getOnradars().size(); j++) {
                    for (int k = 0; k < purchasedItem.size(); k++) {
                        String originalID = timeLineList.get(i).getOnradars().get(j).getId();
                        int idRadars = Integer.valueOf(originalID);
                        // The Integer from the list is unboxed, so ids are compared by value;
                        // example: purchased id 12 and radar id "12" give type "12" and id "0".
                        if (purchasedItem.get(k) == idRadars) {
                            timeLineList.get(i).getOnradars().get(j).setType(timeLineList.get(i).getOnradars().get(j).getId());
                            timeLineList.get(i).getOnradars().get(j).setId("0");
                        }
                    }
                }
            }
        }
        setView();
    }

    /**
     * Merges the latest page (timeLineList) into allList and refreshes the list. It sets loading
     * back to true (as a failed page does), which lets scrolling request the next page.
     */
    private void setView() {
        // Items of type "flag_announce" are removed from the list before every merge.
        if (allList.size() > 0) {
            Iterator<TimeLine> iterators = allList.iterator();
            while (iterators.hasNext()) {
                if (iterators.next().getType().equalsIgnoreCase("flag_announce")) {
                    iterators.remove();
                }
            }
        }
        // A size of 1 means only one item (such as the TALK item) is present, so the page is
        // appended with no date check.
        if (allList.size() != 1) {
            int compareResult = -1;
            // Finds the first pair (existing item, new item), both dated, where the existing item
            // is strictly earlier or later; equal dates (2) and unparsable ones (3) keep the
            // search going.
            for (int i = 0; i < allList.size(); i++) {
                if (allList.get(i).getDatadate() != null) {
                    for (int j = 0; j < timeLineList.size(); j++) {
                        if (timeLineList.get(j).getDatadate() != null) {
                            compareResult = compareDates(allList.get(i).getDatadate(), timeLineList.get(j).getDatadate());
                            if (compareResult == 0 || compareResult == 1)
                                break;
                        }
                    }
                    if (compareResult == 0 || compareResult == 1)
                        break;
                }
            }

            // Example: an existing item dated after the page's first dated item gives 0, both
            // loops stop, and the page is appended at the end. A result of 1 (existing item
            // earlier) inserts the page at index 1, just after the first item. -1 means no dated
            // pair was found.
            if (compareResult == -1 || compareResult == 0 || compareResult == 2) {
                allList.addAll(timeLineList);
            } else if (compareResult == 1) {
                allList.addAll(1, timeLineList);
            }
        } else {
            allList.addAll(timeLineList);
        }

        // Upcoming items are inserted at index 1 on each merge while the filter is "all".
        if (filter != null && filter.equalsIgnoreCase("all"))
            allList.addAll(1, upComingList);

        // The empty-state text shows when only the TALK item remains for Thai users, or when the
        // list is empty.
        if (allList.size() == 1 && stockRadarsAPI.getCountryCode().equals("th")) {
            txtNoData.setVisibility(View.VISIBLE);
        } else if (allList.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
        } else
            txtNoData.setVisibility(View.GONE);
        // The adapter is created once with allList; after that, changes made in place to allList
        // only need a notify.
        if (adapter == null) {

            adapter = new TimeLine2RecyclerViewAdapter(allList, getActivity(), this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        loading = true;
    }


    /**
     * Returns 0 when olddate is later, 1 when it is earlier, 2 when both are equal, and 3 when
     * either string fails to parse as "yyyy-MM-dd HH:mm:ss".
     */
    private int compareDates(String olddate, String newdate) {
        // A new formatter is built on each call instead of being shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = sdf.parse(olddate);
            Date date2 = sdf.parse(newdate);
            System.out.println("Date1" + sdf.format(date1));
            System.out.println("Date2" + sdf.format(date2));
            System.out.println();

            if (date1.after(date2)) {
                System.out.println("Date1 is after Date2");
                return 0;
            }

            // Let us test whether date1 comes before date2:
            if (date1.before(date2)) {
                System.out.println("Date1 is before Date2");
                return 1;
            }

            // determine if two dates are equal
            if (date1.equals(date2)) {
                System.out.println("Date1 is equal Date2");
                return 2;
            }

            System.out.println();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 3;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps EventBus delivery limited to
        // while the fragment is resumed.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread; a "Timeline" command
     * scrolls to the top once an adapter is attached.
     */
    public void onEventMainThread(MessageF2F messageF2F) {
        if (messageF2F.getCommand().equals("Timeline") && recyclerView.getAdapter() != null)
            recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void buttonFilterPressed() {
        // The result comes back to onActivityResult, which acts only on result code 1.
        startActivityForResult(new Intent(getContext(), NewTimelineFilterActivity.class), requestCode);
    }

    @Override
    public void buttonTalkPressed() {

    }

    @Override
    public void onNewsClick(TimeLine data) {

        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.theme_barcolor));
            builder.setShowTitle(true);

            CustomTabsIntent customTabsIntent = builder.build();

            // An empty or null N_FILE falls back to the item's link.
            if (data.getN_FILE() == null || data.getN_FILE().equals(""))
                customTabsIntent.launchUrl(getContext(), Uri.parse(data.getLink()));
            else
                customTabsIntent.launchUrl(getContext(), Uri.parse(data.getN_FILE()));

        } catch (ActivityNotFoundException e) {
            // With no app able to show the Custom Tab, the news opens in CompanyNewsActivity;
            // appending "" turns a null field into the string "null".
            Intent intentHigh = new Intent(getContext(), CompanyNewsActivity.class);
            intentHigh.putExtra("NEWS_ID", data.getS_NEWS() + "");
            intentHigh.putExtra("HEADING", data.getHeading() + "");
            intentHigh.putExtra("URL", data.getN_FILE() + "");
            startActivity(intentHigh);
        }


        // The event is tracked whichever way the news was opened.
        Util.trackEvent("quote_timeline_item_news");

    }

    @Override
    public void onMktNewsClick(TimeLine data) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.theme_barcolor));
            builder.setShowTitle(true);

            CustomTabsIntent customTabsIntent = builder.build();

            // Same opening and fallback as onNewsClick, under the same tracking event.
            if (data.getN_FILE() == null || data.getN_FILE().equals(""))
                customTabsIntent.launchUrl(getContext(), Uri.parse(data.getLink()));
            else
                customTabsIntent.launchUrl(getContext(), Uri.parse(data.getN_FILE()));

        } catch (ActivityNotFoundException e) {
            Intent intentHigh = new Intent(getContext(), CompanyNewsActivity.class);
            intentHigh.putExtra("NEWS_ID", data.getS_NEWS() + "");
            intentHigh.putExtra("HEADING", data.getHeading() + "");
            intentHigh.putExtra("URL", data.getN_FILE() + "");
            startActivity(intentHigh);
        }

        Util.trackEvent("quote_timeline_item_news");
    }

    @Override
    public void onSocialClick(TimeLine data, String date) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.theme_barcolor));
            builder.setShowTitle(true);

            CustomTabsIntent customTabsIntent = builder.build();

            // Opens N_FILE when present, otherwise the link, as the news handlers do.
            if (data.getN_FILE() == null || data.getN_FILE().equals(""))
                customTabsIntent.launchUrl(getContext(), Uri.parse(data.getLink()));
            else
                customTabsIntent.launchUrl(getContext(), Uri.parse(data.getN_FILE()));

        } catch (ActivityNotFoundException e) {
            // The fallback opens the post in TrendsWeb with author, source, link and the date
            // passed by the adapter.
            Intent i = new Intent(getContext(), TrendsWeb.class);
            Bundle extras = new Bundle();
            extras.putString("AUTHOR", data.getAuthor());
            if (data.getFrom().equals("pantip"))
                extras.putString("WEBLINK", data.getLink().replace("https://", "https://m."));
            else
                extras.putString("WEBLINK", data.getLink());
            extras.putString("FROM", data.getFrom());
            extras.putString("LASTDATE", date);
            i.putExtras(extras);
            startActivity(i);
        }

        Util.trackEvent("quote_timeline_item_social_radars");


    }

    @Override
    public void onVideoClick(TimeLine data) {
        // Videos skip the Custom Tab and open VideoTimeLineActivity with only the video id.
        Intent intent = new Intent(getContext(), VideoTimeLineActivity.class);
        intent.putExtra("VIDEO_ID", data.getVideoId());
        startActivity(intent);
        Util.trackEvent("quote_timeline_item_video");
    }

}
