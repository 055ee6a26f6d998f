/*
 * Fills list rows with live stock quotes from a list of ITStockDetail objects. The setters change
 * the style, blink and scroll fields, and getView reads style and blink the next time it draws a
 * row. getView reuses each row's ViewHolder from the row tag and asks it to draw one item. It
 * stripes even rows and attaches click handlers: the symbol opens the quote screen and the bid or
 * offer price opens the trade screen. The row count is read directly from the list the caller
 * passed in.
 */
package com.meltatra.stockradars.MarketMover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.Trade.Znet.ZnetTradeActivity;
import com.meltatra.stockradars.View.BlinkTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import timber.log.Timber;

public class MarketMoverAdapter extends ArrayAdapter<ITStockDetail> {

    Context context;
    int layoutResourceId;

    /**
     * Held by reference, and the same list goes to super. getCount reads its current size, so the
     * caller's changes show up on the next redraw.
     */
    ArrayList<ITStockDetail> stocklist;
    /**
     * Two decimals with grouping: 1234.5 prints as "1,234.50". pf prints whole numbers with
     * grouping, e.g. "1,235".
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    DecimalFormat pf = new DecimalFormat("#,##0");

    /**
     * Passed to updateData for every row on the next getView.
     */
    boolean blink = false;
    boolean isScroll = false;
    /**
     * Selects what the val1/val2 columns show (0 through 4, see setDataByStyle). Any other value
     * leaves whatever those cells held from a reused row.
     */
    int style = 0;
    LayoutInflater mInflater;


