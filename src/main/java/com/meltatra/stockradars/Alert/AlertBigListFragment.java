package com.meltatra.stockradars.Alert;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Alert.AlertList.AlertBigListsAdapterKt;
import com.meltatra.stockradars.Model.AlertBigItem;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.ErrorDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * The user's alerts, one row per alert setting with its on/off switch, and a last row that adds
 * an alert. The list is requested from the server on every resume and redrawn when the user
 * model reports "setAlertStatus" (the request model stores the list there). A row opens
 * AlertZnetActivity for its symbol; the switch saves the alert with the new state; a long press
 * asks to delete the alert; the last row opens the symbol picker (SelectSymbolAlertFragment) in
 * this screen's place.
 */
public class AlertBigListFragment extends Fragment implements AlertBigListsAdapterKt.AlertBigListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";

    private String mParam1;
    private boolean mParam2;

    private StockRadarsAPI stockRadarsAPI;
    private AlertBigListsAdapterKt adapter;
    private ArrayList<AlertSetting> alerts = new ArrayList<>();
    private ArrayList<AlertBigItem> items = new ArrayList<>();

    /**
     * @param param1 Parameter 1, kept for the symbol picker's form.
     * @param param2 Whether the screen is shown full screen; passed on to the symbol picker.
     */
    public static AlertBigListFragment newInstance(String param1, boolean param2) {
        AlertBigListFragment fragment = new AlertBigListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AlertBigListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getBoolean(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_big_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.alert_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AlertBigListsAdapterKt(getActivity(), this);
        recyclerView.setAdapter(adapter);
        showAlerts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        stockRadarsAPI.getUserModel().addPropertyChangeListener("setAlertStatus", alertListener);
        stockRadarsAPI.requestListAlert();
    }

    @Override
    public void onPause() {
        stockRadarsAPI.getUserModel().removePropertyChangeListener("setAlertStatus", alertListener);
        super.onPause();
    }

    private PropertyChangeListener alertListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlerts();
                    }
                });
            }
        }
    };

    /**
     * Rows follow the stored alert list, so row i is alert i; the extra last row adds an alert.
     */
    private void showAlerts() {
        alerts = stockRadarsAPI.getUserModel().getAlertSetting() != null
                ? new ArrayList<>(stockRadarsAPI.getUserModel().getAlertSetting())
                : new ArrayList<AlertSetting>();
        items = new ArrayList<>();
        for (AlertSetting alert : alerts) {
            items.add(new AlertBigItem(alert.getAlertName(), alert.getEnable()));
        }
        items.add(new AlertBigItem(getString(R.string.alert_add_new), false));
        adapter.setAlertBigList(items);
    }

    @Override
    public void onSelectedAlertItem(int position) {
        if (position == alerts.size()) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, SelectSymbolAlertFragment.newInstance("", mParam2), TAG_FRAGMENT)
                    .commit();
        } else {
            AlertSetting alert = alerts.get(position);
            Intent intent = new Intent(getActivity(), AlertZnetActivity.class);
            intent.putExtra("SYMBOL", alert.getSymbol());
            StockRadarsAPI.INSTANCE.setIsShowingSymbol(alert.getSymbol());
            intent.putExtra("INDEX", position);
            intent.putExtra("CHECK", alert.getEnable());
            startActivity(intent);
        }
    }

    @Override
    public void onSwitchChangeItem(int position) {
        if (position >= alerts.size()) {
            return;
        }
        AlertSetting alert = alerts.get(position);
        alert.setEnable(items.get(position).isOpen());
        stockRadarsAPI.requestSaveAlert(alert);
    }

    @Override
    public void onLongClickAlertItem(int position) {
        if (position >= alerts.size()) {
            return;
        }
        final AlertSetting alert = alerts.get(position);
        AlertDialog.Builder builder = ErrorDialog.buildDialog(getActivity(), getString(R.string.alert_delete_title),
                String.format(getString(R.string.alert_delete_message), alert.getAlertName()));
        builder.setPositiveButton(R.string.BTN_REMOVE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                stockRadarsAPI.requestDeleteAlert(alert.getSymbol());
            }
        });
        builder.setNegativeButton(R.string.BTN_CLOSE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
}
