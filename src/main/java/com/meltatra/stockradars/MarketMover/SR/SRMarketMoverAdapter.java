/*
 * Fills a list of market-mover rows from stock details in the ArrayAdapter pattern, and opens the
 * trade page when a price cell is tapped. getView either inflates a row from the layout id given
 * to the constructor or reuses a recycled row and its tagged ViewHolder. It then calls
 * ViewHolder.updateData to fill the symbol, last price, flags and two style-dependent value
 * columns. The setters here only assign fields and do not refresh the list. Taps go through
 * openTrade to PageNavigator with the symbol, a price and its display string.
 */
package com.meltatra.stockradars.MarketMover.SR;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ai.market_anyware.scbs.R;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SRMarketMoverAdapter extends ArrayAdapter<ITStockDetail> {
  int layoutResourceId;
  /**
   * Must be an Activity, since getView casts it to get a layout inflater.
   */
  Context context;
  LayoutInflater mInflater;
  /**
   * Starts as the same list handed to the superclass; setStocklist replaces only this field, and
   * getCount and getView read from it.
   */
  ArrayList<ITStockDetail> stocklist;
  DecimalFormat df = new DecimalFormat("#,##0.00");
  DecimalFormat pf = new DecimalFormat("#,##0");
  boolean blink = false;
  boolean isScroll = false;

  public SRMarketMoverAdapter(Context context, int layoutResourceId, ArrayList<ITStockDetail> data) {
    super(context, layoutResourceId, data);
    this.context = context;
    this.layoutResourceId = layoutResourceId;
    this.stocklist = data;
  }

  /**
   * Column style 0 to 4, read by the holder when a row is filled and by the val1 and val2 click
   * handlers when tapped.
   */
  int style = 0;

  public void setStocklist(ArrayList<ITStockDetail> stocklist) {
    this.stocklist = stocklist;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  public void setScroll(boolean is) {
    this.isScroll = is;
  }

  public void setBlink(boolean blink) {
    this.blink = blink;
  }

  @Override
  public ITStockDetail getItem(int position) {
    return null;
  }

  @Override
  public int getCount() {
    // Counts from stocklist, the same list that supplies each row in getView.
    return stocklist.size();
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View row = convertView;
    // A fresh holder is made on each call, but it is replaced by the tagged one when a row is
    // recycled.
    ViewHolder holder = new ViewHolder();
    if (row == null) {
      mInflater = ((Activity) context).getLayoutInflater();
      row = mInflater.inflate(layoutResourceId, parent, false);

      holder.setUp(row);

      // The tag lets later calls reuse this row's looked-up views.
      row.setTag(holder);
    } else {
      holder = (ViewHolder) row.getTag();
    }
    holder.updateData(stocklist.get(position), blink);
    // A transparent background clears any background left on a recycled row.
    row.setBackgroundColor(Color.TRANSPARENT);
    // Listeners are reattached on every call, so each captures this call's position and replaces
    // the one set during the row's previous use.
    holder.last.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTrade(stocklist.get(position).getSymbol(), stocklist.get(position).getPrice(), "Normal");
      }
    });
    holder.val1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only in style 1 do val1 and val2 hold bid and offer prices, so only then does a tap open
        // a trade at that price.
        if (style == 1) {
          openTrade(stocklist.get(position).getSymbol(), stocklist.get(position).getBid1(), stocklist.get(position).getBid1String());
        }
      }
    });
    holder.val2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (style == 1) {
          openTrade(stocklist.get(position).getSymbol(), stocklist.get(position).getOffer1(), stocklist.get(position).getOffer1String());
        }
      }
    });
    return row;
  }

  private class ViewHolder {
    BlinkTextView symbol, last, flags, val1, val2;
    FrameLayout bidbar, offerbar;
    LinearLayout powerbar;

    public void updateData(ITStockDetail stock, boolean blink) {
      // Recomputes the bid and offer percentages before the bars are sized from them.
      stock.updatePercentBidOfferVolume();
      symbol.setTextWithChange(stock.getSymbol(), stock.getPercentChange());
      setDataByStyle(stock);
      last.setPriceByDouble(stock.getPrice(), stock.getPrior());
      if (stock.getFlags() != null) {
        flags.setText(stock.getFlags());
      } else {
        flags.setText("");
      }
      setPowerbarSize(bidbar, stock.getPercentBid1());
      setPowerbarSize(offerbar, stock.getPercentOffer1());
      if (style == 1) {
        bidbar.setVisibility(View.VISIBLE);
        offerbar.setVisibility(View.VISIBLE);
      } else {
        bidbar.setVisibility(View.INVISIBLE);
        offerbar.setVisibility(View.INVISIBLE);
      }
      bidbar.setVisibility(View.GONE);
      offerbar.setVisibility(View.GONE);
    }

    public void setDataByStyle(ITStockDetail stock) {
      if (style == 0) {
        val1.setChangeWithColor(stock.getChange());
        val2.setPercentChangeWithColor(stock.getPercentChange());
      } else if (style == 1) {
        // A bid or offer string containing the letter A is shown verbatim in white. Otherwise the
        // numeric value is formatted against the prior price, with the adapter's blink flag passed
        // through.
        if (stock.getBid1String().contains("A")) {
          val1.setText(stock.getBid1String());
          val1.setTextColor(Color.WHITE);
        } else if (!stock.getBid1String().contains("A")) {
          val1.setPriceByDoubleAndBlink(stock.getBid1(), stock.getPrior(), blink);
        }
        if (stock.getOffer1String().contains("A")) {
          val2.setText(stock.getOffer1String());
          val2.setTextColor(Color.WHITE);
        } else if (!stock.getOffer1String().contains("A")) {
          val2.setPriceByDoubleAndBlink(stock.getOffer1(), stock.getPrior(), blink);
        }

      } else if (style == 2) {
        val1.setTextBigFormathStyle(stock.getTotalValue());
        val2.setTextBigFormathStyle(stock.getTotalVolume());
        val1.setTextColor(Color.WHITE);
        val2.setTextColor(Color.WHITE);
      } else if (style == 3) {
        val1.setPriceByDouble(stock.getHigh(), stock.getPrior());
        val2.setPriceByDouble(stock.getLow(), stock.getPrior());
      } else if (style == 4) {
        // Style 4 shows the prior price against itself in val1 and the projected open in val2.
        val1.setPriceByDouble(stock.getPrior(), stock.getPrior());
        val2.setPriceByDouble(stock.getProjectedOpen(), stock.getPrior());
        // A projected open of exactly 0 has its formatted text replaced by N/A.
        if (stock.getProjectedOpen() == 0) {
          val2.setText("N/A");
        }
      }
    }

    public void setPowerbarSize(FrameLayout startandstop, double size) {
      // Twice the power bar's width times size; for example, 300 px and size 0.1 give 60 px. A
      // power bar that is not laid out yet has width 0, which yields a zero-width bar.
      double ratio = (powerbar.getWidth() * size) * 2;
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) ratio, LinearLayout.LayoutParams.MATCH_PARENT);
      startandstop.setLayoutParams(lp);
    }

    public void setUp(View itemview) {
      // Ids come from two different R classes; each must exist in the inflated layout, or
      // findViewById returns null.
      symbol = (BlinkTextView) itemview.findViewById(R.id.symbol);
      last = (BlinkTextView) itemview.findViewById(com.meltatra.stockradars.R.id.last);
      flags = (BlinkTextView) itemview.findViewById(com.meltatra.stockradars.R.id.flags);
      val1 = (BlinkTextView) itemview.findViewById(com.meltatra.stockradars.R.id.val1);
      val2 = (BlinkTextView) itemview.findViewById(com.meltatra.stockradars.R.id.val2);
      powerbar = (LinearLayout) itemview.findViewById(R.id.powerbar);
      bidbar = (FrameLayout) itemview.findViewById(com.meltatra.stockradars.R.id.barbid);
      offerbar = (FrameLayout) itemview.findViewById(com.meltatra.stockradars.R.id.baroffer);


    }
  }


  private void openTrade(String symbol, double price, String pricestring) {
    // The single route from this adapter to the trade page; the final argument is always an empty
    // string here.
    PageNavigator.INSTANCE.goToTradeWithCondition(context, symbol, price, pricestring, "");
  }
}
