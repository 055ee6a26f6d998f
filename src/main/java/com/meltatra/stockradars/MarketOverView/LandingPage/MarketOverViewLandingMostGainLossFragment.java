/*
 * Shows top gainers and losers for a chosen period in one list, and reloads them while the
 * fragment is resumed. onResume registers on the default EventBus and, one second later, asks
 * StockRadarsAPI for both lists, using the realtime calls for period "R" and the timeframe calls
 * otherwise. Results come back as MessageMost events. The handler stores each list and passes them
 * to the adapter only once both have arrived, then starts a one-minute timer that requests them
 * again. Changing the period segment requests new lists at once, and onPause unregisters from the
 * bus and cancels the timer.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

/**
 * Most Gainer Loser
 */
public class MarketOverViewLandingMostGainLossFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener , MostGainLossAdapterKt.MostGainerLoserListener {

    RelativeLayout headLayout;

    LinearLayout listGainLose;
    TextView txtGainer;
    TextView txtLoser;
    BlinkTextView textViewSeeAll;
    Handler mainHandler;
    LinearLayout bgLayout;
    MostGainLossAdapterKt adapter;
    RecyclerView rvGainerLoser;
    private SegmentedGroup timeframeSegmented;

    Typeface tf;
    private EventBus mBus = EventBus.getDefault();

    private static final String PARAM1 = "param1";

    /**
     * Latest gainer and loser lists. Both stay null until the first matching MessageMost arrives.
     */
    ArrayList<ITStockDetail> stocklistTopGain ;
    ArrayList<ITStockDetail> stocklistLoser ;

    StockRadarsAPI stockRadarsAPI;
    /**
     * Limit handed to the adapter. 7 is the landing size and keeps the header; other values, such
     * as the 100 used by the full-screen activity, hide the header.
     */
    int DISPLAY_NUMBER = 7;

    boolean refresh = false;
    boolean isFirst = true;

    /**
     * Each flag is set when its list for the current round arrives. Both are cleared together once
     * both lists are in, so each refresh waits for a new pair.
     */
    boolean setGain = false;
    boolean setLose = false;
    /**
     * Period code sent with each request. "R" selects the realtime lists; the segment buttons set
     * the other codes.
     */
    private String period = "R";


    public MarketOverViewLandingMostGainLossFragment() {
        // Required empty public constructor
    }

    public static MarketOverViewLandingMostGainLossFragment newInstance() {
        MarketOverViewLandingMostGainLossFragment fragment = new MarketOverViewLandingMostGainLossFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static MarketOverViewLandingMostGainLossFragment newInstance(int param1) {
        MarketOverViewLandingMostGainLossFragment fragment = new MarketOverViewLandingMostGainLossFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 7 when no count was passed.
            DISPLAY_NUMBER = getArguments().getInt(PARAM1, 7);
        }

        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment


        View view = inflater.inflate(R.layout.fragment_market_overview_sr_toplose, container, false);

        // Initialize the views

        initInstances(view, savedInstanceState);


        if (DISPLAY_NUMBER != 7) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
        }

        textViewSeeAll.setOnClickListener(this);
        adapter = new MostGainLossAdapterKt(getContext(), this);
        rvGainerLoser.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvGainerLoser.setLayoutManager(layoutManager);
        adapter.setLimiter(DISPLAY_NUMBER);
        rvGainerLoser.setAdapter(adapter);

