/*
 * Shows the warrants for the currently displayed stock symbol and lets a tap open the warrant's
 * own quote screen. onCreate registers mRequestCallBack on the shared request model. onCreateView
 * resets the static warrantList and applies the same tier and country gating as the mutual fund
 * tab. onResume requests warrants only while that list is still null, and the callback stores the
 * response in warrantList, which updateData hands to the adapter and which WarrantActivity later
 * reads through getWarrantList for its full list.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.QuoteV2.Model.Warrant;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.PremiumBlockView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InsightWarrantsFragment extends Fragment implements WarrantsAdapterKt.WarrantInterface {
    View rootView;
    RecyclerView listView;
    BlinkTextView txtNoData;
    BlinkTextView seeAll;
    private PremiumBlockView blockLayout;
    WarrantsAdapterKt adapter;

    StockRadarsAPI stockRadarsAPI ;
    StockRadarsRequestModel stockRadarsRequestModel ;
    /**
     * Static and shared with WarrantActivity, which reads it through getWarrantList instead of
     * receiving it in the intent; null means nothing has been loaded for the current view.
     */
    static List<Warrant> warrantList ;
    public InsightWarrantsFragment() {
        // Required empty public constructor
    }

    public static InsightWarrantsFragment newInstance() {
        InsightWarrantsFragment fragment = new InsightWarrantsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_company_profile_warrants, container, false);
        listView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        blockLayout = rootView.findViewById(com.ai.market_anyware.scbs.R.id.radios_block_layout);
        txtNoData= rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        seeAll= rootView.findViewById(R.id.seeAll);
        // Clearing the list here makes onResume fetch again for each new view, because onResume
        // skips the request once the list is set.
        warrantList=null;
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WarrantActivity shows the static warrantList, so it shows nothing until a
                // response has arrived.
                Intent intent = new Intent(getActivity(),WarrantActivity.class);
                startActivity(intent);
            }
        });
        // "eod" and "delay" users lose see-all, "th" accounts among them get a clickable purchase
        // block, and other tiers hide the block with GONE.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            if(stockRadarsAPI.getUserModel().getCountryCode().equals("th"))
            {
                seeAll.setVisibility(View.INVISIBLE);
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRadarsStoreDialog();
                    }
                });
            }else{
                seeAll.setVisibility(View.INVISIBLE);
            }

        }else{
            blockLayout.setVisibility(View.GONE);
        }

        // The third argument is 5 here and Integer.MAX_VALUE in WarrantActivity; it is the only
        // difference between the two adapters built from this class.
        adapter = new WarrantsAdapterKt(getContext(),this,5);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())) {
            listView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            // Once warrantList is filled, later resumes reuse it without sending another request.
            if(warrantList==null)
                stockRadarsRequestModel.requestCompanyProfileWarrants(stockRadarsAPI.getIsShowingSymbol());
        } else {
            listView.setVisibility(View.INVISIBLE);
            txtNoData.setVisibility(View.VISIBLE);
            seeAll.setVisibility(View.INVISIBLE);}
    }
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String name , boolean success, String message, Object object) {
            // A failed request leaves the views as they are, with the list already made visible by
            // onResume.
            if (success == false) {

                return;

            }
            // Only a response with this exact name is taken as warrant data; other responses on
            // the shared callback are ignored.
            if (name.equals("requestCompanyProfileWarrant")) {
                try {
                    warrantList = (ArrayList<Warrant>) object;
                    updateData();
                } catch (Exception e) {
                    Timber.e("Error " + e.getMessage());
                }
            }
        }
    };

    /**
     * A non-empty list goes to the adapter, while a null or empty one switches to the no-data text
     * and hides see-all.
     */
    private void updateData() {
        if(warrantList != null && warrantList.size()>0) {
            listView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            adapter.setWarrentsList(warrantList);
        }else{
            listView.setVisibility(View.INVISIBLE);
            txtNoData.setVisibility(View.VISIBLE);
            seeAll.setVisibility(View.INVISIBLE);
        }
    }

    public static List<Warrant> getWarrantList() {
        return warrantList;
    }

    @Override
    public void onItemClick(int position) {
        // The symbol is stored on the API singleton before the launch, because the insight tabs
        // read the current symbol from getIsShowingSymbol in onResume. FLAG_ACTIVITY_CLEAR_TOP
        // removes the activities above an existing NewQuoteActivity in the task instead of
        // stacking another quote screen on top.
        stockRadarsAPI.setIsShowingSymbol(warrantList.get(position).getSymbol());
        Intent intent = new Intent(getActivity(), NewQuoteActivity.class);
        intent.putExtra("SYMBOL",warrantList.get(position).getSymbol());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A host that is not a NewQuoteActivity fails the cast, and the store activity opens instead;
     * if there is no host, nothing happens.
     */
    private void showRadarsStoreDialog(){

        try {
            NewQuoteActivity launcherActivity = (NewQuoteActivity) InsightWarrantsFragment.this.getActivity();
            if (launcherActivity != null) {
                launcherActivity.showPurchaseRadars();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            startActivity(new Intent(getContext(),NewRadarStoreActivity.class));
        }
    }
}
