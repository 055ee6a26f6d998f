/*
 * Lists the radars related to one stock symbol and opens either their details or a purchase
 * prompt. onCreate gets the request model from the API singleton and installs this fragment's
 * callback. onCreateView then builds the list and either reuses radars it already received or
 * calls requestOnradars. A successful "requestOnradars" response stores the radars, gives them to
 * the adapter, and hides the no-data view when the list is not empty. Tapping a row opens a detail
 * screen when the radar's purchased flag is "1", and otherwise a dialog that links to the store.
 */
package com.meltatra.stockradars.Quote.QuoteOnradars;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.InfoRadarDialogActivity;

import java.util.ArrayList;

public class QuoteOnradarsFragment extends Fragment implements OnRadarsAdapterKt.OnRadarsListener {
    private static final String ARG_SYMBOL = "symbol";
    private String symbol;

    RelativeLayout txtNoData;
    private StockRadarsAPI stockRadarsAPI;
    private RecyclerView onRadarList;

    private AlertDialog myAlertDialog;
    private StockRadarsRequestModel requestModel;
    private OnRadarsAdapterKt adapter;

    private ArrayList<Radar> radarArrayList;
    /**
     * Failed requests and responses with other request names are ignored. Exceptions thrown by the
     * payload cast or while updating the adapter are caught and dropped.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String msg, Object payload) {
            if (!isSuccess) {
                return;
            }
            if (requestName.equals("requestOnradars")) {
                try {
                    radarArrayList = (ArrayList<Radar>) payload;
                    adapter.setRadarsList(radarArrayList);
                    // This only hides the no-data view and never shows it again, so an empty
                    // result leaves whatever visibility the layout set.
                    if(radarArrayList.size() != 0) {
                        txtNoData.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

            }
        }
    };


    public QuoteOnradarsFragment() {
        // Required empty public constructor
    }

    public static QuoteOnradarsFragment newInstance(String param1) {
        QuoteOnradarsFragment fragment = new QuoteOnradarsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            symbol = getArguments().getString(ARG_SYMBOL);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The callback is installed here, and onCreate runs before onCreateView, so it is in place
        // before requestOnradars is called.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quote_onradars, container, false);
        onRadarList = (RecyclerView) view.findViewById(R.id.recyclerView);
        txtNoData = (RelativeLayout)view.findViewById(R.id.txtNoData);
        adapter = new OnRadarsAdapterKt(getContext(),this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        onRadarList.setLayoutManager(linearLayoutManager);
        onRadarList.setHasFixedSize(true);
        onRadarList.setAdapter(adapter);
        // radarArrayList belongs to the fragment instance, not to the view, so when the view is
        // rebuilt the radars already received are shown again without a new request.
        if (radarArrayList != null) {
            adapter.setRadarsList(radarArrayList);
        } else {
            requestModel.requestOnradars(symbol);
        }
        return view;
    }

    private void showPurchaseRadars(String name) {
        // The radar's name fills the placeholder in the PLEASE_PURCHASE_RADARS string resource.
        String messageString = String.format(getString(R.string.PLEASE_PURCHASE_RADARS), name);
        myAlertDialog = new AlertDialog.Builder(
                getActivity(), R.style.AlertDialogCustom).setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(messageString)
                .setPositiveButton("Store", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent liveintent = new Intent(getActivity(), NewRadarStoreActivity.class);
                        // Starts the store screen with FLAG_ACTIVITY_NEW_TASK.
                        liveintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(liveintent);

                    }
                }).setNegativeButton(getString(R.string.NO_BUTTON), new
                        DialogInterface.OnClickListener() {
                            // Does nothing more; AlertDialog buttons close the dialog on their
                            // own.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).create();
        myAlertDialog.show();
    }

    /**
     * Sends the name and id as extras and puts the sub-radar list into the Bundle as a
     * Serializable under "list".
     */
    private void showOnradarDialog(String name, String id, ArrayList<Radar> subRadars) {
        Intent intent = new Intent(getActivity(), InfoRadarDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", subRadars);
        intent.putExtras(bundle);
        intent.putExtra("serviceName", name);
        intent.putExtra("serviceId", id);
        startActivity(intent);
    }

    /**
     * position indexes radarArrayList, which is the same list given to the adapter in both places
     * that fill it. The purchased flag is compared as the string "1", so any other value, such as
     * "0", shows the purchase prompt instead.
     */
    @Override
    public void onSelectedItem(int position) {
        if (radarArrayList.get(position).getPurchased().equals("1")) {
            showOnradarDialog(radarArrayList.get(position).getServicename(),radarArrayList.get(position).getId(),radarArrayList.get(position).getSubRadars());

        } else {
            showPurchaseRadars(radarArrayList.get(position).getServicename());
        }
    }
}
