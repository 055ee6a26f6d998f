/*
 * Binds one row per portfolio entry for a plain list, pairing listPort with stockList by position
 * for the live price and flags. Rows are recycled through a ViewHolder stored in the view tag, and
 * fonts and autofit are set up only when a new row is inflated. The broker name chooses which
 * holding and profit/loss fields are shown, and the profit/loss sign picks the text color.
 */
package com.meltatra.stockradars.Portfolio;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class PortfolioListAdapter extends BaseAdapter {

    Context context;
    List<Portfolio> listPort;
    /**
     * Read by position alongside listPort, so its order must match and it needs at least as many
     * entries as listPort.
     */
    ArrayList<ITStockDetail> stockList;
    StockRadarsAPI stockRadarsAPI;
    int greencolor,redColor,whiteColor;

    /**
     * Both lists are stored as given and read on each getView call.
     */
    public PortfolioListAdapter(ArrayList<ITStockDetail> stockList, List<Portfolio> listPort, Context context) {
        this.stockList = stockList;
        this.listPort = listPort;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listPort.size();
    }

    @Override
    public Object getItem(int position) {
        return listPort.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView symbol, onhand, avg, price, upl, flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        LayoutInflater mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // New rows get their fonts and autofit helpers here once; recycled rows reuse them from
        // the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.portfolio_column, parent, false);
            holder = new ViewHolder();
            holder.symbol = (TextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
            holder.onhand = (TextView) convertView.findViewById(R.id.onhand);
            holder.avg = (TextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.avg);
            holder.price = (TextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.price);
            holder.upl = (TextView) convertView.findViewById(R.id.upl);
            holder.flag = (TextView) convertView.findViewById(R.id.flag);

            holder.symbol.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.onhand.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.avg.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.price.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.upl.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.flag.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            // Each helper refits its view on every later text change, so one per view is enough.
            AutofitHelper.create(holder.onhand);
            AutofitHelper.create(holder.avg);
            AutofitHelper.create(holder.price);
            AutofitHelper.create(holder.upl);
            AutofitHelper.create(holder.flag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // "#,###" groups whole numbers (1500 becomes "1,500") and "##,##0.00" keeps two decimals
        // (1234.5 becomes "1,234.50", 0.5 becomes "0.50").
        DecimalFormat formatter = new DecimalFormat("#,###");
        DecimalFormat formatter2 = new DecimalFormat("##,##0.00");


        Portfolio eachPort = listPort.get(position);

        //set Symbol, Avg Price, Last Price, OnHand
        setSizeByString(holder.symbol, "" + eachPort.getSymbol());

        holder.avg.setText("" + formatter2.format(eachPort.getAvgPrice()));
        holder.price.setText("" + formatter2.format(stockList.get(position).getPrice()));
        // For the "keitrade" broker, compared without case, the column shows on-hand units; other
        // brokers show volume.
        if(StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade")){
            holder.onhand.setText("" + formatter.format(eachPort.getOnHand()));
        }else {
            holder.onhand.setText("" + formatter.format(eachPort.getVolume()));
        }


        //calculate Profit / Loss
        double profitloss = 0;
        redColor = R.color.down_color;
        greencolor = R.color.up_color;
        whiteColor = R.color.white;
        // The same broker check picks percent profit/loss for "keitrade" and the upl value
        // otherwise.
        if(StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade")){
            profitloss = eachPort.getPercentProfitLoss();
        }else {
            profitloss = eachPort.getUpl();
        }
        // Positive values are green with a leading "+", negative ones red with the formatter's own
        // minus, and zero white: 2.5 shows "+2.50".
        if (profitloss > 0) {
            holder.upl.setTextColor(context.getResources().getColor(greencolor));
            holder.upl.setText("+" + formatter2.format(profitloss));
        } else if (profitloss < 0) {
            holder.upl.setTextColor(context.getResources().getColor(redColor));
            holder.upl.setText("" + formatter2.format(profitloss));
        } else {
            holder.upl.setTextColor(context.getResources().getColor(whiteColor));
            holder.upl.setText("" + formatter2.format(profitloss));

        }


        //Show stock flags on port item
        String propsStr = stockList.get(position).getFlags().toUpperCase();
        // Flags are upper-cased and commas become spaces, so "a,b" is shown as "A B".
        propsStr = propsStr.replace(",", " ");
        holder.flag.setText(propsStr);

        return convertView;
    }

    /**
     * Longer than 9 characters uses 8sp, 6 to 9 uses 12sp, and under 6 uses 14sp: a 7-character
     * symbol gets 12sp.
     */
    private void setSizeByString(TextView txt, String str) {
        txt.setText(str);
        if (str.length() > 9) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        } else if (str.length() >= 6) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }
}
