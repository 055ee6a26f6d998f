/*
 * Lists the account's algo orders as one text row each, redrawn whenever the shared user model
 * fires "orderStatus". onResume registers the listener, draws whatever the user model already
 * holds, then asks it to fetch the algo orders for the investor number. onPause removes the
 * listener, so the fragment redraws only while resumed. Each redraw rebuilds the row strings and
 * sets a fresh adapter.
 */
package com.meltatra.stockradars.EzyTrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.AlgoOrderInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Algo order tab of the portfolio: the account's algo orders with their status.
 * The broker user answers through its "orderStatus" property, shared with the plain order list.
 */
public class KimEngAlgoOrderStatusFragment extends Fragment {

    private ListView listView;
    private TextView txtNoData;

    /**
     * The change may be fired off the main thread, so the redraw is posted to the UI thread. A
     * detached fragment has no activity and skips it.
     */
    private final PropertyChangeListener orderStatusListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            // This check runs on the firing thread; the posted Runnable runs later on the UI
            // thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOrders();
                    }
                });
            }
        }
    };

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
        // Registered before the fetch starts, so an answer that fires quickly still triggers a
        // redraw.
        StockRadarsAPI.INSTANCE.getUserModel().addPropertyChangeListener("orderStatus", orderStatusListener);
        // Draws the cached list at once, so the screen is not blank while the fetch is running.
        showOrders();
        StockRadarsAPI.INSTANCE.getUserModel().serviceAlgoOrderInfoWithAccountCode(
                StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber());
    }

    @Override
    public void onPause() {
        // Paired with the add in onResume; without it a paused fragment would keep receiving
        // changes and redrawing.
        StockRadarsAPI.INSTANCE.getUserModel().removePropertyChangeListener("orderStatus", orderStatusListener);
        super.onPause();
    }

    /**
     * Builds each row as symbol, side, volume, " @ ", price string, algo type and status,
     * separated by two spaces. For example, symbol "ABC", side "BUY", volume 100 and price "12.50"
     * give "ABC  BUY  100 @ 12.50  " followed by type and status.
     */
    private void showOrders() {
        ArrayList<String> rows = new ArrayList<>();
        ArrayList<AlgoOrderInfo> orders = StockRadarsAPI.INSTANCE.getUserModel().getAlgoOrderList();
        // A null list is treated as empty, so the no-data text shows.
        if (orders != null) {
            for (AlgoOrderInfo order : orders) {
                rows.add(order.getSymbol() + "  " + order.getSide() + "  " + order.getVolume() + " @ "
                        + order.getPriceString() + "  " + order.getAlgoType() + "  " + order.getStatus());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // The no-data text is visible exactly when there are zero rows.
        txtNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
