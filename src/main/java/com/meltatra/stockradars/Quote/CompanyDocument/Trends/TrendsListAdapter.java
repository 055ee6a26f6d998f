/*
 * ArrayAdapter over TrendsDetail items that fills each row from trends_feed_item, reusing the
 * recycled view the list offers when there is one. The adapter wraps the caller's list directly,
 * so items added to that list show after notifyDataSetChanged without building a new adapter.
 */
package com.meltatra.stockradars.Quote.CompanyDocument.Trends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meltatra.stockradars.Model.TrendsDetail;
import com.meltatra.stockradars.R;

import java.util.List;

/**
 * One row per trend feed item: its author, text, and source with date. The list is the one the
 * activity keeps appending pages to.
 */
public class TrendsListAdapter extends ArrayAdapter<TrendsDetail> {

    public TrendsListAdapter(Context context, List<TrendsDetail> trends) {
        super(context, R.layout.trends_feed_item, trends);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a row each time. Every field is set again below, so
        // a recycled row shows nothing of its previous item.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.trends_feed_item, parent, false);
        }
        TrendsDetail trend = getItem(position);
        ((TextView) view.findViewById(R.id.trend_feed_author)).setText(trend.getAuthor());
        ((TextView) view.findViewById(R.id.trend_feed_data)).setText(trend.getData());
        ((TextView) view.findViewById(R.id.trend_feed_from)).setText(trend.getFrom() + " " + trend.getLastdate());
        return view;
    }
}
