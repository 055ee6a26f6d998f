/*
 * Holds a snapshot of one market or index: quote figures, buy and sell volume splits, ratio
 * strings, min and max ranges, chart series and the stocks attached to it. Every field is public
 * and most also have getters and setters, so callers may write either way; none of the setters
 * notify listeners. Listener registration and firing go through one PropertyChangeSupport whose
 * source is this object, so a caller that changes a field must call firePropertyChange itself for
 * listeners to hear of it. addStock builds the stock list lazily, and percentChangeByChange
 * derives and stores percentChange from a change amount.
 */
package com.meltatra.stockradars.StockRadarsApi.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

public class ITEquityMarket {

   /**
    * Created with this object as the event source, so every event it fires reports this instance;
    * because it is public, callers can also reach it directly instead of through the delegating
    * methods below.
    */
   public PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

   public String name;
   public String fullname;
   public String aliasName;
   public String marketType;
   public boolean hasUpdate;
   public String indexTime;
   public double openIndex;
   public double indexValue;
   public double volume;
   public double value;
   public double buyVolume;
   public double sellVolume;
   public double unknowVolume;
   public double prior;
   public double high;
   public double low;
   public double percentChange;
   public double change;
   public double totalVolume;
   public double totalValue;

   /**
    * These values are held as text; nothing in this class parses or checks them, so an empty or
    * non-numeric string passes through unchanged.
    */
   public String dividenDate;
   public String pe;
   public String pbv;
   public String yield;
   public String eps;
   public String marketCap;
   public String flags;
   public String dataDate;
   public String marketStatus;
   public String marketStatusCode;

   public String advance;
   public String unchange;
   public String decline;

   /**
    * The m1, m3, m6 and year min and max pairs are stored as set; no code here checks that a min
    * stays at or below its max or derives them from the chart series.
    */
   public double m1Min;
   public double m1Max;
   public double m3Min;
   public double m3Max;
   public double m6Min;
   public double m6Max;
   public double yearMin;
   public double yearMax;
   public String peSector;

   /**
    * Stays null until the first addStock call and has no getter or setter here, so readers must
    * use the public field and handle null.
    */
   public ArrayList<ITStockDetail> stocks;
   public String date;
   /**
    * The raw String[] rows and the TimeSeriesModel list are held separately; setting one leaves
    * the other as it was.
    */
   public ArrayList<String[]> chartTimeSeries;
   public ArrayList<TimeSeriesModel> chartTimeSeriesModel;
   public double threeDayPercentChange;
   public double threeDayValue;
   public double threeDayVolume;
   public boolean chartUpdate;
   public double price;

   /**
    * Sets marketType to the fixed text "Set index"; every other field starts at Java's default
    * (null, 0.0 or false) until a setter or direct write fills it.
    */
   public ITEquityMarket(String name) {
      this.name = name;
      this.marketType = "Set index";
   }

   //propertyChangeSupport method
   public void addPropertyChangeListener(PropertyChangeListener listener) {
      changeSupport.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener) {
      changeSupport.removePropertyChangeListener(listener);
   }

