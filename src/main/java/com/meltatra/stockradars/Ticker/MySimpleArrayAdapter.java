/*
 * Adapter that draws the ticker rows. Each row shows a trade's symbol, side, formatted price,
 * volume and change in BlinkTextViews, an arrow for whether the price rose or fell against the old
 * price, and a stroked background on the newest row. Before notifying, the owner replaces the
 * list, the newest-row index and the row height through setStockList. getCount and getView read
 * the list held here, not the one given to the superclass. Rows are recycled through a ViewHolder
 * kept in each row's tag, and the context must be an Activity because getView takes its inflater
 * from it.
 */
package com.meltatra.stockradars.Ticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ai.market_anyware.scbs.R;
import com.meltatra.stockradars.View.BlinkTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MySimpleArrayAdapter extends ArrayAdapter<TickerItem>
{

    /**
     * Two decimals with thousands grouping, e.g. 1234.5 is shown as 1,234.50.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    DecimalFormat pf = new DecimalFormat("#,##0");

    /**
     * Position drawn with the stroked background; the owner sets it to the slot of the latest
     * trade.
     */
    int lastIndex = -1;
    ArrayList<TickerItem> tickerlist;
    Context context;
    int layoutResourceId;
    LayoutInflater mInflater;
    AbsListView.LayoutParams lp;
    private int listviewHeigh;


    public MySimpleArrayAdapter(Context context, int layoutResourceId,  ArrayList<TickerItem> list)
    {
        super(context, layoutResourceId,  list);

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        // getCount and getView use this field, so the adapter shows the list last set here or in
        // setStockList.
        this.tickerlist = list;
        lastIndex = 0;

    }

    public void setStockList(ArrayList<TickerItem> tickers, int lastIndex, int listviewHeigh, int tickerSize)
    {
        tickerlist = tickers;
        this.lastIndex = lastIndex;
        this.listviewHeigh = listviewHeigh;

        // Row height splits the list view's height evenly over tickerSize + 1 rows, e.g. 600 px
        // with tickerSize 11 gives 50 px each; lp is null until this runs, so it has to run before
        // the first row is inflated.
        lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                listviewHeigh/(tickerSize+1)
        );
    }

    @Override
    public int getCount() {
        return tickerlist.size();
    }

    /**
     * Row data is read straight from tickerlist, so getItem returns null and getItemId returns 0
     * for every position.
     */
    @Override
    public TickerItem getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if(convertView == null)
        {

            mInflater = ((Activity)context).getLayoutInflater();

            convertView = mInflater.inflate(layoutResourceId, parent, false);

            // The layout params are applied only when a row is first inflated, so a recycled row
            // keeps the height it was created with even after setStockList changes it.
            convertView.setLayoutParams(lp);

            convertView.requestLayout();

            holder.symbol = (BlinkTextView) convertView.findViewById(R.id.symbol);
            holder.side = (BlinkTextView) convertView.findViewById(R.id.side);
            holder.price = (BlinkTextView) convertView.findViewById(R.id.price);
            holder.vol = (BlinkTextView) convertView.findViewById(R.id.vol);
            holder.chg = (BlinkTextView) convertView.findViewById(R.id.chg);
            holder.img = (AppCompatImageView) convertView.findViewById(com.meltatra.stockradars.R.id.img);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        String symbol = tickerlist.get(position).getSymbol();
        String side = tickerlist.get(position).getSide();
        // Only the price is formatted here; volume and change are passed on as numbers.
        String price = df.format(tickerlist.get(position).getPrice());
        double vol =  tickerlist.get(position).getVolume();
        double change = tickerlist.get(position).getChange();

        holder.symbol.setTextWithChange(symbol, change);
        holder.side.setTextWithSide(side, side);
        holder.price.setTextWithChange(price, change);
        holder.vol.setVolumeWithSide(vol, side);
        holder.chg.setChangeWithColor(change);



        // Compares the old price with the trade price: 10.00 to 10.20 shows the green up arrow,
        // 10.20 to 10.00 the red one, and an unchanged price hides the arrow while keeping its
        // space.
        if(tickerlist.get(position).getOldPrice() < tickerlist.get(position).getPrice())
        {
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(com.meltatra.stockradars.R.drawable.tickergreenarrow);
            holder.img.setColorFilter(ContextCompat.getColor(context, com.meltatra.stockradars.R.color.up_color));

        }
        else if(tickerlist.get(position).getOldPrice() > tickerlist.get(position).getPrice())
        {
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(com.meltatra.stockradars.R.drawable.tickerredarrow);
            holder.img.setColorFilter(ContextCompat.getColor(context, com.meltatra.stockradars.R.color.down_color));
        }
        else if(tickerlist.get(position).getOldPrice() == tickerlist.get(position).getPrice())
        {
            holder.img.setVisibility(View.INVISIBLE);
        }


        // The background is set on every bind, since a recycled view may still carry the highlight
        // from the row it showed before.
        if(position == lastIndex)
        {
            convertView.setBackgroundResource(com.meltatra.stockradars.R.drawable.round_withstroke_ticker);
        }
        else
        {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    private class ViewHolder
    {
        BlinkTextView symbol;
        BlinkTextView side;
        BlinkTextView price;
        BlinkTextView vol;
        BlinkTextView chg;
        AppCompatImageView img;
    }


}
