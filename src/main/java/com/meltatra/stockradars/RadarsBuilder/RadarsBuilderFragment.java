/*
 * Lists the user's saved builder radars and sends every action on them to the request model.
 * onCreateView wires the list and the Add button and registers the reply callback. onResume then
 * asks for the filter list each time the screen comes back. Each list reply replaces builderList
 * and builds a new adapter with this fragment as its listener. That adapter's notification and
 * delete actions go straight to the request model, and their replies return through the same
 * callback. A row click or Add starts the builder with either that radar's name or NEW_RADARS.
 */
package com.meltatra.stockradars.RadarsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel;
import com.meltatra.stockradars.View.ErrorDialog;

import java.util.ArrayList;

/**
 * Radars Builder menu: the user's saved builder radars (requestFilterList). A row opens it in
 * RadarsBuilderActivity; its switch turns the radar's notification on or off and its icon deletes
 * it, both answered with a fresh list. "Add" opens the builder on a new radar.
 */
public class RadarsBuilderFragment extends Fragment implements RadarsBuilderListAdapter.BuilderListListener {

    private ListView listBuilder;
    private TextView txtEmpty;
    /**
     * Each requestFilterList reply replaces this list. The row click listener indexes it by
     * position, so it must stay the list the current adapter shows.
     */
    private ArrayList<BuilderModel> builderList = new ArrayList<>();
    private StockRadarsRequestModel requestModel;

    public RadarsBuilderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radars_builder, container, false);
        listBuilder = (ListView) rootView.findViewById(R.id.list_builder_radars);
        txtEmpty = (TextView) rootView.findViewById(R.id.txt_builder_empty);
        Button btnAdd = (Button) rootView.findViewById(R.id.btn_builder_add);

        listBuilder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The saved filter name is what the builder uses to load that radar's conditions.
                openBuilder(builderList.get(position).getFilterName());
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With NEW_RADARS the builder leaves the name empty and starts with no conditions
                // instead of loading a saved radar.
                openBuilder(RadarsBuilderActivity.NEW_RADARS);
            }
        });

        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        // The callback is registered here, before the first request, which is sent from onResume
        // after the view exists.
        requestModel.setOnRequestCallBack(mRequestCallBack);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from RadarsBuilderActivity, so radars
        // saved, deleted or switched there show in the list.
        requestModel.requestFilterList();
    }

    private void openBuilder(String filter) {
        Intent intent = new Intent(getActivity(), RadarsBuilderActivity.class);
        intent.putExtra(RadarsBuilderActivity.EXTRA_FILTER, filter);
        startActivity(intent);
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            // A reply can arrive after the fragment has left its activity. getString and the
            // dialog need that activity, so such a reply is dropped.
            if (getActivity() == null) {
                return;
            }
            if (!isSuccess) {
                // Any exception thrown while showing the error dialog is swallowed, and the failed
                // reply changes nothing else.
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                }
                return;
            }
            if (method.equals("requestFilterList")) {
                builderList = (ArrayList<BuilderModel>) objValue;
                // A new adapter is set instead of notifying the old one, because builderList is
                // now a different list object.
                listBuilder.setAdapter(new RadarsBuilderListAdapter(getActivity(), builderList, RadarsBuilderFragment.this));
                // The empty-state text shows only when the server returned no saved radars.
                txtEmpty.setVisibility(builderList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onNotificationChanged(String filterName, boolean isEnable) {
        // The switch state is sent as "1" for on and "0" for off, the same encoding the adapter
        // reads back from getNotification.
        requestModel.setRadarsBuilderFilterNotification(filterName, isEnable ? "1" : "0");
    }

    @Override
    public void onDelete(String filterName) {
        // Nothing here removes the row. It goes away only when a later filter list reply rebuilds
        // the adapter.
        requestModel.deleteRadarsBuilderFilter(filterName);
    }
}
