/*
 * Shows a shareholder's in/out list fetched through the request model. onCreate registers
 * mRequestCallBack and reads "ID" from the host activity's intent extras. onCreateView binds the
 * views, attaches an InOutActivityAdapterKt and sends requestInOutShareholder. A successful
 * response hands the list to the adapter, while a failed one hides the list and shows the no-data
 * text.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholder;

import java.util.ArrayList;
import java.util.List;

public class ProfileInOutFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView txtNoData, txtInOut;
    private InOutActivityAdapterKt adapter;

    //Data
    private int shareHolderId;
    private List<InOutShareholder> inOutShareholders;
    private StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel stockRadarsRequestModel;

    public ProfileInOutFragment() {

    }

    /**
     * Takes no parameters and leaves the arguments bundle empty. The shareholder ID comes from the
     * activity intent instead.
     */
    public static ProfileInOutFragment newInstance() {
        ProfileInOutFragment fragment = new ProfileInOutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);

        inOutShareholders = new ArrayList<>();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        Bundle bundle = getActivity().getIntent().getExtras();
        shareHolderId = bundle.getInt("ID");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_in_out, container, false);
        initInstances(view, savedInstanceState);

        adapter = new InOutActivityAdapterKt(getContext());
        recyclerView.setAdapter(adapter);

        // Sent after the adapter is attached, so the callback can pass results straight to it.
        stockRadarsRequestModel.requestInOutShareholder(String.valueOf(shareHolderId));

        return view;
    }


    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean result, String message, Object model) {
            // Unlike the other profile tabs, a failure here swaps the list for the no-data text
            // instead of showing a dialog. Any exception from doing so is swallowed.
            if (!result) {
                try {
                    recyclerView.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
                return;
            }
            // Responses to any other method name are ignored.
            if (method.equals("requestInOutShareholder")) {
                inOutShareholders = (List<InOutShareholder>) model;
                adapter.setInOutList(inOutShareholders);
            }
        }
    };


    private void init(Bundle savedInstanceState) {

    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        txtNoData = rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        recyclerView = rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        // LinearLayoutManager with only a context lays rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtInOut = rootView.findViewById(R.id.txtInOut);
    }

}
