/*
 * Binds one list row per ITStockDetail, reusing a ViewHolder so each row's views are looked up
 * only once per inflated row. getView reads the stock's five bid and offer levels into four arrays
 * and walks them alongside the holder's view arrays, sending each price through setPrice, which
 * can show a session state or "-" instead of a number. The blink flag, switched by showBlinking
 * and hideBlinking, is passed to every price and volume bound after the switch. Click handlers are
 * set again on each bind, so a reused row never keeps the previous stock's symbol or prices.
 */
package com.meltatra.stockradars.BidOffer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.Interface.AdapterBidOfferInterface;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.ArrayList;

/**
 * Rows of the bid/offer screen: symbol, favourite star, last price and change, then the five best
 * bids and offers with their volumes. Taps go to the screen through AdapterBidOfferInterface: the
 * symbol opens the quote, a bid or offer price opens the trade screen at that price, the star
 * adds the symbol to a favourite list (empty star) or asks to remove it (filled star).
 */
public class BidOfferAdapter_V2 extends BaseAdapter {

    /**
     * Number of price levels per side. Each id array below and each getter array in getView holds
     * exactly this many entries, and index 0 is the best level.
     */
    private static final int LEVELS = 5;
    /**
     * Entry i is the view for level i+1, so bid[0] in the holder shows getBid1() and bid[4] shows
     * getBid5(). Reordering one array without the others would mix up the levels.
     */
    private static final int[] BID_IDS = {R.id.bo_bid1, R.id.bo_bid2, R.id.bo_bid3, R.id.bo_bid4, R.id.bo_bid5};
    private static final int[] BID_VOL_IDS = {R.id.bo_bidvol1, R.id.bo_bidvol2, R.id.bo_bidvol3, R.id.bo_bidvol4, R.id.bo_bidvol5};
    private static final int[] OFFER_IDS = {R.id.bo_offer1, R.id.bo_offer2, R.id.bo_offer3, R.id.bo_offer4, R.id.bo_offer5};
    private static final int[] OFFER_VOL_IDS = {R.id.bo_offervol1, R.id.bo_offervol2, R.id.bo_offervol3, R.id.bo_offervol4, R.id.bo_offervol5};

    private final AdapterBidOfferInterface listener;
    /**
     * Replaced as a whole by setStocklist; getCount treats null as zero rows.
     */
    private ArrayList<ITStockDetail> stocklist = new ArrayList<>();
    /**
     * Indexed by row position, the same index as stocklist.
     */
    private ArrayList<Boolean> favlist = new ArrayList<>();
    /**
     * Read on every bind, so switching it affects only rows bound afterwards.
     */
    private boolean blink = false;

    public BidOfferAdapter_V2(AdapterBidOfferInterface listener) {
        this.listener = listener;
    }

    /**
     * Swaps the reference only. Nothing here calls notifyDataSetChanged, so rows change only when
     * the list is next redrawn.
     */
    public void setStocklist(ArrayList<ITStockDetail> stocklist) {
        this.stocklist = stocklist;
    }

    /**
     * Entry i tells whether row i is already in a favourite list.
     */
    public void setFavlist(ArrayList<Boolean> favlist) {
        this.favlist = favlist;
    }

    public void showBlinking() {
        blink = true;
    }

    public void hideBlinking() {
        blink = false;
    }

    @Override
    public int getCount() {
        return stocklist == null ? 0 : stocklist.size();
    }

