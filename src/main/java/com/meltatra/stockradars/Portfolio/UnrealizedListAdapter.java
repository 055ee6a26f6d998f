/*
 * Adapter that draws one row per unrealized portfolio entry: a symbol, a signed percentage and a
 * coloured fill bar. The row count comes from listUnrealized, but the symbol and percent shown
 * come from listChart at the same position. Rows past the end of listChart have all their views
 * hidden. Rows are recycled through a ViewHolder kept in the view tag, so fonts and bar setup
 * happen only when a row is first inflated.
 */
package com.meltatra.stockradars.Portfolio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.philjay.valuebar.ValueBar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

public class UnrealizedListAdapter extends BaseAdapter{

    Context context;
    /**
     * Pairs of symbol and unrealized percent, read by position in getView.
     */
    List<Map.Entry<String,Double>> listChart;
    List<Portfolio> listUnrealized;
    DecimalFormat format;
    DecimalFormat percentFormat;

    /**
     * Colour resource ids, resolved with getColor each time a row is bound.
     */
    int greencolor = R.color.green3;
    int redColor = R.color.red3;
    int yellowColor = R.color.no_change_color;

    public UnrealizedListAdapter(Context context, List<Map.Entry<String,Double>> list,List<Portfolio> listUnrealized) {
        this.context = context;
        this.listChart = list;
        this.listUnrealized = listUnrealized;
    }
    @Override
    public int getCount() {
        // Size of listUnrealized, which may be larger than listChart.
        return listUnrealized.size();
    }

    @Override
    public Object getItem(int position) {
        return listUnrealized.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder mHolder;

        StockRadarsAPI stockRadarsAPI = StockRadarsAPI.INSTANCE;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.unrealized_column, parent, false);
            mHolder = new ViewHolder();

            mHolder.symbol = (TypefaceTextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
            mHolder.unrealizedValue = (TypefaceTextView) convertView.findViewById(R.id.unrealizedPercent);
            mHolder.unrealizedFill = (ValueBar) convertView.findViewById(R.id.unrealizedFill);
            mHolder.unrealizedBar = (LinearLayout) convertView.findViewById(R.id.unrealizedBar);

            mHolder.symbol.setTypeface(Typeface.createFromAsset(context.getAssets(),context.getString(R.string.font_eng2)));
            mHolder.unrealizedValue.setTypeface(Typeface.createFromAsset(context.getAssets(),context.getString(R.string.font_eng2)));

            // The bar spans 0 to 100 with no text, border or touch. It shows the size of the
            // percent, and the colour shows its sign.
            mHolder.unrealizedFill.setMinMax(0, 100);
            mHolder.unrealizedFill.setDrawValueText(false);
            mHolder.unrealizedFill.setDrawMinMaxText(false);
            mHolder.unrealizedFill.setDrawBorder(false);
            mHolder.unrealizedFill.setInterval(1);
            mHolder.unrealizedFill.setTouchEnabled(false);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        format = new DecimalFormat("#,###.00");
        percentFormat = new DecimalFormat("0.00");
        // Makes the symbol text shrink to fit its width.
        AutofitHelper.create(mHolder.symbol);

        // Every visibility is set in both branches because a recycled row may have been hidden or
        // shown before.
        if(position < listChart.size()){
            mHolder.symbol.setVisibility(View.VISIBLE);
            mHolder.unrealizedValue.setVisibility(View.VISIBLE);
            mHolder.unrealizedBar.setVisibility(View.VISIBLE);
            mHolder.unrealizedFill.setVisibility(View.VISIBLE);

            // A "_NVDR" suffix is removed from the shown name, so "ABC_NVDR" appears as "ABC".
            mHolder.symbol.setText(""+listChart.get(position).getKey().replace("_NVDR",""));


            double unrealizedValue = listChart.get(position).getValue();
            // The sign picks the colour and the prefix: 5.0 gives "+5.00%" in green, -12.3 gives
            // "-12.30%" in red, and 0 gives "0.00%" in yellow.
            if(unrealizedValue > 0){
                mHolder.unrealizedValue.setText("+"+percentFormat.format(listChart.get(position).getValue())+"%");

                mHolder.unrealizedBar.setBackgroundResource(R.drawable.portfolio_powerbar_green);
                mHolder.unrealizedFill.setColor(context.getResources().getColor(greencolor));
            }else if(unrealizedValue < 0 ){
                mHolder.unrealizedBar.setBackgroundResource(R.drawable.portfolio_powerbar_red);
                mHolder.unrealizedFill.setColor(context.getResources().getColor(redColor));
                mHolder.unrealizedValue.setText(percentFormat.format(listChart.get(position).getValue())+"%");
            }else{
                mHolder.unrealizedBar.setBackgroundResource(R.drawable.portfolio_powerbar_yellow);
                mHolder.unrealizedFill.setColor(context.getResources().getColor(yellowColor));
                mHolder.unrealizedValue.setText(percentFormat.format(listChart.get(position).getValue())+"%");
            }
            // The fill uses the absolute value, so -12.3 fills the bar to 12.3 of 100.
            mHolder.unrealizedFill.setValue(Math.abs((float)unrealizedValue));
            mHolder.unrealizedFill.invalidate();

        }else{
            mHolder.symbol.setVisibility(View.GONE);
            mHolder.unrealizedValue.setVisibility(View.GONE);
            mHolder.unrealizedBar.setVisibility(View.GONE);
            mHolder.unrealizedFill.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, kept in that row's tag.
     */
    private class ViewHolder {
        TypefaceTextView symbol;
        TypefaceTextView unrealizedValue;
        ValueBar unrealizedFill;
        LinearLayout unrealizedBar;
    }
}
