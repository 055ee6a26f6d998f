package com.meltatra.stockradars.StockRadarsApi.ASP;

/**
 * One line of a broker account's deal summary: the matched volume and average price of a symbol
 * on one side, with its amount.
 */
public class ASPDealSummary {
    private String symbol;
    private String side;
    private double volume;
    private double avgPrice;
    private double amount;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
