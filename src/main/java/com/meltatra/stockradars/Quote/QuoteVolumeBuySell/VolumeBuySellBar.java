/*
 * Draws a horizontal bar that splits a traded volume into buy, sell and undefined parts, with each
 * part's width set by its share of the total and labels for the volumes and percentages. The
 * constructor inflates the child layout into this view and caches the children. setupData then
 * fills them, and it can be called again to redraw with new numbers.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeBuySell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.util.StringFormatter;

public class VolumeBuySellBar extends LinearLayout{

    private LinearLayout barcontainer;
    private LinearLayout buybar;
    private LinearLayout sellbar;
    private LinearLayout unknowbar;

    private BlinkTextView name;
    private BlinkTextView buyvol;
    private BlinkTextView sellvol;
    private BlinkTextView buypercent;
    private BlinkTextView sellpercent;
    private BlinkTextView unknowvol;


    /**
     * Two-argument constructor, as used when the view is inflated from XML; attaching the inflated
     * layout to this view is what lets the findViewById calls below find the children.
     */
    public VolumeBuySellBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflate;
        inflate = (LayoutInflater) context.getSystemService(inflater);
        inflate.inflate(R.layout.vol_buy_sell_bar,this,true);


        name                    = findViewById(R.id.name);
        buyvol                  = findViewById(R.id.buyvol);
        sellvol                 = findViewById(R.id.sellvol);
        buypercent              = findViewById(R.id.buypercent);
        sellpercent             = findViewById(R.id.sellpercent);
        unknowvol               = findViewById(R.id.unknowvol);
        buybar                  = findViewById(R.id.buybar);
        sellbar                 = findViewById(R.id.sellbar);
        unknowbar               = findViewById(R.id.unknowbar);
        barcontainer            = findViewById(R.id.barcontainer);


    }

    /**
     * Works out each part as a percent of buy + sell + unknow. For example, buy 600, sell 300 and
     * unknow 100 give a total of 1000 and percents of 60, 30 and 10.
     */
    public void setupData(String name ,double buy,double sell,double unknow){
        this.name.setText(name);

        this.buyvol.setTextBigFormathStyle(buy);
        this.sellvol.setTextBigFormathStyle(sell);

        double totalvol = buy+sell+unknow;

        float buyP = (float) ((buy*100)/totalvol);
        float sellP = (float) ((sell*100)/totalvol);
        float unknowP = (float) ((unknow*100)/totalvol);


        // The weight sum is the sum of the three percents, about 100, and each bar's weight is its
        // own percent, so in the example the bars take 60, 30 and 10 parts of the container's
        // width.
        barcontainer.setWeightSum(buyP+sellP+unknowP);
        LayoutParams buy_param = new LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,buyP);
        this.buybar.setLayoutParams(buy_param);

        LayoutParams sell_param = new LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,sellP);
        this.sellbar.setLayoutParams(sell_param);

        LayoutParams unknow_param = new LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,unknowP);
        this.unknowbar.setLayoutParams(unknow_param);

        String vol_unknow_str = StringFormatter.bigPriceFormatStyle(unknow);

        // The buy label reads BUY VOL followed by its percent, the sell label reads its percent
        // followed by SELL VOL, and the undefined label adds the formatted volume with its percent
        // in brackets.
        this.buypercent.setText(getContext().getString(R.string.BUY)+" "+getContext().getString(R.string.VOL)+" "+UtilFormater.formatPriceNotMillion(Double.valueOf(buyP))+"%");
        this.sellpercent.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(sellP))+"% "+getContext().getString(R.string.SELL)+" "+getContext().getString(R.string.VOL));
        this.unknowvol.setText(getContext().getString(R.string.undefined)+" "+vol_unknow_str+"("+UtilFormater.formatPriceNotMillion(Double.valueOf(unknowP))+"%)");


        if ((int)(buyP*100) == 0 && buyP<0)
            this.buybar.setVisibility(GONE);
        if ((int)(sellP*100) == 0 && sellP<0)
            this.sellbar.setVisibility(GONE);

        // When all three inputs are zero the total is 0 and each percent comes out as NaN under
        // double division, so the bar and the percent labels are hidden. Otherwise they are shown
        // again, which undoes an earlier all-zero call. The name and the buy and sell volume texts
        // stay visible either way.
        if (buy == 0 && sell == 0 && unknow == 0){
            this.barcontainer.setVisibility(INVISIBLE);
            this.buypercent.setVisibility(INVISIBLE);
            this.sellpercent.setVisibility(INVISIBLE);
            this.unknowvol.setVisibility(INVISIBLE);
        }else{
            this.barcontainer.setVisibility(VISIBLE);
            this.buypercent.setVisibility(VISIBLE);
            this.sellpercent.setVisibility(VISIBLE);
            this.unknowvol.setVisibility(VISIBLE);
        }

    }
}
