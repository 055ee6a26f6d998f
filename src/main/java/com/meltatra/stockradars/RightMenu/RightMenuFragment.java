/*
 * Side-panel fragment showing the signed-in account number and name above a small portfolio list.
 * onCreate requests the user profile, and mRequestCallBack fills the account and name fields when
 * that request succeeds. While resumed, the fragment is registered on the default EventBus.
 * onResume pulls the portfolio at once and again one second later, pull-to-refresh pulls it too,
 * and each MessagePortfolioUpdate rebuilds the list through updateUI and stops the refresh
 * spinner. setAdapter reads the portfolio cached in StockRadarsAPI and switches between the list
 * and a no-data message; as an AdapterInterface, the fragment finishes its host when that host is
 * a quote screen.
 */
package com.meltatra.stockradars.RightMenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.meltatra.stockradars.Interface.AdapterInterface;
import com.meltatra.stockradars.MarketOverView.SRMarketOverView.MarketOverViewSR_Portfolio;
import com.meltatra.stockradars.Portfolio.SearchSymbolActivity2;
import com.meltatra.stockradars.Quote.QuoteActivity;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import de.greenrobot.event.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RightMenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RightMenuFragment extends Fragment implements AdapterInterface {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    View rootview;
    TextView accName, txtAccName, userName;
    TextView txtSymbol, txtOnHand, txtUpl, txtNoData;
    ListView listView;
    ArrayList<ITStockDetail> stockList;
    ArrayList<Portfolio> portList;
    RightMiniPortfolioListAdapter adapter;
    /**
     * Registered in onResume and unregistered in onPause, so portfolio events reach this fragment
     * only while it is resumed.
     */
    EventBus mBus = EventBus.getDefault();
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;

    /**
     * These hold color resource ids assigned in onCreateView, not resolved color values.
     */
    int redColor;
    int greencolor;
    int whiteColor;
    ImageView imageAddStock;

    SwipyRefreshLayout swipyrefreshlayout;

    CountDownTimer timer;

    /**
     * Hands any property change to the UI thread as updateUI, and does nothing when the fragment
     * has no activity.
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(updateUI);
            }
        }
    };


    /**
     * Shared by the event handler and the property listener, so each refresh path rebuilds the
     * list through setAdapter in the same way.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            setAdapter();
        }
    };

    /**
     * Only a successful requestUserProfile response is handled; other request names and failed
     * results are ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean result, String message, Object data) {
            if (result) {
                if (requestName.equals("requestUserProfile")) {

                    if(stockRadarsAPI.getUserModel().getUser_id() != null){
                        try {
                            // The account text is the literal prefix 068 followed by the user id;
                            // an empty id or the text "null" leaves just the prefix.
                            accName.setText("068"+checkNull(stockRadarsAPI.getUserModel().getUser_id()));
                            userName.setText(checkNull(stockRadarsAPI.getUserModel().firstName) + " " + checkNull(stockRadarsAPI.getUserModel().lastName));
                        } catch (Exception e) {
                            // On any exception both fields are cleared, provided they have been
                            // looked up.
                            if (accName != null && userName != null){
                                accName.setText("");
                                userName.setText("");
                            }                    }
                    }

                }
            }
        }
    };
    /**
     * Built in onCreate with the activity and refreshed in onResume when a portfolio list is
     * present.
     */
    MarketOverViewSR_Portfolio marketOverView;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RightMenuFragment.
     */
    public static RightMenuFragment newInstance(String param1, String param2) {
        RightMenuFragment fragment = new RightMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RightMenuFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The callback is set before requestUserProfile, so the profile reply reaches
        // mRequestCallBack.
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        stockRadarsRequestModel.requestUserProfile();

        marketOverView = new MarketOverViewSR_Portfolio(getActivity(),getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_right_menu, container, false);
        // setUpView has to run first, because the listeners below use the views it looks up.
        setUpView();
        redColor = R.color.red1;
        greencolor = R.color.green1;
        whiteColor = R.color.white;
        // Stops the parent from intercepting touches that start on the list, so the list can
        // scroll inside it; returning false lets the list still handle the event itself.
        listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

        });

        imageAddStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchSymbolActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });

        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only requests new data; the spinner is stopped in onEventMainThread when a
                // MessagePortfolioUpdate is handled.
                stockRadarsAPI.pullPortfolio(false);
            }
        });


        // Shows whatever portfolio is already cached, before any pull completes.
        setAdapter();
        return rootview;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setUpView() {
        imageAddStock = (ImageView) rootview.findViewById(R.id.imageAddStock);
        txtAccName = (TextView) rootview.findViewById(R.id.txtAccName);
        accName = (TextView) rootview.findViewById(R.id.accName);
        userName = (TextView) rootview.findViewById(R.id.userName);
        txtSymbol = (TextView) rootview.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
        txtOnHand = (TextView) rootview.findViewById(R.id.txtOnHand);
        txtUpl = (TextView) rootview.findViewById(R.id.txtUpl);
        listView = (ListView) rootview.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        txtNoData = (TextView) rootview.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        swipyrefreshlayout = (SwipyRefreshLayout) rootview.findViewById(com.ai.market_anyware.scbs.R.id.swipyrefreshlayout);

        // Any exception while loading fonts is swallowed, leaving the typefaces from the layout.
        try {
            applyTheme();
        } catch (Exception e) {}
    }

    /**
     * Loads the font_eng2 asset separately for each view and applies it to the headers, the
     * account fields and the no-data text.
     */
    private void applyTheme() {
        //typeface
        txtNoData.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtAccName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        accName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        userName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtSymbol.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtOnHand.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtUpl.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    /**
     * Creates a new adapter over the API's current list on every call; a null or empty list hides
     * the list and shows the no-data text instead.
     */
    public void setAdapter() {
        portList = stockRadarsAPI.getStockPortfolioList().getPortList();
        if (portList != null && portList.size() > 0) {
            showPortfolio();
            adapter = new RightMiniPortfolioListAdapter(getActivity(), portList, this);
            listView.setAdapter(adapter);
            listView.invalidate();
        } else {
            hidePortfolio();
        }
    }

    /**
     * Sums the unrealised profit or loss as (price − average price) × volume per holding, pairing
     * stockList with portList by index, so stockList needs at least as many entries in the same
     * order. For example, price 12, average 10 and volume 100 add 200. A null or empty portfolio
     * gives 0.
     */
    private double sumUpl() {
        double result = 0;
        portList = stockRadarsAPI.getStockPortfolioList().getPortList();
        if (portList != null && portList.size() != 0) {
            for (int i = 0; i < portList.size(); i++) {
                result += ((stockList.get(i).getPrice() - portList.get(i).getAvgPrice()) * portList.get(i).getVolume());
            }
        }
        return result;
    }

    private void hidePortfolio() {
        listView.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
    }

    private void showPortfolio() {
        txtNoData.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns "" for empty text or the literal "null"; a null argument throws inside the try and
     * also yields "".
     */
    private String checkNull(String s) {
        try {
            if (!s.isEmpty() && !s.equals("null")) {
                return s;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);

        if (StockRadarsAPI.INSTANCE.getPortfolioList() != null) {
            marketOverView.setMarketOverViewPortfolio(getActivity());
        }

        // Pulls once now and once more after 1000 ms through a Handler on the main thread's
        // looper.
        stockRadarsAPI.pullPortfolio(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stockRadarsAPI.pullPortfolio(false);
                }
        }, 1000);
    }

    /**
     * EventBus calls this on the main thread because of its method name. Both branches end in
     * updateUI, except that a successful update with a null list skips it; the refresh spinner is
     * stopped either way.
     */
    public void onEventMainThread(MessagePortfolioUpdate msg) {

        if (msg.getStatus()) {
            portList = stockRadarsAPI.getStockPortfolioList().getPortList();
            if (portList != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(updateUI);
                }
            }
        } else {
            if(getActivity() != null) {
                getActivity().runOnUiThread(updateUI);
            }


        }
        swipyrefreshlayout.setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        mBus.unregister(this);


    }

    /**
     * Finishes the host only when it is a QuoteActivity or a NewQuoteActivity; from any other
     * activity the call does nothing.
     */
    @Override
    public void buttonFinishPressed() {
        if (getActivity() instanceof QuoteActivity) {
            getActivity().finish();
        }
        if (getActivity() instanceof NewQuoteActivity) {
            getActivity().finish();
        }
    }


}