    @Override
    public ITStockDetail getItem(int position) {
        return stocklist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow position and not the stock.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are found once; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bid_offer_item_v2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ITStockDetail stock = stocklist.get(position);
        final String symbol = stock.getSymbol();
        stock.updatePercentBidOfferVolume();

        holder.symbol.setTextWithChange(symbol, stock.getPercentChange());
        holder.last.setPriceByDoubleAndBlink(stock.getPrice(), stock.getPrior(), blink);
        holder.change.setChangeWithColor(stock.getChange());
        holder.pchange.setPercentChangeWithColor(stock.getPercentChange());

        // Getter order must match the holder's arrays: index 0 is level 1.
        double[] bids = {stock.getBid1(), stock.getBid2(), stock.getBid3(), stock.getBid4(), stock.getBid5()};
        double[] bidVols = {stock.getBid1Vol(), stock.getBid2Vol(), stock.getBid3Vol(), stock.getBid4Vol(), stock.getBid5Vol()};
        double[] offers = {stock.getOffer1(), stock.getOffer2(), stock.getOffer3(), stock.getOffer4(), stock.getOffer5()};
        double[] offerVols = {stock.getOffer1Vol(), stock.getOffer2Vol(), stock.getOffer3Vol(), stock.getOffer4Vol(), stock.getOffer5Vol()};

        for (int i = 0; i < LEVELS; i++) {
            // The best level can carry a session state ("ATO"/"ATC") instead of a price; it is
            // shown as text and sent to the trade screen as the state.
            final String bidState = i == 0 ? stock.getBid1String() : "";
            final String offerState = i == 0 ? stock.getOffer1String() : "";
            // Example: when getBid1String() is "ATO", level 1 shows "ATO". Level 3, with a price
            // of 0 and an empty state, shows "-".
            setPrice(holder.bid[i], bids[i], bidState, stock.getPrior());
            setPrice(holder.offer[i], offers[i], offerState, stock.getPrior());
            holder.bidVol[i].setVolumeByDoubleAndBlink(bidVols[i], blink);
            holder.offerVol[i].setVolumeByDoubleAndBlink(offerVols[i], blink);

            // Copied into finals so each listener keeps its own level's price. A tap on an empty
            // level still sends price 0 with state "Normal".
            final double bid = bids[i];
            final double offer = offers[i];
            holder.bid[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openTrade(symbol, bid, bidState.contains("A") ? bidState : "Normal");
                }
            });
            holder.offer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openTrade(symbol, offer, offerState.contains("A") ? offerState : "Normal");
                }
            });
        }

        // A null favlist, or one shorter than the rows, counts as not favourite and gives the
        // empty star.
        final boolean isFav = favlist != null && position < favlist.size() && favlist.get(position);
        holder.fav.setImageResource(isFav ? R.drawable.star_favorite_y : R.drawable.star_favorite_n);
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFav is captured at bind time, so the tap acts on the state the star showed.
                if (isFav) {
                    listener.showFavConfirmDialog(symbol);
                } else {
                    listener.clickSpinnerFav(symbol);
                }
            }
        });

        holder.symbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openActivity(symbol);
            }
        });

        // Both branches set a colour because recycled rows keep their old one. Positions 0, 2, 4
        // and so on get the odd_cell shade.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.odd_cell));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * A state containing "A" wins over the price, so an ATO bid shows as text even when its price
     * is not zero. A price of exactly 0 shows "-".
     */
    private void setPrice(BlinkTextView view, double price, String state, double prior) {
        if (state.contains("A")) {
            view.setTextColor(Color.WHITE);
            view.setText(state);
        } else if (price == 0) {
            view.setTextColor(Color.WHITE);
            view.setText("-");
        } else {
            view.setPriceByDoubleAndBlink(price, prior, blink);
        }
    }

    /**
     * Holds a row's views. They are found once per inflated row and reused through the row's tag.
     */
    private static class ViewHolder {
        final BlinkTextView symbol, last, change, pchange;
        final ImageView fav;
        final BlinkTextView[] bid = new BlinkTextView[LEVELS];
        final BlinkTextView[] bidVol = new BlinkTextView[LEVELS];
        final BlinkTextView[] offer = new BlinkTextView[LEVELS];
        final BlinkTextView[] offerVol = new BlinkTextView[LEVELS];

        ViewHolder(View row) {
            symbol = row.findViewById(R.id.bo_symbol);
            last = row.findViewById(R.id.bo_last);
            change = row.findViewById(R.id.bo_change);
            pchange = row.findViewById(R.id.bo_pchange);
            fav = row.findViewById(R.id.bo_fav);
            // Fills the level arrays in the order of the id tables.
            for (int i = 0; i < LEVELS; i++) {
                bid[i] = row.findViewById(BID_IDS[i]);
                bidVol[i] = row.findViewById(BID_VOL_IDS[i]);
                offer[i] = row.findViewById(OFFER_IDS[i]);
                offerVol[i] = row.findViewById(OFFER_VOL_IDS[i]);
            }
        }
    }
}
