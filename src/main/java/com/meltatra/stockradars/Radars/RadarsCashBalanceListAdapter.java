/*
 * Shows a list of Radar entries as rows of stock name, start date and end date. getView inflates a
 * row layout only when there is no recycled view to reuse. In that case it finds the three text
 * views once, sets their typeface from the asset named by the font_eng2 string, and stores them in
 * a ViewHolder tag. Every call then rebinds the texts from the list item at that position. The
 * constructor keeps a reference to the caller's list, so the rows reflect whatever that list holds
 * when views are requested.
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

public class RadarsCashBalanceListAdapter extends BaseAdapter{
    Context context;

    List<Radar> radarList;

    public RadarsCashBalanceListAdapter(Context ctx, List<Radar> radars){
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
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;

        if (view == null) {

            // Passing parent with false applies the parent's layout params without attaching the
            // row; the list view attaches it itself.
            view = inflater.inflate(R.layout.radars_cashbalance_item, parent, false);

            holder = new ViewHolder();

            holder.txtSymbol = (TypefaceTextView) view.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
            holder.txtStartDate = (TypefaceTextView) view.findViewById(R.id.txtStartDate);
            holder.txtEndDate = (TypefaceTextView) view.findViewById(R.id.txtEndDate);

            // The typeface is set only on fresh inflation; recycled rows keep the font they were
            // given when created.
            holder.txtSymbol.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.txtStartDate.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.txtEndDate.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));

            view.setTag(holder);

        }else {
            holder = (ViewHolder)view.getTag();
        }

        // Rebinding runs for both new and recycled rows, so a reused row never shows the previous
        // item's text.
        Radar rowData = this.radarList.get(i);

        holder.txtSymbol.setText(rowData.getStockName());
        holder.txtStartDate.setText(rowData.getStartDate());
        holder.txtEndDate.setText(rowData.getEndDate());


        return view;
    }


    public class ViewHolder{

        TypefaceTextView txtSymbol, txtStartDate, txtEndDate;

    }

}
