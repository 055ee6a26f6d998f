/*
 * Shows rows that each pair one gainer with one loser. Each side has a name, a percent label and a
 * fill bar whose height tracks the size of the move. setStockList runs DiffUtil against the
 * current rows so only changed positions are redrawn, and the adapter keeps its own list whose
 * contents get replaced. onBindViewHolder scales each percent to a bar fraction and applies it
 * through a ConstraintSet on that side's ConstraintLayout. Tapping either card posts a
 * MessageSymbol with that side's symbol on the default EventBus.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.diffutil.GainerLoserCallBack;
import com.meltatra.stockradars.Model.StockGainerLoser;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview.MessageSymbol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StockGainerLoserCardAdapter extends RecyclerView.Adapter {
    /**
     * Allocated once and only ever cleared and refilled, so it is never null. setStockList copies
     * the items into it instead of keeping the caller's list.
     */
    private List<StockGainerLoser> stockGainerLosers = new ArrayList<>();

    public void setStockList(List<StockGainerLoser> stockGainerLosers) {
        // The diff must be computed before clear() because GainerLoserCallBack is given this same
        // list object as its old data. Clearing first would make the diff compare against an empty
        // list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GainerLoserCallBack(this.stockGainerLosers, stockGainerLosers));
        this.stockGainerLosers.clear();
        this.stockGainerLosers.addAll(stockGainerLosers);
        // Dispatching after the contents are swapped lets RecyclerView rebind the changed
        // positions against the new rows.
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_gainer_loser_card, parent, false);
        return new StockGainerLoserHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StockGainerLoserHolder stockHolder = (StockGainerLoserHolder) holder;
        StockGainerLoser stock = stockGainerLosers.get(position);
        stockHolder.txtGainerName.setText(stock.getStock_Gainer());
        stockHolder.txtLoserName.setText(stock.getStock_Loser());

        stockHolder.txtGainerPercentChange.setText(UtilFormater.formatPercent(stock.getStock_GainerPercent()));
        stockHolder.txtLoserPercentChange.setText(UtilFormater.formatPercent(stock.getStock_LoserPercent()));

        // A zero percent hides the label with INVISIBLE, which keeps its space so the card does
        // not shift. Any other value sets VISIBLE again, which a recycled holder that was hidden
        // before needs.
        if (stock.getStock_GainerPercent() == 0) {
            stockHolder.txtGainerPercentChange.setVisibility(View.INVISIBLE);
        } else {
            stockHolder.txtGainerPercentChange.setVisibility(View.VISIBLE);
        }
        if (stock.getStock_LoserPercent() == 0) {
            stockHolder.txtLoserPercentChange.setVisibility(View.INVISIBLE);
        } else {
            stockHolder.txtLoserPercentChange.setVisibility(View.VISIBLE);
        }

        // Bar height is the percent change scaled to a 30% maximum
        float percentHeightGainer = 0;
        float percentHeightLoser = 0;
        // The gainer fraction is the percent divided by 30, capped at 0.99. For example, 15 gives
        // 0.5 and 45 gives 0.99.
        if (stock.getStock_GainerPercent() >= 30) {
            percentHeightGainer = 0.99f;
        } else {
            percentHeightGainer = (float) stock.getStock_GainerPercent() / 30;
        }

        // The loser side uses the absolute value, so a drop still gives a positive height. For
        // example, -6 gives 0.2 and -35 gives 0.99.
        if (Math.abs(stock.getStock_LoserPercent()) >= 30) {
            percentHeightLoser = 0.99f;
        } else {
            percentHeightLoser = (float) Math.abs(stock.getStock_LoserPercent()) / 30;
        }

        // clone copies the layout's current constraints, so applyTo changes only the fill view's
        // percent height and leaves everything else as laid out.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(stockHolder.constraint_gainer);
        constraintSet.constrainPercentHeight(R.id.fill_gainer, percentHeightGainer);
        constraintSet.applyTo(stockHolder.constraint_gainer);

        ConstraintSet constraintSetLoser = new ConstraintSet();
        constraintSetLoser.clone(stockHolder.constraint_loser);
        constraintSetLoser.constrainPercentHeight(R.id.fill_loser, percentHeightLoser);
        constraintSetLoser.applyTo(stockHolder.constraint_loser);

        stockHolder.cardViewGainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RecyclerView.NO_POSITION means the row was removed or a layout is pending. The
                // tap is ignored in that case.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    EventBus.getDefault().post(new MessageSymbol(stockGainerLosers.get(holder.getAdapterPosition()).getStock_Gainer()));

                }
            }
        });
        stockHolder.cardViewLoser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same position guard as the gainer card, but it posts the loser
                // symbol for the row's current position.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    EventBus.getDefault().post(new MessageSymbol(stockGainerLosers.get(holder.getAdapterPosition()).getStock_Loser()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (stockGainerLosers != null) {
            return stockGainerLosers.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches every view of item_stock_gainer_loser_card. The two ConstraintLayouts are the parents
     * whose constraints are rewritten on each bind, and fill_gainer and fill_loser are the ids the
     * ConstraintSets resize.
     */
    static class StockGainerLoserHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtGainerName, txtLoserName, txtGainerPercentChange, txtLoserPercentChange;
        private CardView cardViewGainer, cardViewLoser;
        private FrameLayout fill_gainer;
        private FrameLayout fill_loser;
        private ConstraintLayout constraint_gainer, constraint_loser;

        StockGainerLoserHolder(View itemView) {
            super(itemView);
            this.txtGainerName = itemView.findViewById(R.id.txt_gainer_name);
            this.txtLoserName = itemView.findViewById(R.id.txt_loser_name);
            this.txtGainerPercentChange = itemView.findViewById(R.id.txt_gainer_percent_change);
            this.txtLoserPercentChange = itemView.findViewById(R.id.txt_loser_percent_change);
            this.cardViewGainer = itemView.findViewById(R.id.cv_stock_gainer);
            this.cardViewLoser = itemView.findViewById(R.id.cv_stock_loser);
            this.fill_gainer = itemView.findViewById(R.id.fill_gainer);
            this.fill_loser = itemView.findViewById(R.id.fill_loser);
            this.constraint_gainer = itemView.findViewById(R.id.constraint_gainer);
            this.constraint_loser = itemView.findViewById(R.id.constraint_loser);
        }
    }
}
