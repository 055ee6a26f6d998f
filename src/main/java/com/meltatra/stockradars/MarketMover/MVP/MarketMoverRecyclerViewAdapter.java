/*
 * Binds a list of stock details to market-mover rows in a RecyclerView and passes taps to a
 * MarketMoverListener. setStockList and setBlink store their value and trigger a full rebind.
 * onBindViewHolder hands each stock, the blink flag and the current style to
 * MoverHolder.updateData, which fills the symbol, last price, flags and two style-dependent value
 * columns and sizes the bid and offer bars. The click handlers look up the row's adapter position
 * when tapped, not when bound, so they read the right stock after items move.
 */
package com.meltatra.stockradars.MarketMover.MVP;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.List;

public class MarketMoverRecyclerViewAdapter extends RecyclerView.Adapter {
  /**
   * Null until setStockList is called; getItemCount reports zero rows while it is null, so no bind
   * reads from it.
   */
  private List<ITStockDetail> stocklist;
  private MarketMoverListener listener;
  /**
   * Selects the column layout, 0 to 4; any other value leaves val1 and val2 untouched by
   * setDataByStyle. It is read at bind time and again by the val1 and val2 click handlers when
   * tapped.
   */
  private int style = 0;
  boolean blink = false;

  public MarketMoverRecyclerViewAdapter(MarketMoverListener listener) {
    this.listener = listener;
  }

  public void setStockList(List<ITStockDetail> stocklist) {
    this.stocklist = stocklist;
    // Full rebind, since the new list may differ from the old one in both size and content.
    notifyDataSetChanged();

  }

  public void setStyle(int style) {
    // Does not notify, so visible rows keep their old columns until the next rebind, for example
    // from setStockList or setBlink.
    this.style = style;
  }

  public void setBlink(boolean blink) {
    this.blink = blink;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sr_market_mover_item, parent, false);
    MoverHolder holder = new MoverHolder(itemView);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MoverHolder moverHolder = (MoverHolder) holder;
    // The bind-time position is used only for display; the listeners below resolve the position
    // again at tap time.
    moverHolder.updateData(stocklist.get(position), blink, style);
    moverHolder.symbol.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // NO_POSITION means the row was removed, or the data changed and is not laid out yet;
          // the tap is ignored then.
          int pos = holder.getAdapterPosition();
          if (pos != RecyclerView.NO_POSITION) {
            listener.onSymbolClicked(stocklist.get(pos).getSymbol());
          }
        }

      }
    });
    moverHolder.last.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
          // Tapping the last price opens a trade at the current price, with "Normal" as the price
          // string.
          listener.onClickedOpenTrade(stocklist.get(holder.getAdapterPosition()).getSymbol(), stocklist.get(holder.getAdapterPosition()).getPrice(), "Normal");
        }
      }
    });
    moverHolder.val1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only style 1 makes val1 open a trade at the bid; in the other styles val1 shows non-bid
        // data and taps do nothing.
        if (style == 1) {
          if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onClickedOpenTrade(stocklist.get(holder.getAdapterPosition()).getSymbol(), stocklist.get(holder.getAdapterPosition()).getBid1(), stocklist.get(holder.getAdapterPosition()).getBid1String());
          }

        }
      }
    });
    moverHolder.val2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (style == 1 && listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
          listener.onClickedOpenTrade(stocklist.get(holder.getAdapterPosition()).getSymbol(), stocklist.get(holder.getAdapterPosition()).getOffer1(), stocklist.get(holder.getAdapterPosition()).getOffer1String());
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    if (stocklist != null) {
      return stocklist.size();
    } else {
      return 0;
    }
  }

  /**
   * Row tap callbacks; the adapter skips them when the listener is null.
   */
  public interface MarketMoverListener {

    void onSymbolClicked(String symbol);

    /**
     * price is the numeric value; priceString is "Normal" for a last-price tap, or the stock's bid
     * or offer string for a val1 or val2 tap.
     */
    void onClickedOpenTrade(String symbol, double price, String priceString);
  }

  /**
   * Caches the row's views so binding avoids repeated lookups; the ids come from two R classes and
   * must each match the inflated layout.
   */
  static class MoverHolder extends RecyclerView.ViewHolder {

    private BlinkTextView symbol, last, flags, val1, val2;
    private FrameLayout bidbar, offerbar;
    private LinearLayout powerbar;

    MoverHolder(View itemView) {
      super(itemView);
      symbol = (BlinkTextView) itemView.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
      last = (BlinkTextView) itemView.findViewById(R.id.last);
      flags = (BlinkTextView) itemView.findViewById(R.id.flags);
      val1 = (BlinkTextView) itemView.findViewById(R.id.val1);
      val2 = (BlinkTextView) itemView.findViewById(R.id.val2);
      bidbar = (FrameLayout) itemView.findViewById(R.id.barbid);
      offerbar = (FrameLayout) itemView.findViewById(R.id.baroffer);
      powerbar = (LinearLayout) itemView.findViewById(com.ai.market_anyware.scbs.R.id.powerbar);
    }


    public void updateData(ITStockDetail stock, boolean blink, int style) {
      // Recomputes the bid and offer percentages first, so the bar sizes below use current values.
      stock.updatePercentBidOfferVolume();
      symbol.setTextWithChange(stock.getSymbol(), stock.getPercentChange());
      setDataByStyle(stock, blink, style);
      last.setPriceByDouble(stock.getPrice(), stock.getPrior());
      if (stock.getFlags() != null) {
        flags.setText(stock.getFlags());
      } else {
        flags.setText("");
      }
      setPowerbarSize(bidbar, stock.getPercentBid1());
      setPowerbarSize(offerbar, stock.getPercentOffer1());
      // The bars are sized in every style but shown only in style 1; INVISIBLE keeps their space
      // in the layout.
      if (style == 1) {
        bidbar.setVisibility(View.VISIBLE);
        offerbar.setVisibility(View.VISIBLE);
      } else {
        bidbar.setVisibility(View.INVISIBLE);
        offerbar.setVisibility(View.INVISIBLE);
      }
    }

    public void setDataByStyle(ITStockDetail stock, boolean blink, int style) {
      if (style == 0) {
        val1.setChangeWithColor(stock.getChange());
        val2.setPercentChangeWithColor(stock.getPercentChange());
      } else if (style == 1) {
        // A bid string containing the letter A is shown verbatim in white. Any other bid string
        // leads to the numeric bid being formatted against the prior price, with the blink flag
        // passed through.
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
        // Style 4 shows the prior price in val1, passing it as its own reference, and the
        // projected open in val2.
        val1.setPriceByDouble(stock.getPrior(), stock.getPrior());
        val2.setPriceByDouble(stock.getProjectedOpen(), stock.getPrior());
        // A projected open of exactly 0 has its formatted text replaced by N/A.
        if (stock.getProjectedOpen() == 0) {
          val2.setText("N/A");
        }
      }
    }

    public void setPowerbarSize(FrameLayout startandstop, double size) {
      // Bar width in pixels is twice the power bar's width times size; a 400 px power bar with
      // size 0.25 gives 200 px. Before layout the power bar's width is 0, so the bar gets width 0.
      // The int cast truncates toward zero.
      double ratio = (powerbar.getWidth() * size) * 2;
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) ratio, LinearLayout.LayoutParams.MATCH_PARENT);
      startandstop.setLayoutParams(lp);
    }
  }
}
