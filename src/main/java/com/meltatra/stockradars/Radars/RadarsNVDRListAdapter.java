/*
 * Shows a list of Radar objects as rows of radars_nvdr_item, with each Radar's name in one text
 * view and its price in the other. getCount and getItem read the list passed to the constructor.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, so the two text views
 * are looked up and given their font only when a row is first inflated.
 */
package com.meltatra.stockradars.Radars;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.util.List;

/**
 * List adapter for an NVDR radar's table: one Radar per row with the value of its first column
 * (name) and of its second column (price). The column titles are shown above the list.
 */
public class RadarsNVDRListAdapter extends BaseAdapter {
    Context context;

    /**
     * This is the caller's own list object, read on every call, so the caller's later changes show
     * once the list view rebinds its rows.
     */
    List<Radar> radarList;

    public RadarsNVDRListAdapter(Context ctx, List<Radar> radars) {
        this.context = ctx;
        this.radarList = radars;
    }

    @Override
    public int getCount() {
        return radarList.size();
    }

    @Override
    public Object getItem(int i) {
        return radarList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so a row's id changes when rows are added or removed
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row exists: inflate one, find its two text views, set
        // their font and store them in the tag. A recycled row gets its holder back from the tag
        // instead.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.radars_nvdr_item, parent, false);
            holder = new ViewHolder();
            holder.txtName = (TypefaceTextView) view.findViewById(R.id.txt_nvdr_name);
            holder.txtValue = (TypefaceTextView) view.findViewById(R.id.txt_nvdr_value);
            holder.txtName.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.txtValue.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Radar rowData = radarList.get(i);
        holder.txtName.setText(rowData.getName());
        holder.txtValue.setText(rowData.getPrice());
        return view;
    }

    public class ViewHolder {
        TypefaceTextView txtName, txtValue;
    }
}
