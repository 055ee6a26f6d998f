/*
 * Shows commodity cards in a RecyclerView using two layouts. getItemViewType maps each model's
 * type string to a view type, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder fills whichever holder it receives from the model's string fields: price,
 * buy/sell and change. It then loads a background image whose URL is built from the model's image
 * name. The list arrives through setCommoditiesList, which redraws every row; until then the item
 * count is zero.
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
import com.meltatra.stockradars.Model.CommoditieModel;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.List;

public class CommoditiesAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and null until set; getItemViewType and onBindViewHolder read it only for
     * positions that getItemCount has reported.
     */
    private List<CommoditieModel> commoditiesList;
    /**
     * getItemViewType returns only TYPE_PRICE, TYPE_PERCENT_CHANGE or TYPE_GOLD.
     */
    private int TYPE_OTHER = 0;
    private int TYPE_PRICE = 1;
    private int TYPE_PERCENT_CHANGE = 2;
    private int TYPE_GOLD = 3;

    private CommoditiesAdapterListener listener;
    public interface CommoditiesAdapterListener {
        void onCommoditiesSelect(int position);
    }

    public CommoditiesAdapter(CommoditiesAdapterListener listener) {
        this.listener = listener;
    }

    public void setCommoditiesList(List<CommoditieModel> commoditiesList) {
        this.commoditiesList = commoditiesList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Percent-change and gold rows share item_commodities_card and CommoditiesHolder; every
        // other type, TYPE_PRICE included, gets item_commodities_price_card and
        // CommoditiesPriceHolder.
        if (viewType == TYPE_PERCENT_CHANGE) {
            View v = inflater.inflate(R.layout.item_commodities_card, parent, false);
            return new CommoditiesHolder(v);
        } else if (viewType == TYPE_GOLD) {
            View v = inflater.inflate(R.layout.item_commodities_card, parent, false);
            return new CommoditiesHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_commodities_price_card, parent, false);
            return new CommoditiesPriceHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommoditieModel model = commoditiesList.get(position);
        if (holder instanceof CommoditiesHolder) {
            CommoditiesHolder view = (CommoditiesHolder) holder;
            view.txtName.setText(model.getName());
            // Getters must not return null, because equals is called on them. A non-empty value
            // must parse as a double, or parseDouble throws NumberFormatException. The price wins
            // and is wrapped in prefix and suffix. Buy/sell is shown only when both are non-empty,
            // and otherwise txtIndex is cleared.
            if (!model.getPrice().equals("")) {
                String prefix = model.getPrefix();
                String suffix = model.getSuffix();
                view.txtIndex.setText(prefix + UtilFormater.formatPriceNotMillion(Double.valueOf(Double.parseDouble(model.getPrice()))) + suffix);
            } else {
                if (!model.getBuy().equals("") && !model.getSell().equals("")) {
                    view.txtIndex.setText(UtilFormater.formatVolumeNotMillion(Double.valueOf(Double.parseDouble(model.getBuy()))) + "/" + UtilFormater.formatVolumeNotMillion(Double.valueOf(Double.parseDouble(model.getSell()))));
                } else {
                    view.txtIndex.setText("");
                }
            }

            // Percent change takes priority over absolute change, and both choose the text colour
            // with formatPercentColor. For example, a percentChange of "" and a change of "-1.5"
            // shows formatChange(-1.5) in the colour that formatPercentColor returns for -1.5.
            if (!model.getPercentChange().equals("")) {
                view.txtPercentChange.setText(UtilFormater.formatPercent(Double.parseDouble(model.getPercentChange())));
                view.txtPercentChange.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), UtilFormater.formatPercentColor(Double.parseDouble(model.getPercentChange()))));
            } else {
                if (!model.getChange().equals("")) {
                    view.txtPercentChange.setText(UtilFormater.formatChange(Double.parseDouble(model.getChange())));
                    view.txtPercentChange.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), UtilFormater.formatPercentColor(Double.parseDouble(model.getChange()))));
                } else {
                    // The text is cleared, but a colour set by an earlier bind of this recycled
                    // holder stays on the view.
                    view.txtPercentChange.setText("");
                }
            }
            // getImage must be non-null because it is lower-cased; an image of "Gold" loads
            // ".../images/market_overview_card_bg/gold.png" from the getImageURL base.
            Glide.with(Contextor.getInstance().getContext())
                    .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/market_overview_card_bg/" + model.getImage().toLowerCase() + ".png")
                    .into(view.imgBg);
        } else if (holder instanceof CommoditiesPriceHolder){
            // Only the name and the price are filled in this layout.
            CommoditiesPriceHolder view = (CommoditiesPriceHolder) holder;
            view.txtName.setText(model.getName());
            // The same rules apply here: an empty price clears the text, and a non-empty price
            // must parse as a double.
            if (!model.getPrice().equals("")) {
                String prefix = model.getPrefix();
                String suffix = model.getSuffix();
                view.txtPrice.setText(prefix + UtilFormater.formatPriceNotMillion(Double.valueOf(Double.parseDouble(model.getPrice()))) + suffix);
            } else {
                view.txtPrice.setText("");
            }
            Glide.with(Contextor.getInstance().getContext())
                    .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/market_overview_card_bg/" + model.getImage().toLowerCase() + ".png")
                    .into(view.imgBg);
        }
    }

    @Override
    public int getItemCount() {
        if (commoditiesList != null) {
            return commoditiesList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Two-step mapping: "percentChange" becomes 0 and then TYPE_PERCENT_CHANGE (2), and "gold"
        // becomes 1 and then TYPE_GOLD (3). Any other string stays at -1 and falls through to
        // TYPE_PRICE (1). A null type makes the string switch throw NullPointerException.
        CommoditieModel item = commoditiesList.get(position);
        int typeData = -1;
        switch (item.getType()) {
            case "percentChange":
                typeData = 0;
                break;
            case "gold":
                typeData = 1;
                break;
        }

        switch (typeData) {
            case 0:
                return TYPE_PERCENT_CHANGE;
            case 1:
                return TYPE_GOLD;
        }

        return TYPE_PRICE;
    }

    /**
     * Holder for the price layout; the price text goes into the view with id txt_change.
     */
    static class CommoditiesPriceHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtName;
        private AppCompatTextView txtPrice;
        private AppCompatTextView txtPercentChange;
        private ImageView imgBg;

        CommoditiesPriceHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtPrice = itemView.findViewById(R.id.txt_change);
            imgBg = itemView.findViewById(R.id.img_bg);
        }
    }

    /**
     * Holder for item_commodities_card, used by both the percent-change and the gold rows.
     */
    static class CommoditiesHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtName;
        private AppCompatTextView txtIndex;
        private AppCompatTextView txtPercentChange;
        private ImageView imgBg;

        CommoditiesHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtIndex = itemView.findViewById(R.id.txt_index);
            txtPercentChange = itemView.findViewById(R.id.txt_change);
            imgBg = itemView.findViewById(R.id.img_bg);
        }
    }
}
