/*
 * Shows the current account's deal summary from the user model as soon as the tab resumes, then
 * requests a fresh copy. The answer arrives as a MessageDealSummary on the main thread: on success
 * the rows are rebuilt from the user model again, and on failure its reason is shown. The fragment
 * is subscribed only between onResume and onPause, so answers that arrive while it is paused are
 * not received.
 */
package com.meltatra.stockradars.AspTrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.ASP.ASPDealSummary;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageDealSummary;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Deal summary tab of the portfolio: today's deals of the current account, one row a symbol and side.
 * Asks the user model for the summary on resume; the answer arrives as MessageDealSummary.
 */
public class ASPDealSummaryFragment extends Fragment {

    private ListView listView;
    private TextView txtNoData;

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
        // Registering before the request means an answer cannot arrive before the subscription
        // exists.
        EventBus.getDefault().register(this);
        showDeals();
        // The investor number is used as the account code for the request.
        StockRadarsAPI.INSTANCE.getUserModel().serviceDealSummaryWithAccountCode(
                StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber());
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(MessageDealSummary message) {
        if (message.isStatus()) {
            // Only the status is read from the message; the rows are read again from the user
            // model.
            showDeals();
        } else {
            // The reason text stays in txtNoData; a later refresh that finds rows hides it.
            txtNoData.setText(message.getReason());
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    private void showDeals() {
        ArrayList<String> rows = new ArrayList<>();
        ArrayList<ASPDealSummary> deals = StockRadarsAPI.INSTANCE.getUserModel().getDealSummary();
        if (deals != null) {
            for (ASPDealSummary deal : deals) {
                // Volume is cast to long, so a volume of 1500.0 is shown as "1500"; the average
                // price and amount are printed as they are.
                rows.add(deal.getSymbol() + "  " + deal.getSide() + "  " + (long) deal.getVolume()
                        + " @ " + deal.getAvgPrice() + "  = " + deal.getAmount());
            }
        }
        // A new adapter replaces the old one on every refresh.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // With no rows, txtNoData is shown with whatever text it last held.
        txtNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
