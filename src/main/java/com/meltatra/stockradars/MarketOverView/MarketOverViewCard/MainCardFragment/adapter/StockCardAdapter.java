/*
 * Shows stocks as cards with symbol, price, absolute change and percent change, and tints the
 * whole card with a color chosen from the percent change. setStockList replaces the backing list
 * and redraws all rows. onBindViewHolder formats each field for its position and adds an explicit
 * plus sign to positive values. Tapping a card posts a MessageSymbol with that stock's symbol on
 * the default EventBus.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview.MessageSymbol;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StockCardAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, stored as passed in. It is null until setStockList runs, and
     * getItemCount then reports zero rows.
     */
    private List<ITStockDetail> stockList;
    private StockAdapterListener listener;

    public StockCardAdapter(StockAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged. Null is accepted
     * and shows nothing.
     */
    public void setStockList(List<ITStockDetail> stockList) {
        this.stockList = stockList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_card, parent, false);
        return new StockHolder(v);
    }

    public interface StockAdapterListener {
        void onStockSelect(int position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StockHolder stockHolder = (StockHolder) holder;
        ITStockDetail stock = stockList.get(position);
        stockHolder.txtName.setText(stock.getSymbol());
        stockHolder.txtPrice.setText(UtilFormater.formatPriceNotMillion(stock.getPrice()));

        // Only a change above zero gets a '+' prefix. Zero and negative values show the
        // formatter's output unchanged, so any minus sign comes from the number itself.
        if (stock.getChange() > 0) {
            stockHolder.txtChange.setText("+" + UtilFormater.formatPriceNotMillion(stock.getChange()));
        } else {
            stockHolder.txtChange.setText(UtilFormater.formatPriceNotMillion(stock.getChange()));
        }
        // The color resource id is computed once from the percent change and used by all three
        // branches below. The branches differ only in whether '+' is prepended.
        int color = Util.getColorForPercentChange(stock.getPercentChange());
        // Example: 1.25 takes the middle branch and shows '+', the formatted value, then '%'.
        // -1.25 takes the last branch with no added sign, and 0 takes this first one.
        if (stock.getPercentChange() == 0) {
            stockHolder.txtPercentChange.setText(UtilFormater.formatPriceNotMillion(stock.getPercentChange()) + "%");
            stockHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(Contextor.getInstance().getContext(), color));
        } else if (stock.getPercentChange() > 0) {
            stockHolder.txtPercentChange.setText("+" + UtilFormater.formatPriceNotMillion(stock.getPercentChange()) + "%");
            stockHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(Contextor.getInstance().getContext(), color));
        } else if (stock.getPercentChange() < 0) {
            stockHolder.txtPercentChange.setText(UtilFormater.formatPriceNotMillion(stock.getPercentChange()) + "%");
            stockHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(Contextor.getInstance().getContext(), color));
        }
        stockHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The symbol is looked up at the position the row has at tap time, so a row that
                // has shifted since binding still posts the symbol it now shows. A NO_POSITION row
                // is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                EventBus.getDefault().post(new MessageSymbol(stockList.get(adapterPosition).getSymbol()));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (stockList != null) {
            return stockList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the text views and the CardView of item_stock_card. The card is both the tinted
     * surface and the tap target.
     */
    static class StockHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtName, txtPrice, txtChange, txtPercentChange;
        private CardView cardView;

        StockHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txt_name);
            this.txtPrice = itemView.findViewById(R.id.txt_price);
            this.txtChange = itemView.findViewById(R.id.txt_change);
            this.txtPercentChange = itemView.findViewById(R.id.txt_percentchange);
            this.cardView = itemView.findViewById(R.id.cv_stock);
        }
    }
}
