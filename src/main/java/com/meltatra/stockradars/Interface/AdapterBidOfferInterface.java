package com.meltatra.stockradars.Interface;

/**
 * Implemented by the bid/offer screen; its list adapter reports the taps of a row through it.
 */
public interface AdapterBidOfferInterface {
    /** The favourite icon of a symbol not yet in a favourite list was tapped. */
    void clickSpinnerFav(String symbol);

    /** The symbol was tapped: open its quote. */
    void openActivity(String symbol);

    /** A bid or offer price was tapped: open the trade screen at that price. */
    void openTrade(String symbol, double price, String tradetype);

    /** The favourite icon of a symbol already in a favourite list was tapped. */
    void showFavConfirmDialog(String symbol);
}
