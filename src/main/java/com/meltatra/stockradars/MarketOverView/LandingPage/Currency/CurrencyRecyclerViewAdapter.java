/*
 * Binds a list of Currency objects to rows inflated from timeline_currency_item. The adapter keeps
 * the list reference and the context it was built with. Each bind sets the code and the formatted
 * rate, then the percent change with a colour taken from its value, then a round flag loaded by
 * Glide. A null list shows no rows.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.Currency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Currency;

import java.util.List;

/**
 * Rows of the timeline's currency entry: flag, currency code, exchange rate and percent change
 * coloured by its sign.
 */
public class CurrencyRecyclerViewAdapter extends RecyclerView.Adapter<CurrencyRecyclerViewAdapter.CurrencyHolder> {

    /**
     * The caller's list is stored as given. Later changes to it reach the rows once the adapter is
     * notified.
     */
    private List<Currency> currencyList;
    private Context context;

    public CurrencyRecyclerViewAdapter(List<Currency> currencyList, Context context) {
        this.currencyList = currencyList;
        this.context = context;
    }

    @Override
    public CurrencyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_currency_item, parent, false);
        return new CurrencyHolder(view);
    }

    @Override
    public void onBindViewHolder(CurrencyHolder holder, int position) {
        Currency currency = currencyList.get(position);
        holder.txtCurrency.setText(currency.getCurrency());
        holder.txtExchangeRate.setText(UtilFormater.formatCurrencies(currency.getExchangeRate()));
        // A rate change that is not a number clears the change text.
        try {
            // The text is set before the number is parsed, so when the parse fails the catch must
            // overwrite it.
            holder.txtPercentChange.setText(UtilFormater.formatCurrenciesOperation(currency.getPercentExchangeRate()));
            // Double.valueOf throws NumberFormatException for a value such as "-". The colour
            // resource is picked from the parsed sign.
            holder.txtPercentChange.setTextColor(ContextCompat.getColor(context, UtilFormater.formatPercentColor(Double.valueOf(currency.getPercentExchangeRate()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.txtPercentChange.setText("");
        }
        // The flag file is named after the currency code: "USD" loads getImageURL() +
        // "/images/flag/USD.png", cropped to a circle.
        Glide.with(context)
                .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/flag/" + currency.getCurrency() + ".png")
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgFlag);
    }

    @Override
    public int getItemCount() {
        return currencyList != null ? currencyList.size() : 0;
    }

    static class CurrencyHolder extends RecyclerView.ViewHolder {
        private ImageView imgFlag;
        private TextView txtCurrency;
        private TextView txtExchangeRate;
        private TextView txtPercentChange;

        CurrencyHolder(View itemView) {
            super(itemView);
            imgFlag = itemView.findViewById(R.id.img_flag);
            txtCurrency = itemView.findViewById(R.id.txt_currency);
            txtExchangeRate = itemView.findViewById(R.id.txt_exchange_rate);
            txtPercentChange = itemView.findViewById(R.id.txt_percent_change);
        }
    }
}
