/*
 * Shows a bid/offer list for one group of stocks picked from a spinner: one of five favorite
 * groups, the portfolio (only when Util.isBrokerWithoutTrade is false), or a server ranking such
 * as most active or top gainer. Each pick goes through pullMostStock, which either builds
 * stocklist from local symbols at once or sends an API request whose answer comes back as a
 * MessageMost event. Either way, detail, sector and bid/offer pulls are sent, and setUpAdapter
 * gives BidOfferAdapter_V2 the stock list and a matching list of favorite flags. Live
 * MessageStockUpdate events redraw the list only while it is not scrolling. A second spinner adds
 * the symbol chosen from a row to a favorite group. EventBus handlers run only between onResume
 * and onPause.
 */
package com.meltatra.stockradars.BidOffer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Interface.AdapterBidOfferInterface;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.AddFavDialogActivity;
import com.meltatra.stockradars.View.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements AdapterBidOfferInterface so the rows of BidOfferAdapter_V2 can call back here to open
 * a quote, open a trade, or add or remove a favorite.
 */
public class BidOfferFragment_V2 extends Fragment implements AdapterBidOfferInterface {

    private StockRadarsAPI stockRadarsAPI;
    /**
     * Registered in onResume and unregistered in onPause, so the two onEventMainThread handlers
     * only run while the fragment is resumed.
     */
    private EventBus mBus = EventBus.getDefault();
    private StockRadarsRequestModel requestModel;

    Spinner spinner;
    ListView bidofferList;
    Spinner spinnerFav;
    Radar fav;
    /**
     * stocklist and favlist run in parallel: favlist entry i tells whether the symbol of stocklist
     * entry i is a favorite, and both are handed to the adapter together.
     */
    ArrayList<ITStockDetail> stocklist;
    ArrayList<Boolean> favlist;
    /**
     * Last position passed to pullMostStock; the favorite-list callback, checkIsFav and the remove
     * dialog use it to reload the same group.
     */
    private int tempSelected = 0;
    /**
     * Skips the first onItemSelected of the group spinner, which Android fires when the adapter is
     * set; initInstances has already loaded currentSelect by then.
     */
    private boolean isFirst = true;
    /**
     * Stays true until clickSpinnerFav runs, so selections on spinnerFav made before the user asks
     * to add a symbol add nothing.
     */
    public boolean checkFirst = true;
    /**
     * False while the list scrolls; MessageStockUpdate events are ignored until onScrollFinish
     * sets it back.
     */
    private boolean canRefresh = true;
    /**
     * Symbol that a spinnerFav selection adds to a favorite group; clickSpinnerFav replaces the
     * default.
     */
    public String mSymbol = "PTT";

    /**
     * Code of the ranking last requested; a MessageMost is only used when its type equals this, so
     * an answer for an earlier pick is dropped.
     */
    private String mostType = "";

    int currentSelect = 0;

    /**
     * The broker label arrays have 11 entries with Portfolio at index 5, and the WithoutPort
     * arrays have 10 entries without it, matching the cases in pullByType and
     * pullByTypeWithoutPort. initInstances overwrites the first entries of the display arrays with
     * favorite group names. The Analytic copies keep the default labels for naming events.
     */
    String[] spinnerItemBroker;
    String[] spinnerAnalytic;
    String[] spinnerItemWithoutPort;
    String[] spinnerAnalyticWithoutPort;
    BidOfferAdapter_V2 adapter;
    Handler handler;

    /**
     * Posted 1500 ms after the list goes idle and removed if scrolling starts again first, so
     * updates and blinking only come back after a full 1.5 s pause.
     */
    private Runnable onScrollFinish = new Runnable() {
        @Override
        public void run() {
            canRefresh = true;
            adapter.showBlinking();
        }
    };

