/*
 * Fills insider_desc_item rows of a ListView from a list of Radar, using the view-holder pattern.
 * A new row is inflated, its five text views are found and given the font, and the holder is
 * stored in the row's tag. Recycled rows take the holder back from the tag and are only rebound.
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
 * List adapter for an insider (management) trading radar: one transaction per row with the
 * symbol, the manager's name, the transaction date, the amount and the average price, as the
 * radar description's rows hold them (name, servicename, duration, price, purchased).
 */
public class InsiderDescListAdapter extends BaseAdapter {
    Context context;

    List<Radar> radarList;

    public InsiderDescListAdapter(Context ctx, List<Radar> radars) {
        this.context = ctx;
        this.radarList = radars;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the list passed in, which is not copied.
        return radarList.size();
    }

    @Override
    public Object getItem(int i) {
        return radarList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions and do not stay with an item
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation, view lookups and the font. A recycled row skips all
        // of them.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.insider_desc_item, parent, false);
            holder = new ViewHolder();
            holder.txtSymbol = (TypefaceTextView) view.findViewById(R.id.txt_insider_symbol);
            holder.txtManager = (TypefaceTextView) view.findViewById(R.id.txt_insider_manager);
            holder.txtDate = (TypefaceTextView) view.findViewById(R.id.txt_insider_date);
            holder.txtAmount = (TypefaceTextView) view.findViewById(R.id.txt_insider_amount);
            holder.txtAveragePrice = (TypefaceTextView) view.findViewById(R.id.txt_insider_average_price);
            // The font asset path comes from the font_eng2 string. A typeface is created for each
            // new row and is not shared between rows.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2));
            holder.txtSymbol.setTypeface(typeface);
            holder.txtManager.setTypeface(typeface);
            holder.txtDate.setTypeface(typeface);
            holder.txtAmount.setTypeface(typeface);
            holder.txtAveragePrice.setTypeface(typeface);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // All five texts are set on every bind, so a recycled row never keeps the previous row's
        // values.
        Radar rowData = radarList.get(i);
        holder.txtSymbol.setText(rowData.getName());
        holder.txtManager.setText(rowData.getServicename());
        holder.txtDate.setText(rowData.getDuration());
        holder.txtAmount.setText(rowData.getPrice());
        holder.txtAveragePrice.setText(rowData.getPurchased());
        return view;
    }

    /**
     * Holds one row's views and lives in that row's tag.
     */
    public class ViewHolder {
        TypefaceTextView txtSymbol, txtManager, txtDate, txtAmount, txtAveragePrice;
    }
}
