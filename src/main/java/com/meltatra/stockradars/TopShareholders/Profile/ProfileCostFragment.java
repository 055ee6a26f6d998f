/*
 * Computes a shareholder's volume-weighted average buy and sell price and total volume for each
 * stock symbol from their trade activity, and lists the results. onCreate registers
 * mRequestCallBack and reads the shareholder "ID" from the host activity's intent. onCreateView
 * attaches an adapter over the empty listAverageCost and then sends
 * requestShareholderProfileActivity. When the response arrives, initAverageBuyCost and
 * initAverageSellCost fill the four map fields, initAverageCost merges them into
 * ShareHolderCostModel rows, and a new adapter replaces the old one. Tapping a row opens the quote
 * screen for that symbol.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;
import com.meltatra.stockradars.TopShareholders.Model.ShareHolderCostModel;
import com.meltatra.stockradars.View.ErrorDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileCostFragment extends Fragment implements ProfileAverageCostAdapter.ProfileAverageCostListener {

    private static final String ARG_PARAM1 = "param";

    RecyclerView recyclerView;
    TextView txtNoData;

    //Data
    int shareHolderId;
    List<ActivityData> activityList;
    List<ShareHolderCostModel> listAverageCost;
    /**
     * Per-symbol averages and total volumes. The volume maps are filled only as a side effect of
     * initAverageBuyCost and initAverageSellCost, and initAverageCost reads them later.
     */
    HashMap<String, Double> mapAverageBuy = new HashMap<>();
    HashMap<String, Double> mapAverageSell = new HashMap<>();
    HashMap<String, Double> mapVolumeBuy = new HashMap<>();
    HashMap<String, Double> mapVolumeSell = new HashMap<>();

    StockRadarsAPI stockRadarsAPI;
    ProfileAverageCostAdapter averageCostAdapter;
    StockRadarsRequestModel stockRadarsRequestModel;

    public ProfileCostFragment() {
    }

    public static ProfileCostFragment newInstance(int param) {
        ProfileCostFragment fragment = new ProfileCostFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        listAverageCost = new ArrayList<>();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        Bundle bundle = getActivity().getIntent().getExtras();
        shareHolderId = bundle.getInt("ID");
    }

    private void checkRequestPerson() {
        try {
            stockRadarsRequestModel.requestShareholderProfileActivity(String.valueOf(shareHolderId));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_cost, container, false);
        initInstances(view, savedInstanceState);
        averageCostAdapter = new ProfileAverageCostAdapter(listAverageCost, this);
        recyclerView.setAdapter(averageCostAdapter);
        // The request is sent only after the adapter and views exist, so the callback can use
        // recyclerView and txtNoData.
        checkRequestPerson();
        return view;
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean result, String message, Object model) {
            // On failure this shows an error dialog and returns, and it swallows any exception
            // raised while showing it.
            if (!result) {
                try {
                    ErrorDialog.showDialog(getActivity(),
                            getString(R.string.ERROR_TITLE),
                            message);
                } catch (Exception e) {

                }
                return;
            }
            if (method.equals("requestShareholderProfileActivity")) {
                activityList = (List<ActivityData>) model;
                if (activityList != null && activityList.size() > 0) {
                    // Order matters: both average methods must run before initAverageCost, because
                    // it reads the volume maps they rebuild.
                    mapAverageBuy = initAverageBuyCost(activityList);
                    mapAverageSell = initAverageSellCost(activityList);
                    listAverageCost = new ArrayList<>();
                    listAverageCost = initAverageCost();
                    // A fresh adapter is set rather than updating the old one, which still holds
                    // the earlier list.
                    averageCostAdapter = new ProfileAverageCostAdapter(listAverageCost, ProfileCostFragment.this);
                    recyclerView.setAdapter(averageCostAdapter);
                    // A non-empty activity list can still produce no rows when no entry has
                    // check_cost set together with an activity of exactly "buy" or "sell".
                    if (listAverageCost.size() > 0) {
                        hideNoData();
                    } else {
                        showNoData();
                    }

                } else {
                    showNoData();
                }
            }
        }
    };

    private void init(Bundle savedInstanceState) {

    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        recyclerView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        txtNoData = rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    }

    private void showNoData() {
        // new Handler() binds to the calling thread's Looper, so the visibility change runs as a
        // later message on that thread, after the current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                txtNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideNoData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                txtNoData.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Iterates every symbol present in either of the two average maps. For example, buy {A} and
     * sell {B} list both A and B. The missing side's values stay null.
     */
    private List<ShareHolderCostModel> initAverageCost() {
        List<ShareHolderCostModel> arrayList = new ArrayList<>();
        Set<String> symbols = new HashSet<>(mapAverageBuy.keySet());
        symbols.addAll(mapAverageSell.keySet());
        // Whichever branch the map sizes select, it builds one row per symbol in the union using
        // the same four map lookups.
        if (mapAverageBuy.size() > mapAverageSell.size()) {
            for (String i : symbols) {
                ShareHolderCostModel cost = new ShareHolderCostModel();
                cost.setSymbol(i);
                cost.setAverageBuy(mapAverageBuy.get(i));
                cost.setAverageSell(mapAverageSell.get(i));
                cost.setAverageVolumeBuy(mapVolumeBuy.get(i));
                cost.setAverageVolumeSell(mapVolumeSell.get(i));
                arrayList.add(cost);
            }
        } else if (mapAverageBuy.size() < mapAverageSell.size()) {
            for (String i : symbols) {
                ShareHolderCostModel cost = new ShareHolderCostModel();
                cost.setSymbol(i);
                cost.setAverageBuy(mapAverageBuy.get(i));
                cost.setAverageSell(mapAverageSell.get(i));
                cost.setAverageVolumeBuy(mapVolumeBuy.get(i));
                cost.setAverageVolumeSell(mapVolumeSell.get(i));
                arrayList.add(cost);
            }
        } else {
            for (String i : symbols) {
                ShareHolderCostModel cost = new ShareHolderCostModel();
                cost.setSymbol(i);
                cost.setAverageBuy(mapAverageBuy.get(i));
                cost.setAverageSell(mapAverageSell.get(i));
                cost.setAverageVolumeBuy(mapVolumeBuy.get(i));
                cost.setAverageVolumeSell(mapVolumeSell.get(i));
                arrayList.add(cost);
            }
        }
        // HashSet iteration has no defined order, so the reversed list is in no particular symbol
        // order either.
        Collections.reverse(arrayList);
        return arrayList;
    }


    /**
     * Sums price times volume into mapAverageBuy and volume into mapVolumeBuy for each entry with
     * check_cost set and an activity of exactly "buy", then divides each sum by its volume. For
     * example, symbol A bought 100 at 10 and 300 at 12 gives 1000 + 3600 = 4600 over 400 shares,
     * an average of 11.5, and mapVolumeBuy holds 400. The method returns the field itself.
     */
    private HashMap<String, Double> initAverageBuyCost(List<ActivityData> mListSelling) {
        // Clearing the shared maps keeps totals from an earlier response out of this one.
        mapAverageBuy.clear();
        mapVolumeBuy.clear();
        for (ActivityData data : mListSelling) {
            String symbol = data.getSymbol();
            if (data.isCheck_cost()) {
                if (data.getActivity().equals("buy")) {
                    // A symbol not yet in the map starts from zero.
                    double amount = mapAverageBuy.get(symbol) == null ? 0 : mapAverageBuy.get(symbol);
                    amount += (Double.valueOf(data.getPrice()) * Double.valueOf(data.getVolume()));
                    mapAverageBuy.put(symbol, amount);

                    double volume = mapVolumeBuy.get(symbol) == null ? 0 : mapVolumeBuy.get(symbol);
                    volume += (Double.valueOf(data.getVolume()));
                    mapVolumeBuy.put(symbol, volume);
                }
            }
        }

        // Putting into keys that already exist is not a structural change to the HashMap, so
        // iterating its keySet can continue while values are replaced.
        for (String i : mapAverageBuy.keySet()) {
            mapAverageBuy.put(i, mapAverageBuy.get(i) / mapVolumeBuy.get(i));
        }
        return mapAverageBuy;
    }

    /**
     * Mirrors initAverageBuyCost for entries whose activity is exactly "sell", filling
     * mapAverageSell and mapVolumeSell. For example, sells of 200 at 15 and 200 at 17 give 6400 /
     * 400 = 16.
     */
    private HashMap<String, Double> initAverageSellCost(List<ActivityData> mListSelling) {
        mapAverageSell.clear();
        mapVolumeSell.clear();
        for (ActivityData data : mListSelling) {
            String symbol = data.getSymbol();
            if (data.isCheck_cost()) {
                if (data.getActivity().equals("sell")) {
                    double amount = mapAverageSell.get(symbol) == null ? 0 : mapAverageSell.get(symbol);
                    amount += (Double.valueOf(data.getPrice()) * Double.valueOf(data.getVolume()));
                    mapAverageSell.put(symbol, amount);

                    double volume = mapVolumeSell.get(symbol) == null ? 0 : mapVolumeSell.get(symbol);
                    volume += (Double.valueOf(data.getVolume()));
                    mapVolumeSell.put(symbol, volume);
                }
            }
        }

        for (String i : mapAverageSell.keySet()) {
            mapAverageSell.put(i, mapAverageSell.get(i) / mapVolumeSell.get(i));
        }
        return mapAverageSell;
    }

    @Override
    public void onSelectedSymbol(String symbol) {
        // The intent carries no extras. The chosen symbol is set on the shared StockRadarsAPI
        // instance just before the quote activity starts.
        Intent intent = new Intent(getContext(), NewQuoteActivity.class);
        StockRadarsAPI.INSTANCE.setIsShowingSymbol(symbol);
        startActivity(intent);
    }
}
