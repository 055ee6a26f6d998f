/*
 * Previews a stock's notable shareholder transactions: up to three rows here, with "see more"
 * opening the full list in InsightDetailActivity. onCreate registers mRequestCallBack on the
 * request model, and onResume asks for the data for the symbol being shown when that stock is
 * known and nothing is loaded yet. The reply arrives in mRequestCallBack, which switches between
 * the no-data panel and the see-more button and then calls updateData to copy the first entries
 * into the adapter. The callback touches views that onCreateView creates, so the layout must exist
 * before a reply arrives. A tapped row opens the shareholder's profile when it has a non-zero id.
 */
package com.meltatra.stockradars.QuoteV2.Insight.ShareholderActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity;
import com.meltatra.stockradars.QuoteV2.Model.Activities;
import com.meltatra.stockradars.QuoteV2.Model.ShareholderActivities;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.View.BlinkTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The fragment implements the row-click listener that
 * InsightShareholderActivitiesRecyclerViewAdapter reports to.
 */
public class InsightShareholderActivitiesFragment extends Fragment implements InsightShareholderActivitiesRecyclerViewAdapter.ShareHolderActivitiesListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RecyclerView recyclerView;
    InsightShareholderActivitiesRecyclerViewAdapter adapter;

    StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    /**
     * activitiesList holds the full response list, while showList holds the preview subset given
     * to the adapter.
     */
    List<Activities> activitiesList;
    ShareholderActivities shareholderActivities;
    View rootView;

    RelativeLayout txtNoData;
    BlinkTextView seeMoreBtn;
    List<Activities> showList;

    public InsightShareholderActivitiesFragment() {
        // Required empty public constructor
    }

    public static InsightShareholderActivitiesFragment newInstance(String param1, String param2) {
        InsightShareholderActivitiesFragment fragment = new InsightShareholderActivitiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        // Results come back only through this callback, which filters them by request name.
        requestModel.setOnRequestCallBack(mRequestCallBack);
        // Starting with an empty list makes the isEmpty check in onResume send the first request.
        activitiesList = new ArrayList<>();
    }
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String errorMessage, Object response) {
            // Any failed request, whatever its name, shows the no-data panel and hides see more.
            // activitiesList is left as it was, so an empty list is requested again on the next
            // resume.
            if(!isSuccess){
                txtNoData.setVisibility(View.VISIBLE);
                seeMoreBtn.setVisibility(View.GONE);
                return;
            }
            // Replies to other requests are ignored here.
            if(requestName.equals("requestCompanyProfileShareHolderActivities")){
                try {
                    shareholderActivities = (ShareholderActivities) response;
                    activitiesList = shareholderActivities.getData();
                    // A reply with a null or empty data list counts as no data. A null list also
                    // triggers a new request on the next resume.
                    if(activitiesList == null || activitiesList.size() <= 0){
                        txtNoData.setVisibility(View.VISIBLE);
                        seeMoreBtn.setVisibility(View.GONE);
                    }else {
                        txtNoData.setVisibility(View.GONE);
                        seeMoreBtn.setVisibility(View.VISIBLE);
                        updateData();
                    }
                } catch (Exception e) {
                    // Failures in the cast or the view updates are only logged, which leaves the
                    // views as they were.
                    Timber.e("Error " + e.getMessage());
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_company_profile_shareholder_acitivities, container, false);

        setUpView();
        seeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InsightDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("INSIGHT_TYPE","Noticeable Transaction");
                // The whole list goes to the detail screen, not just the preview, and it must be
                // Serializable for this cast.
                bundle.putSerializable("INSIGHT_OBJECT", (Serializable)activitiesList);
                intent.putExtras(bundle);
                startActivity(intent);
                Util.trackEvent("insight_see_all_noticeable_transaction");
            }
        });

        // The adapter starts on an empty list; updateData later replaces that list.
        showList =new ArrayList<>();
        adapter = new InsightShareholderActivitiesRecyclerViewAdapter(showList, getContext(), this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    private void setUpView() {
        seeMoreBtn = rootView.findViewById(com.ai.market_anyware.scbs.R.id.in_out_seemore_txt);
        recyclerView = (RecyclerView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        txtNoData = (RelativeLayout) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    }

    /**
     * Example: with 5 activities the loop copies indices 0, 1 and 2 and stops at i = 3; with 2
     * activities both are copied. A new list is built on every call, so the adapter is handed a
     * fresh reference and then told to redraw.
     */
    private void updateData() {
        if(activitiesList!= null && activitiesList.size()>0) {
            showList = new ArrayList<>();
            // only the first three entries are previewed here
            for(int i =0; i < activitiesList.size();i++){
                if(i< 3){
                    showList.add(activitiesList.get(i));
                }else{
                    break;
                }
            }
            adapter.setActivitiesList(showList);
            adapter.notifyDataSetChanged();
        }else {
            // With nothing to show, the adapter keeps its current list and only redraws.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stock not found
        if(!stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())){
            // The symbol is checked on every resume, so switching to an unknown stock hides the
            // preview's see-more button even if data was loaded earlier.
            txtNoData.setVisibility(View.VISIBLE);
            seeMoreBtn.setVisibility(View.GONE);
        }else{
            txtNoData.setVisibility(View.GONE);
            // The data is fetched only while none is held, so coming back to the fragment after a
            // successful load does not fetch it again.
            if(activitiesList == null || activitiesList.isEmpty()){
                requestModel.requestCompanyProfileShareHolderActivities(stockRadarsAPI.getIsShowingSymbol());
            }
        }
    }

    @Override
    public void onSelectedShareholder(int id) {
        // An id of 0 opens nothing, so such rows are not clickable in effect.
        if(id != 0) {
            Intent intent = new Intent(getActivity(), ShareHolderActivity.class);
            intent.putExtra("ID", id);
            getActivity().startActivity(intent);
        }
    }
}
