/*
 * RecyclerView adapter that renders each ShareHolderCostModel as a row showing its symbol, average
 * buy and sell price, and buy and sell volume, and fades each row in as it is bound. The owning
 * fragment supplies the list and a ProfileAverageCostListener. Tapping a row's cost_layout reports
 * that row's symbol to the listener.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.TopShareholders.Model.ShareHolderCostModel;

import java.util.List;

public class ProfileAverageCostAdapter extends RecyclerView.Adapter {

    private List<ShareHolderCostModel> shareHolderCosts;
    /**
     * Fade-in length in milliseconds, applied to every bound row.
     */
    private static final int FADE_DURATION = 1000;
    ProfileAverageCostListener listener;

    public interface ProfileAverageCostListener {
        void onSelectedSymbol(String symbol);
    }

    public ProfileAverageCostAdapter(List<ShareHolderCostModel> shareHolderCosts, ProfileAverageCostListener listener) {
        this.listener = listener;
        this.shareHolderCosts = shareHolderCosts;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtSymbol, txtAverageBuy, txtAverageSell, txtVolumeBuy, txtVolumeSell;
        private LinearLayout cost_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSymbol = (TextView) itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
            txtAverageBuy = (TextView) itemView.findViewById(R.id.txtAverageBuy);
            txtAverageSell = (TextView) itemView.findViewById(R.id.txtAverageSell);
            txtVolumeBuy = (TextView) itemView.findViewById(R.id.txtVolumeBuy);
            txtVolumeSell = (TextView) itemView.findViewById(R.id.txtVolumeSell);
            cost_layout = (LinearLayout) itemView.findViewById(R.id.cost_layout);
        }
    }

    /**
     * Only swaps the list reference and calls no notify method, so the rows on screen change only
     * when the caller notifies the adapter or the RecyclerView rebinds.
     */
    public void setShareHolderCosts(final List<ShareHolderCostModel> shareHolderCosts) {
        this.shareHolderCosts = shareHolderCosts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shareholder_average_cost, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ShareHolderCostModel cost = shareHolderCosts.get(position);
        // Buy and sell are formatted in separate try blocks. An exception while formatting one
        // side shows "-" for that side's price and volume, while the other side keeps its values.
        try {
            viewHolder.txtAverageBuy.setText(String.format("%s", UtilFormater.formatValueNotMillion(cost.getAverageBuy())));
            viewHolder.txtVolumeBuy.setText(String.format("%s", UtilFormater.formatVolumeWithMillion(cost.getAverageVolumeBuy())));
        } catch (Exception e) {
            viewHolder.txtAverageBuy.setText("-");
            viewHolder.txtVolumeBuy.setText("-");
        }
        try {
            viewHolder.txtAverageSell.setText(String.format("%s", UtilFormater.formatValueNotMillion(cost.getAverageSell())));
            viewHolder.txtVolumeSell.setText(String.format("%s", UtilFormater.formatVolumeWithMillion(cost.getAverageVolumeSell())));
        } catch (Exception e) {
            viewHolder.txtAverageSell.setText("-");
            viewHolder.txtVolumeSell.setText("-");
        }
        // The symbol is set outside the try blocks, so it shows even when both sides fall back to
        // "-".
        viewHolder.txtSymbol.setText(String.format("%s", cost.getSymbol()));
        // Starts a new 0-to-1 alpha animation on every bind, so recycled rows fade in again when
        // they scroll back into view.
        setFadeAnimation(holder.itemView);
        // A new listener is attached on each bind, so the click captures the symbol of the item
        // the holder currently shows. With a null listener, taps do nothing.
        viewHolder.cost_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectedSymbol(cost.getSymbol());
                }
            }
        });
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        if (shareHolderCosts == null) {
            return 0;
        } else {
            return shareHolderCosts.size();
        }
    }
}
