/*
 * A mutable holder whose fields are public and also wrapped by plain getter and setter pairs, so
 * callers may use either route and both see the same value. Only addStock has logic: it builds the
 * stocks list lazily and relies on ArrayList.contains, which compares with ITStockDetail.equals
 * (identity unless that class overrides it), to skip a stock already held. Numeric fields start at
 * 0 and text fields at null until the reader fills them.
 */
package com.meltatra.stockradars.StockRadarsApi.model;

import java.util.ArrayList;

/**
 * One sector of the market, built from an "SE" record of the stock file (StockRealtimeModel):
 * prices and ranges as numbers, ratios and dates as the text the file carries, and the stocks of
 * the sector. Every field is public, like ITEquityMarket.
 */
public class ITSector {

   /**
    * Set by the constructor; sectorID is a separate field and is not derived from the name.
    */
   public String name;
   public String sectorID;
   public String fullname;
   public String aliasName;
   /**
    * price, change and percentChange are independent; nothing here recomputes one from the others,
    * so a caller that changes the price must update both change fields too.
    */
   public double price;
   public double change;
   public double percentChange;
   public double value;
   public double volume;
   /**
    * Stored apart from volume; the class does not check that buy, sell and unknown volumes add up
    * to it.
    */
   public double buyVolume;
   public double sellVolume;
   public double unknowVolume;
   /**
    * These ratio and size fields stay as text, so a blank or non-numeric value in the file is kept
    * as it is rather than failing a parse; callers must parse them before doing arithmetic.
    */
   public String pe;
   public String peSector;
   public String pbv;
   public String eps;
   public String yield;
   public String marketCap;
   public String flags;
   /**
    * Each min and max pair holds a range over one period; the class does not check that min is at
    * most max, and both read 0 until set.
    */
   public double m1Min;
   public double m1Max;
   public double m3Min;
   public double m3Max;
   public double m6Min;
   public double m6Max;
   public double yearMin;
   public double yearMax;
   /**
    * The three-day figures are stored as given and are not computed from the daily fields.
    */
   public double threeDayPercentChange;
   public double threeDayValue;
   public double threeDayVolume;
   /**
    * Dates stay as the text of the file; no parsing or format check happens here.
    */
   public String dataDate;
   public String dividenDate;

   /**
    * Stays null until the first addStock call.
    */
   public ArrayList<ITStockDetail> stocks;

   /**
    * Sets only the name; every other field, including sectorID and stocks, keeps its default until
    * set.
    */
   public ITSector(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getSectorID() {
      return sectorID;
   }

   public void setSectorID(String sectorID) {
      this.sectorID = sectorID;
   }

   public String getFullname() {
      return fullname;
   }

   public void setFullname(String fullname) {
      this.fullname = fullname;
   }

   public String getAliasName() {
      return aliasName;
   }

   public void setAliasName(String aliasName) {
      this.aliasName = aliasName;
   }

   public double getPrice() {
      return price;
   }

   public void setPrice(double price) {
      this.price = price;
   }

   public double getChange() {
      return change;
   }

   public void setChange(double change) {
      this.change = change;
   }

   public double getPercentChange() {
      return percentChange;
   }

   public void setPercentChange(double percentChange) {
      this.percentChange = percentChange;
   }

   public double getValue() {
      return value;
   }

   public void setValue(double value) {
      this.value = value;
   }

   public double getVolume() {
      return volume;
   }

   public void setVolume(double volume) {
      this.volume = volume;
   }

   public double getBuyVolume() {
      return buyVolume;
   }

   public void setBuyVolume(double buyVolume) {
      this.buyVolume = buyVolume;
   }

   public double getSellVolume() {
      return sellVolume;
   }

   public void setSellVolume(double sellVolume) {
      this.sellVolume = sellVolume;
   }

   public double getUnknowVolume() {
      return unknowVolume;
   }

   public void setUnknowVolume(double unknowVolume) {
      this.unknowVolume = unknowVolume;
   }

   public String getPe() {
      return pe;
   }

   public void setPe(String pe) {
      this.pe = pe;
   }

   public String getPeSector() {
      return peSector;
   }

   public void setPeSector(String peSector) {
      this.peSector = peSector;
   }

   public String getPbv() {
      return pbv;
   }

   public void setPbv(String pbv) {
      this.pbv = pbv;
   }

   public String getEps() {
      return eps;
   }

   public void setEps(String eps) {
      this.eps = eps;
   }

   public String getYield() {
      return yield;
   }

   public void setYield(String yield) {
      this.yield = yield;
   }

   public String getMarketCap() {
      return marketCap;
   }

   public void setMarketCap(String marketCap) {
      this.marketCap = marketCap;
   }

   public String getFlags() {
      return flags;
   }

   public void setFlags(String flags) {
      this.flags = flags;
   }

   public double getM1Min() {
      return m1Min;
   }

   public void setM1Min(double m1Min) {
      this.m1Min = m1Min;
   }

   public double getM1Max() {
      return m1Max;
   }

   public void setM1Max(double m1Max) {
      this.m1Max = m1Max;
   }

   public double getM3Min() {
      return m3Min;
   }

   public void setM3Min(double m3Min) {
      this.m3Min = m3Min;
   }

   public double getM3Max() {
      return m3Max;
   }

   public void setM3Max(double m3Max) {
      this.m3Max = m3Max;
   }

   public double getM6Min() {
      return m6Min;
   }

   public void setM6Min(double m6Min) {
      this.m6Min = m6Min;
   }

   public double getM6Max() {
      return m6Max;
   }

   public void setM6Max(double m6Max) {
      this.m6Max = m6Max;
   }

   public double getYearMin() {
      return yearMin;
   }

   public void setYearMin(double yearMin) {
      this.yearMin = yearMin;
   }

   public double getYearMax() {
      return yearMax;
   }

   public void setYearMax(double yearMax) {
      this.yearMax = yearMax;
   }

   public double getThreeDayPercentChange() {
      return threeDayPercentChange;
   }

   public void setThreeDayPercentChange(double threeDayPercentChange) {
      this.threeDayPercentChange = threeDayPercentChange;
   }

   public double getThreeDayValue() {
      return threeDayValue;
   }

   public void setThreeDayValue(double threeDayValue) {
      this.threeDayValue = threeDayValue;
   }

   public double getThreeDayVolume() {
      return threeDayVolume;
   }

   public void setThreeDayVolume(double threeDayVolume) {
      this.threeDayVolume = threeDayVolume;
   }

   public String getDataDate() {
      return dataDate;
   }

   public void setDataDate(String dataDate) {
      this.dataDate = dataDate;
   }

   public String getDividenDate() {
      return dividenDate;
   }

   public void setDividenDate(String dividenDate) {
      this.dividenDate = dividenDate;
   }

   /**
    * Returns the live list, not a copy, and null before the first addStock, so callers must check
    * for null, and any change they make to the list changes this sector.
    */
   public ArrayList<ITStockDetail> getStocks() {
      return stocks;
   }

   /**
    * Creates the list on first use and skips a stock already present.
    */
   public void addStock(ITStockDetail stock) {
      // Because the list is created here, a sector with no stocks has a null list rather than an
      // empty one.
      if (stocks == null) {
         stocks = new ArrayList<ITStockDetail>();
      }
      // contains walks the whole list, so adding n stocks costs about n·(n−1)/2 equality checks in
      // all; for 40 stocks that is 40·39/2 = 780 comparisons.
      if (!stocks.contains(stock)) {
         stocks.add(stock);
      }
   }
}
