/*
 * Shows world-index cards in a RecyclerView with a single layout. Each row shows the index name,
 * its value and its percent change, with the text colour chosen by formatPercentColor. A
 * background image named after the lower-cased index name is loaded as well. Data arrives through
 * setIndicesList, which redraws every row.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex;

import java.util.List;

public class IndicesAdapter extends RecyclerView.Adapter {

    /**
     * Null until setIndicesList is called; getItemCount then reports zero, so onBindViewHolder
     * never reads a null list.
     */
    private List<WorldIndex> indicesList;

    private IndicesAdapterListener listener;
    public interface IndicesAdapterListener {
        void onIndicesSelect(int position);
    }

    public IndicesAdapter(IndicesAdapterListener listener) {
        this.listener = listener;
    }

    public void setIndicesList(List<WorldIndex> indicesList) {
        this.indicesList = indicesList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indices_card, parent, false);
        return new IndicatorHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndicatorHolder view = (IndicatorHolder) holder;
        final WorldIndex indices = indicesList.get(position);
        view.txtName.setText(indices.getIndexName() );
        // indexValue is a string that must be non-null and numeric, or parseDouble throws and the
        // bind fails.
        view.txtIndex.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(Double.parseDouble(indices.getIndexValue()))));
        // Unlike the value, the percent change is passed to the formatters without parsing, so the
        // same number drives both the text and the colour.
        view.txtPercentChange.setText(UtilFormater.formatPercent(indices.getPercentChange()));
        view.txtPercentChange.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), UtilFormater.formatPercentColor(indices.getPercentChange())));

        // The name is prefixed with "indices-" and lower-cased, so "SET" loads
        // ".../images/market_overview_card_bg/indices-set.png"; a null name throws here.
        Glide.with(Contextor.getInstance().getContext())
                .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/market_overview_card_bg/indices-" + indices.getIndexName().toLowerCase()+ ".png")
                .into(view.imgBg);
    }

    @Override
    public int getItemCount() {
        if (indicesList != null) {
            return indicesList.size();
        }
        return 0;
    }

    /**
     * The only holder type, created for every row by onCreateViewHolder.
     */
    static class IndicatorHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtName;
        private AppCompatTextView txtIndex;
        private AppCompatTextView txtPercentChange;
        private ImageView imgBg;

        IndicatorHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtIndex = itemView.findViewById(R.id.txt_index);
            txtPercentChange = itemView.findViewById(R.id.txt_change);
            imgBg = itemView.findViewById(R.id.img_bg);
        }
    }
}
