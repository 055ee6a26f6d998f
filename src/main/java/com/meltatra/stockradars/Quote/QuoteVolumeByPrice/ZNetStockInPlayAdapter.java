/*
 * Fills list rows for trades grouped by price from a list of StockInPlay. Each row shows buy and
 * sell deal counts, buy and sell volumes and the price, drawn against a prior price. Rows
 * alternate their background. Count and items come from a list field that setStockInPlay can
 * replace, so the owner swaps data and then calls notifyDataSetChanged.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByPrice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;
import com.meltatra.stockradars.View.BlinkTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ZNetStockInPlayAdapter extends ArrayAdapter<StockInPlay> {

    Context context;
    int layoutResourceId;
    LayoutInflater mInflater;
    /**
     * Backing list read by getCount and getItem. The list given to the ArrayAdapter superclass is
     * not changed by setStockInPlay.
     */
    ArrayList<StockInPlay> stockInPlayList;
    DecimalFormat df = new DecimalFormat("#,##0.00");
    DecimalFormat pf = new DecimalFormat("#,##0");
    int lastIndex = -1;
    /**
     * Reference price passed with each row's price to setPriceByDouble.
     */
    double prior;
    private int listviewHeigh;

    public ZNetStockInPlayAdapter(Context context, int resource, ArrayList<StockInPlay> stockInPlays,double prior) {
        super(context, resource, stockInPlays);
        this.context = context;
        this.layoutResourceId = resource;
        this.stockInPlayList = stockInPlays;
        lastIndex = 0;
        this.prior = prior;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setStockInPlay(ArrayList<StockInPlay> stockInPlayArrayList) {
        stockInPlayList = stockInPlayArrayList;
    }

    @Override
    public int getCount() {
        return stockInPlayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;

    }

    @Override
    public StockInPlay getItem(int position) {
        return stockInPlayList.get(position);
    }

    /**
     * Caches the five row views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        BlinkTextView dealbuy;
        BlinkTextView dealsell;
        BlinkTextView price;
        BlinkTextView buyvol;
        BlinkTextView sellvol;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        View row = convertView;
        if (row == null) {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity.
            mInflater = ((Activity) context).getLayoutInflater();
            row = mInflater.inflate(layoutResourceId, parent, false);
            holder.dealbuy = (BlinkTextView) row.findViewById(R.id.dealbuy);
            holder.dealsell = (BlinkTextView) row.findViewById(R.id.dealsell);
            holder.price = (BlinkTextView) row.findViewById(com.ai.market_anyware.scbs.R.id.price);
            holder.buyvol = (BlinkTextView) row.findViewById(R.id.buyvol);
            holder.sellvol = (BlinkTextView) row.findViewById(R.id.sellvol);

            row.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above.
            holder = (ViewHolder) row.getTag();
        }

        holder.dealbuy.setVolumeWithSide(getItem(position).dealBuy,"B");
        holder.dealsell.setVolumeWithSide(getItem(position).dealSell,"S");
        // The price view gets the prior as well, unlike the four volume views, which take a side
        // label B or S instead.
        holder.price.setPriceByDouble(getItem(position).price,prior);
        holder.buyvol.setVolumeWithSide(getItem(position).volumeBuy,"B");
        holder.sellvol.setVolumeWithSide(getItem(position).volumeSell,"S");

        // Even positions get the odd_cell color, and odd positions are transparent. For example,
        // rows 0, 2 and 4 are shaded and rows 1 and 3 are not.
        if (position % 2 == 0) {
            row.setBackgroundColor(context.getResources().getColor(R.color.odd_cell));
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }

        return row;
    }


}
