/*
 * Adapts the holdings list to mini-portfolio rows. Each getView reuses a recycled row through its
 * ViewHolder, fills symbol and price, derives the percent from the same-index stock entry, colours
 * it through UtilFormater, then attaches a fresh click listener for the quote.
 */
package com.meltatra.stockradars.Portfolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the mini portfolio: symbol, the stock's last price and the percent gain or loss of that
 * price against the average cost, green above, red below. listPort and stockList are
 * index-aligned: row i is the holding listPort[i] priced by stockList[i]. Tapping a known symbol
 * opens its quote.
 */
public class MiniPortfolioListAdapter extends BaseAdapter {

    Context context;
    List<Portfolio> listPort;
    ArrayList<ITStockDetail> stockList;

    public MiniPortfolioListAdapter(Context context, List<Portfolio> listPort, ArrayList<ITStockDetail> stockList) {
        this.context = context;
        this.listPort = listPort;
        this.stockList = stockList;
    }

    @Override
    public int getCount() {
        // Row count follows listPort alone; stockList must be at least as long, or getView fails
        // on the missing index.
        return listPort.size();
    }

    @Override
    public Object getItem(int position) {
        return listPort.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a holding when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is given; recycled rows carry their ViewHolder in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.right_mini_portfolio_column, parent, false);
            holder = new ViewHolder();
            holder.symbol = (TextView) convertView.findViewById(R.id.symbolValue);
            holder.price = (TextView) convertView.findViewById(R.id.mktValue);
            holder.upl = (TextView) convertView.findViewById(R.id.unrealizedValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Portfolio port = listPort.get(position);
        // Taken at the same index as the holding; if the lists are out of step, the row shows
        // another stock's price.
        ITStockDetail stock = stockList.get(position);

        holder.symbol.setText(port.getSymbol());
        holder.price.setText(UtilFormater.formatPriceNotMillion(stock.getPrice()));

        // (price - average) / average * 100, e.g. 11 against 10 gives "+10.00%".
        double percentUnrealized = port.getAvgPrice() != 0 ? (stock.getPrice() - port.getAvgPrice()) / port.getAvgPrice() * 100 : 0;
        // percentUnrealized is 0 when the average cost is 0, so that case never divides by zero.
        holder.upl.setText(UtilFormater.formatPercent(percentUnrealized));
        // formatPercentColor gives a colour resource id, which ContextCompat resolves against the
        // context.
        holder.upl.setTextColor(ContextCompat.getColor(context, UtilFormater.formatPercentColor(percentUnrealized)));

        // A new listener is set on every bind so a recycled row opens the symbol it now shows;
        // port is final for the anonymous class.
        holder.symbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on symbols not found in the stock data do nothing.
                if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(port.getSymbol())) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(context, port.getSymbol());
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's three text views so rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView symbol;
        TextView price;
        TextView upl;
    }
}
