package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.diffutil;

import androidx.recyclerview.widget.DiffUtil;

import com.meltatra.stockradars.Model.StockGainerLoser;

import java.util.List;

/**
 * Diff of two gainer/loser card lists. A row is the same row when it pairs the same gainer with
 * the same loser; its contents are the same when the percent changes match too.
 */
public class GainerLoserCallBack extends DiffUtil.Callback {

    private List<StockGainerLoser> oldList;
    private List<StockGainerLoser> newList;

    public GainerLoserCallBack(List<StockGainerLoser> oldList, List<StockGainerLoser> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        StockGainerLoser oldItem = oldList.get(oldItemPosition);
        StockGainerLoser newItem = newList.get(newItemPosition);
        return oldItem.getStock_Gainer().equals(newItem.getStock_Gainer())
                && oldItem.getStock_Loser().equals(newItem.getStock_Loser());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
