/*
 * Shows the portfolio clinic answers as a plain text list. Each resume registers with EventBus and
 * then asks the user model for the clinic of the current investor number; the reply comes back
 * through onEventMainThread, which rebuilds the adapter and toggles the empty-state text.
 * Registration is paired with onPause, so replies that arrive while the page is paused are not
 * delivered here.
 */
package com.meltatra.stockradars.Portfolio.GLOBLEX;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.ClinicDetail;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioClinicUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Portfolio clinic: the clinic's answers for the current account's portfolio.
 * Asks the user model on resume; the answer arrives as MessagePortfolioClinicUpdate.
 */
public class PortfolioClinicFragment extends Fragment {

    private ListView listView;
    private TextView txtNoData;

    /**
     * Both parameters are ignored; the fragment takes no arguments.
     */
    public static PortfolioClinicFragment newInstance(String param1, String param2) {
        return new PortfolioClinicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_list, container, false);
        listView = (ListView) view.findViewById(R.id.trade_list);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the pull so the reply event finds this subscriber however quickly it
        // is posted.
        EventBus.getDefault().register(this);
        StockRadarsAPI.INSTANCE.getUserModel().pullPortfolioClinic(
                StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber());
    }

    @Override
    public void onPause() {
        // Unregistering here balances the register in onResume, so the next resume can register
        // again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the main thread, so views are touched
     * directly.
     */
    public void onEventMainThread(MessagePortfolioClinicUpdate message) {
        ArrayList<String> rows = new ArrayList<>();
        // On success each answer becomes one two-line row, header above subheader.
        if (message.getStatus()) {
            for (ClinicDetail answer : message.getNewPortClinicResponse().getAnswerList()) {
                rows.add(answer.getHeader() + "\n" + answer.getSubheader());
            }
        } else if (message.getReason() != null) {
            txtNoData.setText(message.getReason());
        }
        // A new adapter replaces the previous rows each time, so a failed reply also clears the
        // list.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // The empty-state text shows whenever no rows were built, whether from failure or an empty
        // answer list.
        txtNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
