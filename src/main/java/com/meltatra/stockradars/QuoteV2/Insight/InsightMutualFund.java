/*
 * Shows the mutual funds linked to the currently displayed stock symbol in a list, with a see-all
 * link gated by account tier and a tap action for each fund. onCreate registers mRequestCallBack
 * on the shared request model. onCreateView builds the list and applies the premium gating from
 * the user's realtime tier and country. Each onResume issues a fresh mutual fund request when
 * CheckStock accepts the symbol, and the callback stores the result in the static mutualFundList
 * and calls updateData, which fills the adapter or shows the no-data text. Tapping a fund opens
 * its code in an external app by deep link, or opens that app's store listing.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity;
import com.meltatra.stockradars.QuoteV2.Model.MutualFund;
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

public class InsightMutualFund extends Fragment implements MutualFundAdapterKt.MutualFundListener {

  /**
   * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
   */
  private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View rootView;
    RecyclerView listView;
    BlinkTextView txtNoData;
    BlinkTextView seeAll;
    private PremiumBlockView blockLayout;
    MutualFundAdapterKt adapter;

    private String mParam1;
    private String mParam2;
    StockRadarsAPI stockRadarsAPI ;
    StockRadarsRequestModel stockRadarsRequestModel ;
    /**
     * Static, so the last loaded list is shared by every instance and stays reachable through
     * getMutualFundList after the fragment is gone; onSelectedFund indexes into it with adapter
     * positions.
     */
    static List<MutualFund> mutualFundList;
    public InsightMutualFund() {
        // Required empty public constructor
    }

    public static InsightMutualFund newInstance(String param1, String param2) {
        InsightMutualFund fragment = new InsightMutualFund();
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
        // The request model is fetched from the API singleton before any view exists, so the
        // callback is already registered when onResume issues the first request.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
    }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_company_profile_mutual_fund, container, false);
    listView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
    blockLayout = rootView.findViewById(com.ai.market_anyware.scbs.R.id.radios_block_layout);
    txtNoData = rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    seeAll = rootView.findViewById(R.id.seeAll);
    seeAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), InsightDetailActivity.class);
        // The detail screen is told which insight to show through this INSIGHT_TYPE string extra.
        intent.putExtra("INSIGHT_TYPE", "Selected from Mutual Fund");
            startActivity(intent);

            Util.trackEvent("insight_see_all_selected_from_mutual_fund");
      }
    });

    // Users whose realtime tier is "eod" or "delay" never see the see-all link, and for "th"
    // accounts the premium block also opens the purchase flow on click. Any other tier removes the
    // block entirely with GONE.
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


    // The fragment itself is the adapter's listener, so row taps arrive in onSelectedFund.
    adapter = new MutualFundAdapterKt(getContext(),this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    listView.setLayoutManager(layoutManager);
    // Tells the RecyclerView that its own size does not depend on adapter contents, so it can skip
    // a relayout when the data changes.
    listView.setHasFixedSize(true);
    listView.setAdapter(adapter);
    return rootView;
  }

  /**
   * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for an
   * unknown package, which maps to false.
   */
  private boolean appInstalledOrNot(String uri) {
    PackageManager pm = getContext().getPackageManager();
    boolean app_installed = false;
    try {
      pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
}
  @Override
  public void onResume() {
    super.onResume();
    // Only a symbol accepted by CheckStock triggers the request; otherwise the no-data text
    // replaces the list and see-all is hidden. The request runs on every resume, so the list
    // reloads each time the fragment comes back.
    if(stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())) {
      listView.setVisibility(View.VISIBLE);
      txtNoData.setVisibility(View.GONE);
      stockRadarsRequestModel.requestCompanyProfileMutualFund(stockRadarsAPI.getIsShowingSymbol());
    } else {
      listView.setVisibility(View.INVISIBLE);
      txtNoData.setVisibility(View.VISIBLE);
      seeAll.setVisibility(View.GONE);}
  }
  private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
      @Override
      public void onRequestCallBack(String name , boolean success, String message, Object object) {
          // Any failed request, whatever its name, switches the tab to the no-data state.
          if (success == false) {

              listView.setVisibility(View.INVISIBLE);
              txtNoData.setVisibility(View.VISIBLE);
              seeAll.setVisibility(View.GONE);
              return;

          }
          // Results arrive tagged by name on the shared callback, so only the mutual fund response
          // is handled here.
          if (name.equals("requestCompanyProfileMutualFund")) {
              try {
                  // If the object is not an ArrayList, the cast throws and the error is only
                  // logged, leaving the previous list and the views as they were.
                  mutualFundList = (ArrayList<MutualFund>) object;
                  updateData();
              } catch (Exception e) {
                  Timber.e("Error " + e.getMessage());
              }
          }
      }
  };

    /**
     * A null list and an empty list both show the no-data text; a non-empty list also re-applies
     * the see-all tier rule through showSeeAll.
     */
    private void updateData() {
        if(mutualFundList != null && mutualFundList.size()>0) {
            showSeeAll();
            listView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            adapter.setFundsList(mutualFundList);
        }else{
            listView.setVisibility(View.INVISIBLE);
            txtNoData.setVisibility(View.VISIBLE);
            seeAll.setVisibility(View.GONE);
        }

    }

    /**
     * Repeats the tier check from onCreateView because updateData runs after data arrives; "eod"
     * and "delay" users get GONE and every other tier gets VISIBLE.
     */
    private void showSeeAll() {
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") || stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            seeAll.setVisibility(View.GONE);
        }else {
            seeAll.setVisibility(View.VISIBLE);
        }
    }
    public static List<MutualFund> getMutualFundList() {
        return mutualFundList;
    }

    /**
     * Asks the hosting NewQuoteActivity to show its purchase flow. If the host is another activity
     * type, the cast throws and the store activity is started directly; if there is no host,
     * nothing happens.
     */
    private void showRadarsStoreDialog(){

        try {
            NewQuoteActivity launcherActivity = (NewQuoteActivity) InsightMutualFund.this.getActivity();
            if (launcherActivity != null) {
                launcherActivity.showPurchaseRadars();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            startActivity(new Intent(getContext(),NewRadarStoreActivity.class));
        }
    }

  @Override
  public void onSelectedFund(int position) {

    // A fund whose code is "N/A" has nothing to open, so the tap is ignored.
    String fundSymbol = mutualFundList.get(position).getFundcode();
    String appPackageName = "com.meltatra.fundradar";
    if(fundSymbol.equals("N/A")){
      return;
    }
    // With the app installed, the fund code is sent as a deep link, and if no activity handles
    // that scheme the web store page opens. Without the app, the market: URI is tried first, and
    // the https store URL is the fallback when no store app can handle it.
    if(appInstalledOrNot(appPackageName))
    {
      try {
        String deepLinkURL =  "fundradars://fund?name="+fundSymbol;
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        appIntent.setData(Uri.parse(deepLinkURL));
        this.startActivity(appIntent);
      }
      catch (ActivityNotFoundException e) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
      }
    }else {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
      } catch (ActivityNotFoundException anfe) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
      }
    }
  }
}
