/*
 * Shows executed trades as RecyclerView rows, each holding time, side, price, volume and change.
 * The adapter keeps the list reference it gets from its constructor or from setTickerList.
 * setTickerList does not refresh the view, so the caller must call notifyDataSetChanged after
 * replacing the list. Each bind reads one item by position, formats its price and hands each value
 * to a BlinkTextView helper. The last row gets a rounded, stroked background and all other rows
 * are transparent.
 */
package com.meltatra.stockradars.Quote.QuoteLastExecute;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.ArrayList;

public class LastExecuteRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * The list may be null; getItemCount then reports zero rows, so onBindViewHolder is never
     * asked to read from it.
     */
    private ArrayList<LastExecuteItem> tickerList;

    public LastExecuteRecyclerViewAdapter(ArrayList<LastExecuteItem> tickerList) {
        this.tickerList = tickerList;
    }

    /**
     * Only swaps the reference and sends no change notification; without a following
     * notifyDataSetChanged the rows keep showing the old data.
     */
    public void setTickerList(ArrayList<LastExecuteItem> list) {
        this.tickerList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.last_execute_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        String time = tickerList.get(position).getTime();
        String side = tickerList.get(position).getSide();
        String price = Util.formatPriceNotToMillion(Double.valueOf(tickerList.get(position).getPrice()));
        double volume = tickerList.get(position).getVol();
        double change = tickerList.get(position).getChange();

        viewHolder.time.setText(time);
        viewHolder.side.setTextWithSide(side, side);
        viewHolder.price.setTextWithChange(price,change);
        viewHolder.vol.setVolumeWithSide(volume, side);
        viewHolder.chg.setChangeWithColor(change);
        // The else branch is needed because holders are recycled. With 5 items, the holder bound
        // at position 4 gets the stroked background, and if it is later reused for position 2 it
        // must be set back to transparent.
        if (position == tickerList.size() - 1) {
            viewHolder.layout.setBackgroundResource(R.drawable.round_withstroke_ticker);
        } else {
            viewHolder.layout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        if (tickerList == null) {
            return 0;
        }

        return tickerList.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so each bind can set values without
     * repeated findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        BlinkTextView time;
        BlinkTextView side;
        BlinkTextView price;
        BlinkTextView vol;
        BlinkTextView chg;

        private ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            time = (BlinkTextView) itemView.findViewById(R.id.time);

            side = (BlinkTextView) itemView.findViewById(R.id.side);
            price = (BlinkTextView) itemView.findViewById(R.id.price);
            vol = (BlinkTextView) itemView.findViewById(R.id.vol);
            chg = (BlinkTextView) itemView.findViewById(R.id.chg);
        }
    }
}
