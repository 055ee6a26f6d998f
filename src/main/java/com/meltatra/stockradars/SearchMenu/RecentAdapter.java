/*
 * Dropdown adapter for an auto-complete search box that always offers the whole list of keys it
 * was given. Each row is the platform's one-line dropdown item showing one key. The Filter ignores
 * the typed text, so typing never narrows the suggestions.
 */
package com.meltatra.stockradars.SearchMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Suggestions of the search box: the recent keys SearchAllActivity already picked (and the "Clear"
 * entry). The filter keeps every key, so the dropdown shows the list as given.
 */
public class RecentAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Held by reference, so keys the caller adds or removes show at the next filtering or
     * notifyDataSetChanged.
     */
    private final ArrayList<String> keys;

    public RecentAdapter(Context context, ArrayList<String> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's one-line dropdown layout holds a text view with the id text1, which
            // is filled below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(keys.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. Whatever the constraint, the result is every key with
        // its count, and with an empty list the count is 0, so there is nothing to show.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = keys;
                results.count = keys.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // getView reads keys directly, so publishing only needs to refresh the views, not
                // copy the results.
                notifyDataSetChanged();
            }
        };
    }
}
