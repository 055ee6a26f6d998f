package com.meltatra.stockradars.Ticker;

/**
 * One row of the ticker: a trade of symbol on side at price for volume. change is the change the
 * row is coloured by; lastPrice and oldPrice are the stock's prices after and before the trade,
 * and oldPrice against price picks the up or down arrow.
 */
public class TickerItem {

    private String symbol;
    private String side;
    private double price;
    private double volume;
    private double change;
    private double lastPrice;
    private double oldPrice;

    public TickerItem(String symbol, String side, double price, double volume, double change,
                      double lastPrice, double oldPrice) {
        this.symbol = symbol;
        this.side = side;
        this.price = price;
        this.volume = volume;
        this.change = change;
        this.lastPrice = lastPrice;
        this.oldPrice = oldPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getSide() {
        return side;
    }

    public double getPrice() {
        return price;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getChange() {
        return change;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }
}