    public String[] strings;
    public static BidOfferFragment_V2 newInstance() {
        BidOfferFragment_V2 fragment = new BidOfferFragment_V2();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.spinnerItemBroker = new String[]{"Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5", "Portfolio", "Most Active Value", "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing"};

        this.spinnerAnalytic = new String[]{"Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5", "Portfolio", "Most Active Value", "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing"};

        this.spinnerItemWithoutPort = new String[]{"Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5", "Most Active Value", "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing"};

        this.spinnerAnalyticWithoutPort = new String[]{"Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5", "Most Active Value", "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing"};

        // init must run before onCreateView, because initInstances and every pull method use
        // stockRadarsAPI and stocklist.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("UnusedParameters")
    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bid_offer, container, false);
        initInstances(view, savedInstanceState);
        return view;
    }

    /**
     * Registers mRequestCallBack on the request model for this activity, so favorite-list replies
     * and request errors reach this fragment.
     */
    private void init(Bundle savedInstanceState) {
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.requestModel = this.stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        this.requestModel.setOnRequestCallBack(this.mRequestCallBack);

        stocklist = new ArrayList<>();
    }


    /**
     * Order matters here: labels are filled from favorite names before the spinner adapter is
     * built, and the list adapter must exist before pullMostStock calls setUpAdapter.
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        this.bidofferList = (ListView) rootView.findViewById(R.id.recyclerView);
        this.spinnerFav = (Spinner) rootView.findViewById(R.id.spinnerFav);
        this.spinner = (Spinner) rootView.findViewById(R.id.spinner);
        this.spinner.setOnItemSelectedListener(spinnerSelectorListener);
        //check fav list

        this.favlist = new ArrayList<>();


        //set spinner Item

        if (this.stockRadarsAPI.getFavList() != null && this.stockRadarsAPI.getFavList().getSubRadars() != null) {
            // Replaces label i with the name of favorite group i and logs an event named after the
            // default label at the same index; i = 0 logs "bid_offer_filter_Favorite 1".
            ArrayList<Radar> arlm = this.stockRadarsAPI.getFavList().getSubRadars();
            for (int i = 0; i < arlm.size(); i++) {
                if(Util.isBrokerWithoutTrade()) {
                    this.spinnerItemWithoutPort[i] = arlm.get(i).getName();
                    Util.trackEvent("bid_offer_filter_" + spinnerAnalyticWithoutPort[i]);
                } else {
                    this.spinnerItemBroker[i] = arlm.get(i).getName();
                    Util.trackEvent("bid_offer_filter_" + spinnerAnalytic[i]);
                }
            }
        } else {
            // The favorite list is not loaded yet. The request callback stores it and pulls
            // the last selected group again once it arrives.
            this.stockRadarsAPI.requestFavoriteList();
        }

        ArrayAdapter<String> spinnerArrayAdapter;

        // Uses the same Util.isBrokerWithoutTrade test as pullMostStock, so a spinner position and
        // the switch that handles it always use the same label layout.
        if(Util.isBrokerWithoutTrade()) {
            spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, this.spinnerItemWithoutPort);
        } else {
            spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, this.spinnerItemBroker);
        }

        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        this.spinner.setAdapter(spinnerArrayAdapter);

        // Cached for selectFavNum; if it is null there, the favorite list is requested again and
        // the callback fills it in.
        this.fav = this.stockRadarsAPI.getFavList();
        String[] favAllName = this.stockRadarsAPI.getFavAllName();
        // Labels for spinnerFav; MyOnItemSelectedListener maps position pos to favorite group pos
        // - 1 and ignores position 0.
        this.strings = new String[favAllName.length];
        for (int i = 0; i < favAllName.length; i++) {
            strings[i] = favAllName[i];
        }
        ArrayAdapter adapterFav = new ArrayAdapter(getActivity(), R.layout.fav_spinner, strings);
        this.spinnerFav.setAdapter(adapterFav);
        this.spinnerFav.setOnItemSelectedListener(new MyOnItemSelectedListener());
        this.adapter = new BidOfferAdapter_V2(this);
        this.bidofferList.setAdapter(this.adapter);

        // Any non-idle scroll state hides blinking, blocks refreshes and cancels a pending
        // restart; the idle state schedules onScrollFinish.
        this.bidofferList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    handler.postDelayed(onScrollFinish, 1500);
                } else {
                    adapter.hideBlinking();
                    canRefresh = false;
                    handler.removeCallbacks(onScrollFinish);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        adapter.showBlinking();
        // Initial load; currentSelect 0 is the first favorite group in both layouts. The handler
        // is only needed once a scroll state change arrives.
        pullMostStock(this.currentSelect);
        handler = new Handler();

    }

    /**
     * Rebuilds favlist in the same order as list and asks the API for the bid/offer of each
     * symbol, so every row gets live depth data.
     */
    public void checkListOfFav(ArrayList<ITStockDetail> list) {
        favlist.clear();
        for (ITStockDetail stockDetail : list) {
            favlist.add(this.stockRadarsAPI.isSymbolAlreadyFav(stockDetail.getSymbol()));
            this.stockRadarsAPI.pullBidOfferOfStock(stockDetail.getSymbol());
        }
    }

    /**
     * Stores the position in tempSelected, then picks the mapping for the broker mode; position 6
     * means Most Active Value with the portfolio entry but Most Active Volume without it.
     */
    private void pullMostStock(int position) {
        this.tempSelected = position;
        if (Util.isBrokerWithoutTrade()) {
            pullByTypeWithoutPort(position);
        } else {
            pullByType(position);
        }

    }

    /**
     * Cases 0 to 4 fill the list at once from a favorite group. Cases 6 to 10 set mostType, then
     * send a request whose answer arrives in onEventMainThread(MessageMost). The default case
     * treats the position as a favorite group index.
     */
    private void pullByType(int position) {
        switch (position) {
            case 0:
                selectFavNum(0);
                break;
            case 1:
                selectFavNum(1);
                break;
            case 2:
                selectFavNum(2);
                break;
            case 3:
                selectFavNum(3);
                break;
            case 4:
                selectFavNum(4);
                break;
            case 5:
                selectPortfolio();
                break;
            case 6:
                mostType = "MA";
                stockRadarsAPI.pullMostActiveVal(getActivity());
                break;
            case 7:
                mostType = "MV";
                stockRadarsAPI.pullMostActiveVol(getActivity());
                break;
            case 8:
                mostType = "MG";
                stockRadarsAPI.pullMostGainer(getActivity());
                break;
            case 9:
                mostType = "ML";
                stockRadarsAPI.pullMostLoser(getActivity());
                break;
            case 10:
                mostType = "MS";
                stockRadarsAPI.pullMostSwing(getActivity());
                break;
            default:
                selectFavNum(position);
                break;
        }
    }

    /**
     * Same as pullByType with the portfolio case removed, so every ranking sits one position
     * lower.
     */
    private void pullByTypeWithoutPort(int position) {
        switch (position) {
            case 0:
                selectFavNum(0);
                break;
            case 1:
                selectFavNum(1);
                break;
            case 2:
                selectFavNum(2);
                break;
            case 3:
                selectFavNum(3);
                break;
            case 4:
                selectFavNum(4);
                break;
            case 5:
                mostType = "MA";
                stockRadarsAPI.pullMostActiveVal(getActivity());
                break;
            case 6:
                mostType = "MV";
                stockRadarsAPI.pullMostActiveVol(getActivity());
                break;
            case 7:
                mostType = "MG";
                stockRadarsAPI.pullMostGainer(getActivity());
                break;
            case 8:
                mostType = "ML";
                stockRadarsAPI.pullMostLoser(getActivity());
                break;
            case 9:
                mostType = "MS";
                stockRadarsAPI.pullMostSwing(getActivity());
                break;
            default:
                selectFavNum(position);
                break;
        }
    }

    /**
     * Skips empty symbols and takes each stock object from the API cache. Symbols starting with
     * "." go to pullSector, and the rest are sent in one pullStockDXByList call. For {"AAA", "",
     * ".BBB"}, stocklist gets two entries, pullSector gets ".BBB" and the batch is ["AAA"].
     */
    private void selectPortfolio() {
        stocklist = new ArrayList<>();
        String[] list = this.stockRadarsAPI.getSymbolsInPortfolio();
        ArrayList<String> listToGetDetail = new ArrayList<>();
        for (String s : list) {
            if (!s.equals("")) {
                stocklist.add(this.stockRadarsAPI.getStockBySymbol(s));
                if (s.startsWith(".")) {
                    this.stockRadarsAPI.pullSector(s);
                } else {
                    listToGetDetail.add(s);
                }
            }
        }
        this.stockRadarsAPI.pullStockDXByList(listToGetDetail);
        setUpAdapter();
    }

    /**
     * num indexes the sub-radars of fav and is filtered like selectPortfolio. If favorites are not
     * loaded, it requests them, and the callback replays tempSelected.
     */
    private void selectFavNum(int num) {
        if (this.fav != null && this.fav.getSubRadars() != null) {
            ArrayList<String> stringArrayList = this.fav.getSubRadars().get(num).getStockSymbolList();
            String[] list = stringArrayList.toArray(new String[stringArrayList.size()]);
            stocklist = new ArrayList<>();
            ArrayList<String> listToGetDetail = new ArrayList<>();
            for (String s : list) {
                if (!s.equals("")) {
                    stocklist.add(this.stockRadarsAPI.getStockBySymbol(s));
                    if (s.startsWith(".")) {
                        this.stockRadarsAPI.pullSector(s);
                    } else {
                        listToGetDetail.add(s);
                    }
                }
            }
            this.stockRadarsAPI.pullStockDXByList(listToGetDetail);
            setUpAdapter();
        } else {
            this.stockRadarsAPI.requestFavoriteList();
        }
    }

    /**
     * Favorite flags are computed before the adapter gets both lists, so they match when
     * notifyDataSetChanged redraws; an exception skips the remaining steps.
     */
    private void setUpAdapter() {
        try {
            checkListOfFav(stocklist);
            this.adapter.setStocklist(stocklist);
            this.adapter.setFavlist(favlist);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Every selection after the first reloads the list for the chosen position.
     */
    AdapterView.OnItemSelectedListener spinnerSelectorListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (isFirst) {
                isFirst = false;
            } else {
                pullMostStock(i);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Used only when the request succeeded, the type matches mostType and the list has more than
     * one entry. The list is copied into a new ArrayList, then split into sector and detail pulls
     * like selectPortfolio.
     */
    public void onEventMainThread(MessageMost messageMost) {
        if (messageMost.getStatus() && messageMost.getMostType().equals(this.mostType) && messageMost.getMostList().size() > 1) {
            stocklist = new ArrayList<>(messageMost.getMostList());
            ArrayList<String> listToGetDetail = new ArrayList<>();
            for (int i = 0; i < this.stocklist.size(); i++) {
                if (this.stocklist.get(i).getSymbol().startsWith(".")) {
                    this.stockRadarsAPI.pullSector(this.stocklist.get(i).getSymbol());
                } else {
                    listToGetDetail.add(this.stocklist.get(i).getSymbol());
                }
            }
            stockRadarsAPI.pullStockDXByList(listToGetDetail);
            setUpAdapter();
        }
    }

    /**
     * Redraws only when refreshing is allowed and the updated symbol's index lies between the
     * first and last visible positions; with rows 3 to 9 visible, an update for index 12 causes no
     * redraw.
     */
    public void onEventMainThread(MessageStockUpdate event) {
        if (this.canRefresh) {
            int position = this.isInStockListIndex(event.getSymbol());
            int startingPos = this.bidofferList.getFirstVisiblePosition();
            int endingPos = this.bidofferList.getLastVisiblePosition();
            if ((position != -1) && (position >= startingPos) && (position <= endingPos)) {
                this.adapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Linear search that returns the index of the first matching symbol, or -1.
     */
    private int isInStockListIndex(String symbol) {
        for (int i = 0; i < stocklist.size(); i++) {
            if (symbol.equals(this.stocklist.get(i).getSymbol())) {
                return i;
            }
        }
        return -1;
    }

    private boolean isInStockList(String symbol) {
        for (int i = 0; i < stocklist.size(); i++) {
            if (symbol.equals(this.stocklist.get(i).getSymbol())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A successful requestFavoriteList stores the first radar as the favorite list in both the API
     * and fav, then reloads tempSelected. Any failed request shows an error dialog with the
     * returned message.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestType, boolean status, String message, Object object) {
            if (status) {
                if (requestType.equals("requestFavoriteList")) {
                    try {
                        ArrayList<Radar> radar = (ArrayList<Radar>) object;
                        BidOfferFragment_V2.this.stockRadarsAPI.setFavList(radar.get(0));
                        BidOfferFragment_V2.this.fav = radar.get(0);
                        pullMostStock(tempSelected);
                    } catch (Exception e) {
                    }
                }

            } else {
                try {
                    ErrorDialog.showDialog(BidOfferFragment_V2.this.getActivity(), getString(R.string.ERROR_TITLE), message);
                } catch (Exception ex) {
                }

            }
        }
    };

    /**
     * Saves every favorite group to the server through the user model, then refreshes the flags
     * and the list.
     */
    public void updateFavToServer(int position) {
        this.stockRadarsAPI.getUserModel().saveFavToServer(getActivity(), this.stockRadarsAPI.getFavList().getSubRadars());
        checkIsFav();
    }

    /**
     * Sends the current favorite groups to removeFav, then refreshes as updateFavToServer does.
     */
    public void removeFavToServer() {
        this.requestModel.removeFav(this.stockRadarsAPI.getFavList().getSubRadars());
        checkIsFav();
    }

    /**
     * Refreshes the flags for the current list, then pulls tempSelected again, which rebuilds
     * stocklist and favlist through setUpAdapter.
     */
    public void checkIsFav() {
        favlist.clear();
        for (int i = 0; i < stocklist.size(); i++) {
            favlist.add(this.stockRadarsAPI.isSymbolAlreadyFav(stocklist.get(i).getSymbol()));
        }
        adapter.setFavlist(favlist);
        adapter.notifyDataSetChanged();
        pullMostStock(this.tempSelected);
    }

    /**
     * Registers for events before super, then checks favorites again so the flags reflect changes
     * made while paused, such as after returning from AddFavDialogActivity.
     */
    @Override
    public void onResume() {
        this.mBus.register(this);
        super.onResume();
        //get Fav again to check updated
        try {
            this.checkIsFav();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        this.mBus.unregister(this);
        super.onPause();
    }

    /**
     * Records the symbol, marks it as the showing symbol in the API and clears checkFirst so that
     * spinnerFav selections add it from now on, then opens AddFavDialogActivity.
     */
    @Override
    public void clickSpinnerFav(String symbol) {
        this.mSymbol = symbol;
        this.stockRadarsAPI.setIsShowingSymbol(this.mSymbol);
        this.checkFirst = false;
        Intent intent = new Intent(getContext(), AddFavDialogActivity.class);
        startActivity(intent);
    }

    /**
     * Navigates only when the symbol is found in the local stock data; otherwise the tap does
     * nothing.
     */
    @Override
    public void openActivity(String symbol) {
        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbol)) {
            PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), symbol);
        }
    }

    /**
     * requireNonNull throws if the fragment has no context; the last argument is passed as an
     * empty string.
     */
    @Override
    public void openTrade(String symbol, double price, String tradetype) {
        PageNavigator.INSTANCE.goToTradeWithCondition(Objects.requireNonNull(getContext()), symbol, price, tradetype, "");
    }

    /**
     * On Remove, the symbol is removed locally, the group spinner is set back to tempSelected, and
     * removeFavToServer saves and reloads. The buttons and message view are styled after show(),
     * since AlertDialog creates them only then.
     */
    @Override
    public void showFavConfirmDialog(String symbol) {

        AlertDialog.Builder builder = ErrorDialog.buildDialog(getActivity(), getString(R.string.REMOVE_SYMBOL_TITLE), String.format(getString(R.string.REMOVE_SYMBOL_MESSAGE), symbol));
        builder.setPositiveButton(R.string.BTN_REMOVE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BidOfferFragment_V2.this.stockRadarsAPI.removeSymbolFromFav(symbol);
                BidOfferFragment_V2.this.spinner.setSelection(BidOfferFragment_V2.this.tempSelected);

                removeFavToServer();
            }
        });

        builder.setNegativeButton(R.string.BTN_CLOSE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        nbutton.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_dialog_button_color));
        pbutton.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_dialog_button_color));

        nbutton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        pbutton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));

        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    /**
     * Position 0 adds nothing; position pos adds mSymbol to favorite group pos - 1, so pos 2
     * targets group index 1. If the add fails, the spinner goes back to 0, which this listener
     * ignores.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (!BidOfferFragment_V2.this.checkFirst) {
                if (pos != 0) {
                    if (BidOfferFragment_V2.this.stockRadarsAPI.addSymbolToFav(BidOfferFragment_V2.this.mSymbol, pos - 1)) {
                        updateFavToServer(pos - 1);
                    } else {
                        spinnerFav.setSelection(0);
                    }
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

}
