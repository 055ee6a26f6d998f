package com.meltatra.stockradars.StockRadarsApi.model;

import java.util.ArrayList;

/**
 * One industry of the market, built from an "I" record of the stock file; the "SE" and "S"
 * records that name its id add their sectors and stocks to it.
 */
public class ITIndustry {

   public String name;
   public String industryID;

   /**
    * Both lists stay null until the first add.
    */
   public ArrayList<ITSector> sectors;
   public ArrayList<ITStockDetail> stocks;

   public ITIndustry(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getIndustryID() {
      return industryID;
   }

   public void setIndustryID(String industryID) {
      this.industryID = industryID;
   }

   public ArrayList<ITSector> getSectors() {
      return sectors;
   }

   public ArrayList<ITStockDetail> getStocks() {
      return stocks;
   }

   public void addSector(ITSector sector) {
      if (sectors == null) {
         sectors = new ArrayList<ITSector>();
      }
      if (!sectors.contains(sector)) {
         sectors.add(sector);
      }
   }

   public void addStock(ITStockDetail stock) {
      if (stocks == null) {
         stocks = new ArrayList<ITStockDetail>();
      }
      if (!stocks.contains(stock)) {
         stocks.add(stock);
      }
   }
}
