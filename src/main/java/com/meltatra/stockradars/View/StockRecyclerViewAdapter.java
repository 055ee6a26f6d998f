/*
 * A RecyclerView adapter that binds ITStockDetail rows into the same stockitem layout as the grid
 * adapter, without empty slots or delete buttons. A tap on a row's background reports its position
 * to an optional OnItemClickListener. The list is shared with the caller rather than copied, and
 * setStockList swaps it and redraws every row.
 */
package com.meltatra.stockradars.View;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import java.util.ArrayList;

public class StockRecyclerViewAdapter extends RecyclerView.Adapter {

    private ArrayList<ITStockDetail> stockList;
    private OnItemClickListener OnItemClick;
    private String style;

    public void setStockList(ArrayList<ITStockDetail> stockList) {
        this.stockList = stockList;
        notifyDataSetChanged();
    }

    public StockRecyclerViewAdapter(String style, ArrayList<ITStockDetail> stockList,OnItemClickListener onItemClickListener) {
        StockRecyclerViewAdapter.this.style = style;
        // The caller's list is stored directly. Edits the caller makes appear only after a notify
        // call.
        StockRecyclerViewAdapter.this.stockList = stockList;
        StockRecyclerViewAdapter.this.OnItemClick = onItemClickListener;
    }

    /**
     * This callback receives the position the row was bound with.
     */
    public interface OnItemClickListener{
        public void OnItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockitem_adapter, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final  int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ITStockDetail row = stockList.get(position);
        // The star is hidden on every bind because rows here are never empty slots.
        viewHolder.star.setVisibility(View.GONE);
        viewHolder.alias.setVisibility(View.GONE);
        int back_color = Util.getColorDrawableForPercentChange(row.getPercentChange(),row.getChange());

            viewHolder.backGround.setBackgroundResource(back_color);
        // A new listener is set on each bind, so a recycled view reports the position it was most
        // recently bound to.
        viewHolder.backGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnItemClick != null)
                    OnItemClick.OnItemClick(position);
            }
        });

        viewHolder.symbol.setText(row.getSymbol());
        viewHolder.price.setPriceWithBlink(row.getPrice(),false);
        viewHolder.change.setChangeStyleByDouble(row.getChange());
        viewHolder.perChange.setPChangeStyleByDouble(row.getPercentChange());
        // The alias line is shown only for country code "cn".
        if (StockRadarsAPI.INSTANCE.getCountryCode().equals("cn")) {
            viewHolder.alias.setVisibility(View.VISIBLE);
            viewHolder.alias.setText(row.getAlias());
        } else {
            viewHolder.alias.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        if(stockList==null)
        return 0; else
        return stockList.size();
    }

    /**
     * This is an inner class rather than a static one because it reads the adapter's style while
     * finding its views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout backGround;
        BlinkTextView symbol;
        TypefaceTextView alias;
        BlinkTextView price;
        BlinkTextView change;
        BlinkTextView perChange;
        ImageView star;
        ImageButton delBtn;

    private ViewHolder(View v) {
        super(v);
        backGround = (LinearLayout) v.findViewById(R.id.main_layout);
        delBtn = (ImageButton) v.findViewById(R.id.btnDel);
        symbol = (BlinkTextView) v.findViewById(R.id.symbol);
        alias = (TypefaceTextView) v.findViewById(R.id.alias);
        // As in the grid adapter, "close" puts price in lastPrice and percent change in perChange,
        // and any other style swaps them. style must not be null.
        if(style.equals("close")) {
            price = (BlinkTextView) v.findViewById(R.id.lastPrice);
            perChange = (BlinkTextView) v.findViewById(R.id.perChange);
        }else {
            price = (BlinkTextView) v.findViewById(R.id.perChange);
            perChange = (BlinkTextView) v.findViewById(R.id.lastPrice);
        }
        change = (BlinkTextView) v.findViewById(R.id.change);
        star = (ImageView) v.findViewById(R.id.icon);
    }

}
}