    public MarketMoverAdapter(Context context, int layoutResourceId,
                              ArrayList<ITStockDetail> stocklist) {
        super(context, layoutResourceId, stocklist);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.stocklist = stocklist;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public void setBlink(boolean blink) {
        this.blink = blink;
    }


    @Override
    public int getCount() {
        return stocklist.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        // A fresh holder is only kept for a newly inflated row; a reused row swaps it for the
        // holder stored in its tag.
        ViewHolder holder = new ViewHolder();

        if (row == null) {
            // The cast requires the adapter's context to be an Activity, otherwise a
            // ClassCastException is thrown here.
            mInflater = ((Activity) context).getLayoutInflater();
            row = mInflater.inflate(layoutResourceId, parent, false);
            holder.setUp(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.updateData(stocklist.get(position), blink);

        // Positions 0, 2, 4 and so on get odd_cell and the others transparent. Both branches set a
        // color so a reused row never keeps its old stripe.
        if (position % 2 == 0)
            row.setBackgroundColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.odd_cell));
        else row.setBackgroundColor(Color.TRANSPARENT);

        // Listeners are set again on every call, so the captured position matches the item drawn
        // now, even on a reused row.
        holder.symbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only navigates when the symbol is found in the zipped stock data; otherwise the
                // tap does nothing.
                if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(stocklist.get(position).getSymbol())) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(context, stocklist.get(position).getSymbol());
                }
            }
        });

        holder.bidprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("MarketMoverPrice %s",stocklist.get(position).getSymbol()+stocklist.get(position).getBid1());
                // Passes the numeric bid plus its display string; openTrade derives the order
                // state from the string.
                openTrade(stocklist.get(position).getSymbol(),stocklist.get(position).getBid1(),stocklist.get(position).getBid1String());
            }
        });

        holder.offerprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("MarketMoverPrice %s",stocklist.get(position).getSymbol()+stocklist.get(position).getOffer1());
                openTrade(stocklist.get(position).getSymbol(),stocklist.get(position).getOffer1(),stocklist.get(position).getOffer1String());
            }
        });

        return row;
    }

    private class ViewHolder {
        BlinkTextView symbol, flag, val1, val2;
        BlinkTextView bidprice, offerprice;
        BlinkTextView bidvol, offervol;
        LinearLayout powerbar;
        FrameLayout bidbar, offerbar;

        public void updateData(ITStockDetail data, boolean blink) {
            // Recomputes the bid/offer percentages before they are read for the power bars at the
            // end.
            data.updatePercentBidOfferVolume();
            this.symbol.setTextWithChange(data.getSymbol(), data.getPercentChange());
            setDataByStyle(data);
            this.flag.setText(data.getFlags());

            // Non-numeric states (e.g. "ATO"/"ATC") or a zero price are shown as plain text
            if (data.getBid1String().contains("A") || String.format("%.2f", data.getBid1()).equals("0.00")) {
                this.bidprice.setTextColor(MarketMoverAdapter.this.context.getResources().getColor(R.color.white));
                this.bidprice.setText(data.getBid1String());
            } else {
                this.bidprice.setPriceByDoubleAndBlink(data.getBid1(), data.getPrior(), blink);
            }
            if (data.getOffer1String().contains("A") || String.format("%.2f", data.getOffer1()).equals("0.00")) {
                this.offerprice.setTextColor(MarketMoverAdapter.this.context.getResources().getColor(R.color.white));
                this.offerprice.setText(data.getOffer1String());
            } else {
                this.offerprice.setPriceByDoubleAndBlink(data.getOffer1(), data.getPrior(), blink);
            }

            this.bidvol.setVolumeByDoubleAndBlink(data.getBid1Vol(), blink);
            this.offervol.setVolumeByDoubleAndBlink(data.getOffer1Vol(), blink);

            // Both highlights are cleared first so a reused row keeps no stale one. Then the side
            // equal to the last price is highlighted, and bid wins when both match. The comparison
            // is exact double equality.
            this.bidprice.setBackgroundResource(R.drawable.bg_transparent_rounded);
            this.offerprice.setBackgroundResource(R.drawable.bg_transparent_rounded);

            if (data.getLastPrice() == data.getBid1())
                this.bidprice.setBackgroundResource(R.drawable.bg_znet_blue_rounded);
            else if (data.getLastPrice() == data.getOffer1())
                this.offerprice.setBackgroundResource(R.drawable.bg_znet_blue_rounded);

            setPowerbarSize(bidbar, data.getPercentBid1());
            setPowerbarSize(offerbar, data.getPercentOffer1());
        }

        /**
         * Column map: 0 last price and change; 1 change and percent change; 2 accumulated value
         * and volume in white; 3 high and low; 4 prior and projected price. Each price is passed
         * with the prior close as its reference.
         */
        public void setDataByStyle(ITStockDetail data) {
            if (style == 0) {
                this.val1.setPriceByDoubleAndBlink(data.getLastPrice(), data.getPrior(), blink);
                this.val2.setChangeWithColor(data.getChange());
            } else if (style == 1) {
                this.val1.setChangeWithColor(data.getChange());
                this.val2.setPercentChangeWithColor(data.getPercentChange());
            } else if (style == 2) {
                this.val1.setTextBigFormathStyle(data.getAcc_Val());
                this.val2.setTextBigFormathStyle(data.getAcc_Vol());
                this.val1.setTextColor(Color.WHITE);
                this.val2.setTextColor(Color.WHITE);
            } else if (style == 3) {
                this.val1.setPriceByDouble(data.getHigh(), data.getPrior());
                this.val2.setPriceByDouble(data.getLow(), data.getPrior());
            } else if (style == 4) {
                // Prior is passed as both the value and its reference.
                this.val1.setPriceByDouble(data.getPrior(), data.getPrior());
                this.val2.setPriceByDouble(data.getPrjPrice(), data.getPrior());
            }
        }

        public void setPowerbarSize(final FrameLayout bar, double percent) {
            // The width is halved in integer math, so 301 px gives 150. A percent of 0.4 then
            // gives a 60 px bar. Before layout getWidth() is 0, so the bars come out zero width.
            double half = (powerbar.getWidth() / 2);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams((int) (half * percent), -1);
            bar.setLayoutParams(params);
        }

        public void setUp(View row) {
            // The symbol and powerbar IDs are taken from the com.ai.market_anyware.scbs R class;
            // the others come from this app's R.
            this.symbol = (BlinkTextView) row.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
            this.flag = (BlinkTextView) row.findViewById(R.id.flag);
            this.val1 = (BlinkTextView) row.findViewById(R.id.val1);
            this.val2 = (BlinkTextView) row.findViewById(R.id.val2);
            this.bidprice = (BlinkTextView) row.findViewById(R.id.pricebid);
            this.offerprice = (BlinkTextView) row.findViewById(R.id.priceoffer);
            this.bidvol = (BlinkTextView) row.findViewById(R.id.volbid);
            this.offervol = (BlinkTextView) row.findViewById(R.id.voloffer);

            this.powerbar = (LinearLayout) row.findViewById(com.ai.market_anyware.scbs.R.id.powerbar);
            this.bidbar = (FrameLayout) row.findViewById(R.id.barbid);
            this.offerbar = (FrameLayout) row.findViewById(R.id.baroffer);
        }
    }

    /**
     * Starts ZnetTradeActivity with the symbol, the price and a "state" extra. A price string
     * containing "A" is passed through as the state; anything else becomes "Normal". Started from
     * the adapter's context.
     */
    final void openTrade(String symbol, double price, String priceString) {
        Intent i = new Intent(context, ZnetTradeActivity.class);
        Bundle b = new Bundle();
        b.putString("symbol", symbol);
        b.putDouble("price", price);
        if (priceString.contains("A")) {
            b.putString("state", priceString);
        } else {
            b.putString("state", "Normal");
        }
        i.putExtras(b);
        context.startActivity(i);
    }

    @Override
    public ITStockDetail getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


}