        return view;
    }

    private void init(Bundle savedInstanceState) {
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        mainHandler = new Handler();


    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        headLayout = rootView.findViewById(R.id.headview);
        listGainLose = rootView.findViewById(R.id.listViewGainLose);
        txtGainer = rootView.findViewById(R.id.txt_gainer);
        txtLoser = rootView.findViewById(R.id.txt_loser);
        bgLayout = rootView.findViewById(R.id.bg_layout_gainlose);
        textViewSeeAll = rootView.findViewById(R.id.txt_seeall);
        timeframeSegmented = rootView.findViewById(R.id.timeframe_segmented);

        rvGainerLoser = rootView.findViewById(R.id.rvGainerLoser);


        // The listener is attached before the adapter exists. Any check change that fires before
        // onCreateView creates the adapter is ignored by checkSegmentCheckedButton.
        timeframeSegmented.setOnCheckedChangeListener(this);

        timeframeSegmented.setTintColor(ContextCompat.getColor(getContext(), R.color.theme_segment_color), ContextCompat.getColor(getContext(), R.color.theme_segment_text_color));

        try {
            applyTheme();
        } catch (Exception e) {
            // keep the default font if the asset cannot be loaded
        }
    }

    /**
     * Loads the same asset font three times. If a load throws, the caller's catch keeps the
     * default font and tf may stay null.
     */
    private void applyTheme() {

        txtGainer.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_eng2)));
        txtLoser.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_eng2)));

        tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_eng2));

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Pushes both stored lists into the adapter and marks the fragment as refreshed.
     */
    private void setUpAdapter() {

        initialGainLose();

        refresh = true;
    }

    private void initialGainLose() {
       adapter.setGainer(stocklistTopGain);
       adapter.setLoser(stocklistLoser);
    }

    /**
     * Requests fresh lists only after both lists have loaded at least once; before that it does
     * nothing.
     */
    public void addPropertyChangeListner() {

        if (stocklistTopGain == null || stocklistLoser == null) {
            return;
        } else {
            callMost();
        }

    }

    /**
     * Handles results on the main thread. It ignores failed messages, types other than "FG" and
     * "FL", and lists of fewer than two items. For example, an FG result stores the gainers and
     * sets setGain, and nothing is shown until an FL result also arrives; then the adapter gets
     * both lists and the one-minute timer starts.
     */
    public void onEventMainThread(MessageMost msg) {

        if (msg.getStatus()) {
            if (msg.getMostType().equals("FG") || msg.getMostType().equals("FL")) {
                if (msg.getMostList().size() > 1) {

                    if (isFirst) {
                        isFirst = false;
                    }

                    if (msg.getMostType().equals("FG")) {
                        setGain = true;
                        // Copies the items into a new list, so the stored list is a separate
                        // ArrayList from the message's list.
                        stocklistTopGain = new ArrayList<ITStockDetail>(msg.getMostList());
                    } else if (msg.getMostType().equals("FL")) {
                        setLose = true;
                        stocklistLoser = new ArrayList<ITStockDetail>(msg.getMostList());
                    }

                    // refresh only once both gainers and losers have arrived
                    if (setGain && setLose) {
                        setUpAdapter();
                        setGain = false;
                        setLose = false;
                        timer10.start();
                    }

                }

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);

        // Requests after a one-second delay rather than at once.
        new Handler().postDelayed(() -> callMost(), 1000);

    }

    /**
     * Routes by period. "R" uses the realtime filter calls, and any other code goes to the
     * timeframe requests; both paths ask for gainers, then losers.
     */
    private void callMost() {
        if(period.equals("R")) {
            callMostRealtime();
        } else {
            callMostByTimeframe(period);
        }
    }

    private void callMostRealtime(){
        stockRadarsAPI.pullFilterMostGainer(getContext());
        stockRadarsAPI.pullFilterMostLoser(getContext());
    }

    private void callMostByTimeframe(String timeframe) {
        stockRadarsAPI.requestMostGainer(timeframe);
        stockRadarsAPI.requestMostLoser(timeframe);
    }

    // Reloads gainers and losers once a minute
    private CountDownTimer timer10 = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        // onEventMainThread starts this countdown after each complete pair, so the lists reload a
        // minute after the last full update.
        public void onFinish() {
            callMost();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
        if (timer10 != null) {
            timer10.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == textViewSeeAll) { // expand to full stock list

            // Opens the full-screen activity, which hosts another instance of this fragment with a
            // count of 100.
            Intent intent = new Intent();
            intent.setClass(getContext(), MarketOverViewLandingMostGainLossActivity.class);
            startActivity(intent);

            Util.trackEvent("landing_see_all_gainer_loser");

        }

    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        checkSegmentCheckedButton(radioGroup);
    }

    private void checkSegmentCheckedButton(RadioGroup radioGroup) {
        // Before onCreateView creates the adapter, a segment change neither updates the period nor
        // sends a request.
        if (adapter == null) {
            return;
        }

        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.ratio1M:
                period = "1M";
                break;
            case R.id.ratio1Y:
                period = "1Y";
                break;
            case R.id.ratio3M:
                period = "3M";
                break;
            case R.id.ratio3Y:
                period = "3Y";
                break;
            case R.id.ratio5Y:
                period = "5Y";
                break;
            case R.id.ratio6M:
                period = "6M";
                break;
            case R.id.ratioIPO:
                period = "IPO";
                break;
            case R.id.ratioR:
                period = "R";
                break;
            // An unknown button keeps the previous period, and the request below still runs.
            default:
        }

        // Requests the new period right away instead of waiting for the timer.
        callMost();
    }

    @Override
    public void onStockClicked(String symbol) {
        // Opens the quote screen only for symbols present in the local stock data; other symbols
        // are ignored.
        if(StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbol)){
            PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), symbol);
        }
    }
}
