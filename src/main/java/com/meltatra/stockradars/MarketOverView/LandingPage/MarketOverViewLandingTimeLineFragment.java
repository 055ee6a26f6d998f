/*
 * Shows a paged, filterable timeline in a RecyclerView and keeps it fresh with newer rows.
 * onCreate requests page 0 and, one second later, page 1. The scroll listener requests the next
 * page near the end, and a timer started in onResume periodically requests page 0 together with
 * the newest known date. Every response arrives in mRequestCallBack, which keeps it in
 * timeLineList and may mark purchased items. setView then merges it into allList, appending pages
 * or inserting refreshed rows at index 1 while keeping the scroll position. All these paths share
 * the loading and loadingNew flags, page_num and firstIndexTime, and bus messages change the
 * filter, scroll to the top or toggle nested scrolling.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.QuoteV2.TimeLine.CompanyNewsActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageA2F;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2F;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Implements the adapter's callbacks, so taps on ads, news, inbox rows and share buttons in the
 * list are handled here.
 */
public class MarketOverViewLandingTimeLineFragment extends Fragment implements LandingRecyclerViewAdapter.AdapterTimelineInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    WrapContentLinearLayoutManager mLayoutManager;
    LandingRecyclerViewAdapter adapter;
    private String mParam1;
    private String mParam2;
    Handler handler;
    private EventBus mBus = EventBus.getDefault();
    /**
     * Last page requested. The scroll listener and runnableFillList increment it before
     * requesting, and a failed non-refresh request steps it back so the same page is asked for
     * again.
     */
    volatile int page_num = 0;
    /**
     * filter and filterType go with every request. filter is replaced by a non-empty first
     * argument, and both are replaced by a setFilterTimeline message.
     */
    String filter = "all";
    String filterType = "main";
    /**
     * While true, the next setView builds a new adapter over allList instead of notifying the
     * current one. It is set in onCreate and on every filter change, and setView clears it.
     */
    boolean isChangeFilter = false;
    /**
     * Every row shown, in adapter order. Pages are appended to it, and refresh results are
     * inserted at index 1.
     */
    List<TimeLine> allList;
    private int previousTotal = 0;
    private boolean loading = false; // True if we are still waiting for the last set of data to load.
    /**
     * True while a refresh request is pending. It makes the callback compare dates and makes
     * setView insert the rows instead of appending them.
     */
    private boolean loadingNew = false;
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Holds only the rows of the latest response, which setView then copies into allList.
     */
    List<TimeLine> timeLineList;
    List<TimeLine> upComingList;

    Map<String, String> purchasedItems = new HashMap<>();
    StockRadarsAPI stockRadarsAPI;
    RecyclerView recyclerView;
    /**
     * Until the first non-empty response, firstIndexTime is taken from that response's first row.
     * A filter change sets it again.
     */
    boolean isFirstTime = true;
    StockRadarsRequestModel stockRadarsRequestModel;
    Tracker t;
    /**
     * Delay and period in milliseconds of the Timer started in onResume.
     */
    int startTime = 30000;
    int intervalTime = 30000;
    Timer timer;

    /**
     * Ids from the API that setAdapterForEOD3_1 matches against onradars entries.
     */
    private ArrayList<Integer> purchasedItem;
    /**
     * Set as the request model's callback in onCreate, so every request made here reports back
     * through this method.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMsg, Object result) {
            // A failed request clears loading so the next scroll can retry the page. A failed
            // refresh clears loadingNew, and a failed page request steps page_num back.
            if (!isSuccess) {
                if (loadingNew) {
                    loadingNew = false;
                } else if (page_num > 0) {
                    page_num--;
                }
                loading = false;
                return;
            }
            // Only landing timeline responses are handled, and results for any other method name
            // are ignored.
            if (method.equals("requestLandingTimeLine")) {
                try {
                    timeLineList = new ArrayList<>();
                    if (result != null) {
                        // A null result leaves timeLineList as an empty list and clears both
                        // flags, so the steps below add nothing to allList.
                        timeLineList = (List<TimeLine>) result;
                    } else {
                        loadingNew = false;
                        loading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (timeLineList != null) {
                        if (loadingNew) {
                            if (timeLineList.size() > 0) {
                                try {
                                    // Dates are turned into numbers by stripping colons, dashes
                                    // and spaces. Row 1 of allList is compared with the first
                                    // fetched row, and a newer fetched row moves firstIndexTime
                                    // forward and asks the page to show its show-more button.
                                    long firstTime = Long.parseLong(allList.get(1).getDatadate().trim().replace(":", "").replace("-", "").replace(" ", ""));
                                    long lastTime = Long.parseLong(timeLineList.get(0).getDatadate().trim().replace(":", "").replace("-", "").replace(" ", ""));
                                    if (firstTime < lastTime) {
                                        firstIndexTime = timeLineList.get(0).getDatadate();

                                        MessageF2A msg = new MessageF2A();
                                        msg.setCommand("LandingShowMoreButton");
                                        mBus.post(msg);
                                    }
                                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                                    // If either date does not parse as digits, or row 1 is missing,
                                    // the new first date is still recorded, but no show-more
                                    // message is posted.
                                    firstIndexTime = timeLineList.get(0).getDatadate();
                                }
                                // The fetched rows are merged whether or not they were newer.
                                setRadarsAdapter();
                            } else {
                                // An empty refresh clears both flags and leaves allList and the
                                // scroll position as they are.
                                loadingNew = false;
                                loading = false;
                            }
                        } else {
                            setRadarsAdapter();
                        }
                    } else {
                        loadingNew = false;
                        loading = false;
                    }
                } catch (Exception e) {
                    // Any exception while merging lands here, including a non-numeric id parsed in
                    // setAdapterForEOD3_1. Clearing both flags keeps later scrolls and refreshes
                    // from being blocked.
                    Timber.e("TimelineFragemnt", "Acitivity is gone");
                    loadingNew = false;
                    loading = false;
                }

                // Runs after the merge, so on a first response the refresh key becomes that
                // response's first row date.
                if (isFirstTime) {
                    if (timeLineList != null && timeLineList.size() > 0) {
                        firstIndexTime = timeLineList.get(0).getDatadate();
                        isFirstTime = false;
                    }
                }
            }
        }
    };

    /**
     * param1, when non-empty, becomes the initial filter. param2 is only stored in mParam2.
     */
    public static MarketOverViewLandingTimeLineFragment newInstance(String param1, String param2) {
        MarketOverViewLandingTimeLineFragment fragment = new MarketOverViewLandingTimeLineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so filter and scroll messages also reach a fragment
        // whose view is not shown.
        mBus.register(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        allList = new ArrayList<>();
        timeLineList = new ArrayList<>();
        upComingList = new ArrayList<>();
        purchasedItem = stockRadarsAPI.getPurchasedItem();
        mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Set so that the first response builds a new adapter over allList, replacing the
        // list-less adapter made in onCreateView.
        isChangeFilter = true;
        handler = new Handler();

        if (mParam1 != null && !mParam1.equals("")) {
            filter = mParam1;
        }
        // Page 0 is requested now. runnableFillList requests page 1 a second later and sets
        // loading so that scrolling does not request it again.
        stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page_num, "", "");
        handler.postDelayed(runnableFillList, 1000);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_time_line, container, false);
        setUpView();

        adapter = new LandingRecyclerViewAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    // Loads when the rows left below the visible ones are within ten of the first
                    // visible position. For example, with 40 rows and 8 visible, 32 <= first + 10
                    // fires once the first visible row reaches 22.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold + 5)) {
                        // page_num is incremented before the request, and loading blocks further
                        // requests until setView or the failure path clears it.
                        page_num++;
                        stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page_num, "", "");
                        loading = true;
                    }
                }
            }
        });
        recyclerView.setNestedScrollingEnabled(true);

        return rootView;
    }


    private void setUpView() {
        recyclerView = (RecyclerView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
    }

    private void setRadarsAdapter() {
        // Realtime and "ais" users, and users outside the "th" country code, get the rows
        // unchanged. Only other users in "th" go through the purchased-item marking.
        if (stockRadarsAPI.getUserType().equals("realtime") || stockRadarsAPI.getUserType().equals("ais")) {
            setAdapterForRealtime3_1();
        } else if (stockRadarsAPI.getCountryCode().equals("th")) {
            setAdapterForEOD3_1();
        } else {
            setAdapterForRealtime3_1();
        }
    }

    private void setAdapterForRealtime3_1() {
        setView();
    }

    private void setAdapterForEOD3_1() {
        // Each onradars entry whose id is in purchasedItem has its id moved into its type and its
        // id set to "0". For example, id "42" with 42 purchased becomes type "42" with id "0".
        purchasedItems = new HashMap<>();
        for (int i = 0; i < timeLineList.size(); i++) {
            if (timeLineList.get(i).getType().equals("onradars")) {
                for (int j = 0; j < timeLineList.get(i).getOnradars().size(); j++) {
                    for (int k = 0; k < purchasedItem.size(); k++) {
                        // Integer.valueOf throws on a non-numeric id, which ends the merge through
                        // the catch in the callback.
                        if (purchasedItem.get(k).intValue() == Integer.valueOf(timeLineList.get(i).getOnradars().get(j).getId())) {
                            timeLineList.get(i).getOnradars().get(j).setType(timeLineList.get(i).getOnradars().get(j).getId());
                            timeLineList.get(i).getOnradars().get(j).setId("0");
                        }
                    }
                }
            }
        }

        setView();
    }

    private void setView() {
        int index = 0;
        int top = 0;
        if (loadingNew) {
            // The first visible position and its pixel offset are saved before rows are inserted,
            // so the same row can be kept on screen afterwards.
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyclerView.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            // Insert at 1, not 0, so row 0 stays first; an empty list takes the rows at 0.
            allList.addAll(Math.min(1, allList.size()), timeLineList);
        } else {
            for (int i = 0; i < timeLineList.size(); i++) {
                allList.add(timeLineList.get(i));
            }
        }


        // An existing adapter is notified on the UI thread. After a filter change, or before any
        // data, a new adapter is built over the current allList and bound to the view.
        if (adapter != null && !isChangeFilter) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter = new LandingRecyclerViewAdapter(allList, getActivity(), this);
            recyclerView.setAdapter(adapter);
            isChangeFilter = false;
        }

        if (loadingNew) {
            loadingNew = false;
            int newDataSize = timeLineList.size();
            // Scrolls past the inserted rows with the saved offset. For example, if row 3 was on
            // top and 4 rows arrived, position 7 is shown at the same offset.
            mLayoutManager.scrollToPositionWithOffset(index + newDataSize, top);
        }
        // Cleared after every merge so the scroll listener can request the next page.
        loading = false;

        MessageA2F msgtop = new MessageA2F();
        msgtop.setCommand("setPositionTimeline");
        // Posts "top" when there is nothing to show and "show" otherwise.
        if (allList != null && allList.size() == 0) {
            msgtop.setParam("top");
        } else {
            msgtop.setParam("show");
        }
        mBus.post(msgtop);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer thread posts the refresh with a further 30 s delay, so the first refresh runs
        // about 60 s after resume and later ones about every 30 s. handler was created in
        // onCreate, so the runnable runs on that thread.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.postDelayed(runnable, 30000);
            }
        }, startTime, intervalTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any refresh already posted and stops the timer. onResume starts a new one.
        handler.removeCallbacks(runnable);
        if (timer != null)
            timer.cancel();
    }

    @Subscribe
    public void onEventMainThread(MessageA2F msg) {
        // A filter change takes effect only when the new filter differs. It resets paging and the
        // refresh key, shows an empty list, and requests pages 0 and 1 just as onCreate does.
        if (msg.getCommand().equals("setFilterTimeline")) {
            if (!msg.getParam().equals(filter)) {
                page_num = 0;
                isFirstTime = true;
                firstIndexTime = "";
                filter = msg.getParam();
                filterType = msg.getParam2();
                // A new list replaces the old one and is handed to the adapter. isChangeFilter
                // then makes the next setView bind a fresh adapter over it.
                allList = new ArrayList<>();
                allList.clear();
                adapter.setTimeLineList(allList);
                isChangeFilter = true;
                stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page_num, "", "");
                handler.postDelayed(runnableFillList, 1000);
            }
            return;
        }
        if (msg.getCommand().equals("LandingRefreshData")) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * The parameter "true" turns nested scrolling off, and any other value turns it on.
     */
    public void onEventMainThread(MessageF2F msg) {
        if (msg.getCommand().equals("LANDING:TIMELINE")) {
            if (msg.getParam().equals("true")) {
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    @Override
    public void adsPressed(String type, String param) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Type "web" opens param as a URL, and any other type opens the dialer with param as a
        // phone number.
        if (type.equals("web")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
            startActivity(browserIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", param, null));
            startActivity(intent);
        }
    }

    @Override
    public void buttonFilterPressed() {
    }

    @Override
    public void buttonTalkPressed(String symbol) {
    }

    @Override
    public void buttonInboxPressed(String message) {
        // An empty message is ignored. An error from a link that no app can open is logged, not
        // thrown.
        if (!message.equals("")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Timber.e(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void buttonShare(String content, String url, int content_type) {
        // Nothing is shared in white-label builds. Content types 1, 5 and 18 append the URL after
        // the hashtag, and unknown types share only the text.
        if (!Util.isWhiteLabelUpCore()) {
            String message = "";
            switch (content_type) {
                case 1:
                    message = content + "\n\n#StockRadars\n" + url;
                    break;

                case 5:
                    message = content + "\n\n#StockRadars\n" + url;
                    break;

                // 14 = YouTube
                case 14:
                    // For this type, url holds only the video id, which is appended to the watch
                    // address.
                    String youtubeUrl = "https://www.youtube.com/watch?v=" + url;
                    message = content + "\n\n#StockRadars\n" + youtubeUrl;
                    break;

                case 18:
                    message = content + "\n\n#StockRadars\n" + url;
                    break;

                default:
                    message = content + "\n\n#StockRadars";
                    break;
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));

        }
    }

    @Override
    public void onNewsClick(TimeLine timeLine) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            int colorInt = ContextCompat.getColor(getContext(), R.color.theme_barcolor);
            builder.setToolbarColor(colorInt);
            builder.setShowTitle(true);

            CustomTabsIntent customTabsIntent = builder.build();
            // Opens the attached file when N_FILE is set, and the link otherwise, in a Custom Tab
            // coloured with the theme bar colour.
            if (timeLine.getN_FILE() == null || timeLine.getN_FILE().equals("")) {
                customTabsIntent.launchUrl(getContext(), Uri.parse(timeLine.getLink()));
            } else {
                customTabsIntent.launchUrl(getContext(), Uri.parse(timeLine.getN_FILE()));
            }
        } catch (ActivityNotFoundException e) {
            // Without a browser for the Custom Tab, the in-app news screen is opened instead. The
            // "" + makes each extra a string, turning null into "null".
            Intent intent = new Intent(getContext(), CompanyNewsActivity.class);
            intent.putExtra("NEWS_ID", "" + timeLine.getS_NEWS());
            intent.putExtra("HEADING", "" + timeLine.getHeading());
            intent.putExtra("URL", "" + timeLine.getN_FILE());
            startActivity(intent);
        }

        // The event is tracked after either path, including the fallback.
        Util.trackEvent("quote_timeline_item_news");
    }

    @Override
    public void onMktNewsClick(TimeLine timeLine) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            int colorInt = ContextCompat.getColor(getContext(), R.color.theme_barcolor);
            builder.setToolbarColor(colorInt);
            builder.setShowTitle(true);

            CustomTabsIntent customTabsIntent = builder.build();
            if (timeLine.getN_FILE() == null || timeLine.getN_FILE().equals("")) {
                customTabsIntent.launchUrl(getContext(), Uri.parse(timeLine.getLink()));
            } else {
                customTabsIntent.launchUrl(getContext(), Uri.parse(timeLine.getN_FILE()));
            }
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(getContext(), CompanyNewsActivity.class);
            intent.putExtra("NEWS_ID", "" + timeLine.getS_NEWS());
            intent.putExtra("HEADING", "" + timeLine.getHeading());
            intent.putExtra("URL", "" + timeLine.getN_FILE());
            startActivity(intent);
        }

        Util.trackEvent("quote_timeline_item_news");
    }

    /**
     * Returns true only when the package manager finds the package named by uri.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Requests the page after the current one and sets loading first, so the scroll listener waits
     * for its response.
     */
    Runnable runnableFillList = new Runnable() {
        @Override
        public void run() {
            loading = true;
            page_num++;
            stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, page_num, "", "");
        }
    };

    /**
     * Date of the newest known row, sent as the last argument of refresh requests. A filter change
     * clears it, and the callback and runnable update it.
     */
    String firstIndexTime = "";
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Sets loadingNew so the response is inserted at index 1. It also clears loading,
            // which allows a page request to be made while the refresh is pending.
            loadingNew = true;
            loading = false;
            // firstIndexTime is taken from row 1 only when the list has more than two rows and row
            // 1 has a date. Otherwise the last known value is sent.
            if (allList != null && allList.size() > 2 && allList.get(1) != null && allList.get(1).getDatadate() != null) {
                firstIndexTime = allList.get(1).getDatadate();
            }
            // Refreshes always ask for page 0 and leave page_num unchanged.
            stockRadarsRequestModel.requestLandingTimeLine(filter, filterType, 0, "", firstIndexTime);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus registration made in onCreate.
        mBus.unregister(this);
    }
}
