/*
 * Each time the page resumes it asks for a one-month window of journey transactions and turns the
 * reply into plain text rows. onCreateView must run first, because the event handler writes to the
 * list and the no-data label found there. onResume registers with the default EventBus before
 * sending the request, so the reply posted to the main thread reaches onEventMainThread. onPause
 * unregisters, so replies arriving while paused are not delivered to this page. Each reply
 * rebuilds the adapter from scratch, and formatDate reshapes the date column.
 */
package com.meltatra.stockradars.Portfolio.NewPortJourney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioJourneyUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Portfolio journey page of the clinic pager: asks for the account's transactions of the last month;
 * the answer arrives as MessagePortfolioJourneyUpdate and the page lists them, one row each (date,
 * symbol, side, volume @ price).
 */
public class PortfolioJourneyFragment extends Fragment {

    private ListView listView;
    private TextView txtNoData;

    public static PortfolioJourneyFragment newInstance() {
        return new PortfolioJourneyFragment();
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
        EventBus.getDefault().register(this);
        // Dates go to the request as yyyy-MM-dd with a US locale, so digits stay Latin whatever
        // the device locale is. The end date is formatted before the month is subtracted.
        // Calendar.add clamps the day when the earlier month is shorter, so the 31st steps back to
        // the last day of a 30-day month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String end = format.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        // The start argument is formatted after the add, so it lies one month before the end. The
        // investor number comes from the same user model that sends the request.
        StockRadarsAPI.INSTANCE.getUserModel().requestNewPortJourney(
                StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber(), format.format(calendar.getTime()), end);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(MessagePortfolioJourneyUpdate message) {
        ArrayList<String> rows = new ArrayList<>();
        // A failed status or a missing response leaves rows empty, which still resets the list and
        // shows the no-data label below.
        if (message.getStatus() && message.getNewPortJourneyResponse() != null) {
            for (Object transaction : message.getNewPortJourneyResponse().getData()) {
                // Each transaction is read as an untyped map. A missing date, symbol or side
                // prints as the text "null", and an element that is not a Map throws
                // ClassCastException.
                Map<?, ?> t = (Map<?, ?>) transaction;
                rows.add(formatDate(String.valueOf(t.get("date"))) + "  " + t.get("symbol") + "  " + t.get("side") + "  "
                        + UtilFormater.formatVolumeNotMillion(String.valueOf(t.get("volume")))
                        + " @ " + Util.formatPriceWithMillionFormat(String.valueOf(t.get("price"))));
            }
        }
        // A new ArrayAdapter per reply replaces the earlier rows instead of appending to them.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        txtNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // The date (yyyyMMdd) in the KimEng order list's form, yyyy/MM/dd; another form is shown as sent.
    private String formatDate(String date) {
        try {
            // DateFormat is lenient by default and parse reads only a leading match, so only a
            // ParseException falls back to the raw text. A missing date arrives as "null", fails
            // to parse and is returned unchanged.
            return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
