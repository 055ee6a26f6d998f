package com.meltatra.stockradars.StockRadarsApi.model;

/**
 * One price level of a stock's volume-by-price table: the volume and number of deals on the buy
 * side, the sell side and unknown side at that price. Fields are public and read directly.
 */
public class StockInPlay {
   public double price;
   public double volumeBuy;
   public double volumeSell;
   public double undefine;
   public double dealBuy;
   public double dealSell;
   public int buyCount;
   public int sellCount;
   public int undefineCount;

   public StockInPlay() {

   }
}