   public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      // A listener added here is called only for events whose property name matches, and it must
      // be removed with the same name, since the unnamed remove does not detach it.
      changeSupport.addPropertyChangeListener(propertyName, listener);
   }

   public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      changeSupport.removePropertyChangeListener(propertyName, listener);
   }

   public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      // PropertyChangeSupport sends nothing when oldValue and newValue are equal and non-null, so
      // passing the same object for both suppresses the event.
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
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

   public String getMarketType() {
      return marketType;
   }

   public void setMarketType(String marketType) {
      this.marketType = marketType;
   }

   public boolean isHasUpdate() {
      return hasUpdate;
   }

   public void setHasUpdate(boolean hasUpdate) {
      this.hasUpdate = hasUpdate;
   }

   public String getAdvance() {
      return advance;
   }

   /**
    * Market status and its code have setters but no getters here; they are read only through the
    * public fields.
    */
   public void setMarketStatus(String marketStatus) {
      this.marketStatus = marketStatus;
   }

   public void setMarketStatusCode(String marketStatusCode) {
      this.marketStatusCode = marketStatusCode;
   }

   public void setAdvance(String advance) {
      this.advance = advance;
   }

   public String getUnchange() {
      return unchange;
   }

   public void setUnchange(String unchange) {
      this.unchange = unchange;
   }

   public String getDecline() {
      return decline;
   }

   public void setDecline(String decline) {
      this.decline = decline;
   }

   public double getChange() {
      return change;
   }

   /**
    * Writes change alone; percentChange is not recomputed, so call percentChangeByChange when the
    * two must agree.
    */
   public void setChange(double change) {
      this.change = change;
   }

   public double getPercentChange() {
      return percentChange;
   }

   public void setPercentChange(double percentChange) {
      this.percentChange = percentChange;
   }

   public double getIndexValue() {
      return indexValue;
   }

   public void setIndexValue(double indexValue) {
      this.indexValue = indexValue;
   }

   public double getPrior() {
      return prior;
   }

   public void setPrior(double prior) {
      this.prior = prior;
   }

   public double getHigh() {
      return high;
   }

   public void setHigh(double high) {
      this.high = high;
   }

   public double getLow() {
      return low;
   }

   public void setLow(double low) {
      this.low = low;
   }

   public double getTotalVolume() {
      return totalVolume;
   }

   public void setTotalVolume(double totalVolume) {
      this.totalVolume = totalVolume;
   }

   public double getTotalValue() {
      return totalValue;
   }

   public void setTotalValue(double totalValue) {
      this.totalValue = totalValue;
   }

   public String getDate() {
      return date;
   }

   public void setDate(String date) {
      this.date = date;
   }

   public String getIndexTime() {
      return indexTime;
   }

   public void setIndexTime(String indexTime) {
      this.indexTime = indexTime;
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

   public double getOpenIndex() {
      return openIndex;
   }

   public void setOpenIndex(double openIndex) {
      this.openIndex = openIndex;
   }

   public ArrayList<String[]> getChartTimeSeries() {
      return chartTimeSeries;
   }

   public void setChartTimeSeries(ArrayList<String[]> chartTimeSeries) {
      this.chartTimeSeries = chartTimeSeries;
   }

   public ArrayList<TimeSeriesModel> getChartTimeSeriesModel() {
      return chartTimeSeriesModel;
   }

   public void setChartTimeSeriesModel(ArrayList<TimeSeriesModel> chartTimeSeriesModel) {
      this.chartTimeSeriesModel = chartTimeSeriesModel;
   }

   public String getFlags() {
      return flags;
   }

   public void setFlags(String flags) {
      this.flags = flags;
   }

   public double getPrice() {
      return price;
   }

   public void setPrice(double price) {
      this.price = price;
   }

   public double getVolume() {
      return volume;
   }

   public void setVolume(double volume) {
      this.volume = volume;
   }

   public double getValue() {
      return value;
   }

   public void setValue(double value) {
      this.value = value;
   }

   public String getPe() {
      return pe;
   }

   public void setPe(String pe) {
      this.pe = pe;
   }

   public String getPbv() {
      return pbv;
   }

   public void setPbv(String pbv) {
      this.pbv = pbv;
   }

   public String getYield() {
      return yield;
   }

   public void setYield(String yield) {
      this.yield = yield;
   }

   public String getEps() {
      return eps;
   }

   public void setEps(String eps) {
      this.eps = eps;
   }

   public String getMarketCap() {
      return marketCap;
   }

   public void setMarketCap(String marketCap) {
      this.marketCap = marketCap;
   }

   public String getDividenDate() {
      return dividenDate;
   }

   public void setDividenDate(String dividenDate) {
      this.dividenDate = dividenDate;
   }

   public String getDataDate() {
      return dataDate;
   }

   public void setDataDate(String dataDate) {
      this.dataDate = dataDate;
   }

   public String getPeSector() {
      return peSector;
   }

   public void setPeSector(String peSector) {
      this.peSector = peSector;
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

   public void addStock(ITStockDetail stock) {
      // The list is created on first use, so an instance that never receives a stock keeps stocks
      // as null.
      if (stocks == null) {
         stocks = new ArrayList<ITStockDetail>();
      }
      // ArrayList.contains compares with ITStockDetail's equals, so adding the same stock, or one
      // equal to it, a second time is ignored; the scan is linear in the list size.
      if (!stocks.contains(stock)) {
         stocks.add(stock);
      }
   }

   // stores the result in percentChange; a zero lastDayPrice falls back to price - change
   public double percentChangeByChange(double change, double lastDayPrice) {
      // Example: price 102 and change 2 with lastDayPrice 0 give a base of 100, so percentChange
      // becomes 2.0; with lastDayPrice 50 the base is used as given and the result is 4.0.
      if (lastDayPrice == 0) lastDayPrice = price - change;
      this.percentChange = (change / lastDayPrice) * 100;
      // Only NaN is mapped to 0, and only in the return value: change 0 on a base of 0 leaves NaN
      // in the field while returning 0, and a nonzero change on a base of 0 returns positive or
      // negative infinity unchanged.
      return Double.isNaN(percentChange) == true ? 0 : percentChange;
   }
}
