/*
 * Shows exchange-rate cards in a RecyclerView with a single layout. Each row shows the currency
 * code, the formatted rate and the percent change, plus a flag and a background image. Both images
 * are fetched from the image server using the currency code as the file name. Data arrives through
 * setCurrenciesList, which redraws every row.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Currency;

import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter {

    /**
     * Null until setCurrenciesList is called; getItemCount reports zero in that case.
     */
    private List<Currency> currenciesList;

    private CurrencyAdapterListener listener;
    public interface CurrencyAdapterListener {
        void onCurrencySelect(int position);
    }

    public CurrencyAdapter(CurrencyAdapterListener listener) {
        this.listener = listener;
    }

    public void setCurrenciesList(List<Currency> currenciesList) {
        this.currenciesList = currenciesList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder is a TagHolder and the cast in
        // onBindViewHolder always holds.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_rate_card, parent, false);
        return new TagHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagHolder view = (TagHolder) holder;
        final Currency currency = currenciesList.get(position);
        view.txtCurrency.setText(currency.getCurrency() );
        // This line sits outside the try below, so only the percent-change lines fall back when a
        // NumberFormatException occurs.
        view.txtExchangeRate.setText(UtilFormater.formatCurrencies(currency.getExchangeRate()));
        // A non-numeric percentExchangeRate throws NumberFormatException, which is caught and
        // logged. The change text is then cleared and its colour reset, and the flag and background
        // still load.
        try {
            view.txtPercentChange.setText(UtilFormater.formatCurrenciesOperation(currency.getPercentExchangeRate()));
            view.txtPercentChange.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), UtilFormater.formatPercentColor(Double.valueOf(currency.getPercentExchangeRate()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            view.txtPercentChange.setText("");
            view.txtPercentChange.setTextColor(view.defaultPercentColors);
        }
        // Only the flag is cropped to a circle; the background below is loaded without any
        // transform.
        RequestOptions options = RequestOptions.circleCropTransform();
        // The currency code is used as given, not lower-cased, so "USD" loads
        // ".../images/flag/USD.png" and ".../images/market_overview_card_bg/USD.png".
        Glide.with(Contextor.getInstance().getContext())
                .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/flag/" + currency.getCurrency()+ ".png")
                .apply(options)
                .into(view.imgFlag);

        Glide.with(Contextor.getInstance().getContext())
                .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/market_overview_card_bg/" + currency.getCurrency()+ ".png")
                .into(view.imgBg);
    }

    @Override
    public int getItemCount() {
        if (currenciesList != null) {
            return currenciesList.size();
        }
        return 0;
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtCurrency;
        private AppCompatTextView txtExchangeRate;
        private AppCompatTextView txtPercentChange;
        private ImageView imgBg;
        private ImageView imgFlag;
        /**
         * Captured in the constructor from the freshly inflated layout, before any bind has
         * changed the colour, so a failed bind on a recycled holder can restore the layout's own
         * colours.
         */
        private ColorStateList defaultPercentColors;

        TagHolder(View itemView) {
            super(itemView);
            txtCurrency = itemView.findViewById(R.id.txt_currency);
            txtExchangeRate = itemView.findViewById(R.id.txt_price);
            txtPercentChange = itemView.findViewById(R.id.txt_change);
            imgBg = itemView.findViewById(R.id.img_bg);
            imgFlag = itemView.findViewById(R.id.ic_flag);
            defaultPercentColors = txtPercentChange.getTextColors();
        }
    }
}
