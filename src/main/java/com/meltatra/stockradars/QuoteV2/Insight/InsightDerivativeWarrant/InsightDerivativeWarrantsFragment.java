/*
 * The symbol comes from StockRadarsAPI's showing symbol, not from arguments. onCreate attaches
 * mRequestCallBack to the request model, and onResume sends the request only while warrantList is
 * null. The callback stores the list and calls updateData, which fills DWListsAdapterKt in limited
 * mode. onCreateView resets warrantList to null, so a rebuilt view fetches again. The see-all
 * button, the premium block and the row click all work from the same warrantList.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDerivativeWarrant;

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

import java.util.List;

import timber.log.Timber;

/**
 * Derivative warrants issued on the symbol currently on screen, with their issuing broker. At
 * most four rows show until "see all" lifts the limit; a row opens that warrant's quote.
 */
public class InsightDerivativeWarrantsFragment extends Fragment implements DWListsAdapterKt.DWInterface {
    View rootView;
    RecyclerView listView;
    BlinkTextView txtNoData;
    BlinkTextView seeAll;
    private PremiumBlockView blockLayout;
    DWListsAdapterKt adapter;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    /**
     * Null means nothing has loaded yet. It guards against a second request on resume and against
     * see all before any data arrives.
     */
    List<Warrant> warrantList;

    public InsightDerivativeWarrantsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        // The callback is attached here, before any request goes out in onResume, so the reply has
        // a receiver.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_company_profile_warrants, container, false);
        listView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        blockLayout = rootView.findViewById(com.ai.market_anyware.scbs.R.id.radios_block_layout);
        txtNoData = rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        seeAll = rootView.findViewById(R.id.seeAll);
        // Cleared for each new view so that the next onResume requests again.
        warrantList = null;
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warrantList != null) {
                    // Passing false lifts the four-row limit that updateData set with true; the
                    // button then hides because nothing more is left to show.
                    adapter.setWarrentsList(warrantList, false);
                    seeAll.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same premium rule as the warrants section: "eod" and "delay" users keep the block.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            // Limited users never get see all. Only when the country code is "th" does a tap on
            // the block lead to the store; for other limited users the block has no click action.
            seeAll.setVisibility(View.INVISIBLE);
            if (stockRadarsAPI.getUserModel().getCountryCode().equals("th")) {
                blockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRadarsStoreDialog();
                    }
                });
            }
        } else {
            // Users other than "eod" and "delay" lose the premium block entirely.
            blockLayout.setVisibility(View.GONE);
        }

        adapter = new DWListsAdapterKt(getContext(), this);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // CheckStock gates the request on the showing symbol; when it fails, the no-data state
        // shows at once.
        if (stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())) {
            // Only the first resume after a view is built sends a request, so pausing and coming
            // back reuses the loaded list.
            if (warrantList == null)
                stockRadarsRequestModel.requestCompanyProfileDerivativeWarrants(stockRadarsAPI.getIsShowingSymbol());
        } else {
            showNoData();
        }
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String name, boolean success, String message, Object object) {
            // A failure returns without touching the screen, so whatever was shown stays.
            if (!success) {
                return;
            }
            // The name tells which request replied; replies to other requests on the same model
            // are ignored.
            if (name.equals("requestCompanyProfileDerivativeWarrants")) {
                try {
                    // The cast to List is unchecked. A reply object that is not a List throws
                    // here, and the catch also logs any exception thrown inside updateData.
                    warrantList = (List<Warrant>) object;
                    updateData();
                } catch (Exception e) {
                    Timber.e("Error " + e.getMessage());
                }
            }
        }
    };

    private void updateData() {
        if (warrantList != null && warrantList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            adapter.setWarrentsList(warrantList, true);
            // With four or fewer warrants, see all has nothing more to show.
            if (warrantList.size() <= 4) {
                seeAll.setVisibility(View.INVISIBLE);
            }
        } else {
            showNoData();
        }
    }

    private void showNoData() {
        // INVISIBLE, unlike GONE, keeps the list's space in the layout.
        listView.setVisibility(View.INVISIBLE);
        txtNoData.setVisibility(View.VISIBLE);
        seeAll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        // The showing symbol is switched before launch, so sections that read getIsShowingSymbol,
        // like this one, follow the warrant.
        stockRadarsAPI.setIsShowingSymbol(warrantList.get(position).getSymbol());
        Intent intent = new Intent(getActivity(), NewQuoteActivity.class);
        intent.putExtra("SYMBOL", warrantList.get(position).getSymbol());
        // CLEAR_TOP closes the activities above an existing NewQuoteActivity in the task instead
        // of stacking another quote on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showRadarsStoreDialog() {
        try {
            // When the host is another activity, the cast throws ClassCastException and the catch
            // opens the radar store directly.
            NewQuoteActivity launcherActivity = (NewQuoteActivity) getActivity();
            if (launcherActivity != null) {
                launcherActivity.showPurchaseRadars();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(getContext(), NewRadarStoreActivity.class));
        }
    }
}
