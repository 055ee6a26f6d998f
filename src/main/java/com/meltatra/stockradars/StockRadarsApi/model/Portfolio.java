/*
 * Holds one portfolio position: symbol, average price, volume, cost, market figures and profit or
 * loss, with setters that store values without computing anything or notifying listeners. Each
 * constructor creates the PropertyChangeSupport used by the listener methods, so listeners hear of
 * changes only when a caller invokes firePropertyChange. Two methods derive display text:
 * getSymbolToDisplay marks R-type positions and appends the part of right before its first colon,
 * and getNvdrSymbol adds a suffix for NVDR holdings. A static list of the nested Status class
 * carries status and reason pairs shared across all positions.
 */
package com.meltatra.stockradars.StockRadarsApi.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

public class Portfolio {
   /**
    * Private and set in every constructor, so it is never null for instances built through them.
    */
   private PropertyChangeSupport changeSupport;

   public String symbol;
   public double avgPrice;

   public double marketPrice;
   public double cost;
   public double volume;
   public double marketValue;
   public  double gainLoss;
   public  double percentProfitLoss;
   public double onHand;
   public double sellable;
   public double totalMarketValue;
   public double different;
   public double percentTotalMktVal;
   public String xdDate;

   public String type;
   public double realCost;
   public double realProfitLoss;
   public String  right;
   public boolean isNVDR;
   public String nvdrSymbol;
   /**
    * Package-private with no accessor here; only code in this package can read or set it.
    */
   ArrayList<Portfolio> portfolioList;
   public String trustId;
   public double totalCost;

   /**
    * Filled only by the six-argument constructor or setUpl; the other constructors leave it at
    * 0.0.
    */
   double upl;

   public String getTrustId() {
      return trustId;
   }

   public void setTrustId(String trustId) {
      this.trustId = trustId;
   }


   public Portfolio() {
      this.changeSupport = new PropertyChangeSupport(this);
   }

   /**
    * Leaves marketPrice and upl at 0.0 and every String field, including type and right, null;
    * getSymbolToDisplay needs type and right set first or it throws NullPointerException.
    */
   public Portfolio(String symbol, double avgPrice, double volume, double cost) {
      this.changeSupport = new PropertyChangeSupport(this);
      this.symbol = symbol;
      this.avgPrice = avgPrice;
      this.volume = volume;
      this.cost = cost;

   }

   //Status
   public static ArrayList<Status> portStatus;


   public Portfolio(String symbol, double avgPrice, double volume, double cost, double upl, double marketPrice) {
      this.changeSupport = new PropertyChangeSupport(this);
      this.symbol = symbol;
      this.avgPrice = avgPrice;
      this.volume = volume;
      this.cost = cost;
      this.upl = upl;
      this.marketPrice = marketPrice;
   }

   //propertyChangeSupport method
   public void addPropertyChangeListener(PropertyChangeListener listener) {
      changeSupport.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener) {
      changeSupport.removePropertyChangeListener(listener);
   }

   public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      changeSupport.getPropertyChangeListeners();
      changeSupport.addPropertyChangeListener(propertyName, listener);
   }

   public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      changeSupport.removePropertyChangeListener(propertyName, listener);
   }

   public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
   }

   public String getSymbol() {
      return symbol;
   }

   public String getSymbolToDisplay() {
      // type is compared before the try block, so a null type throws NullPointerException to the
      // caller instead of falling back to symbol.
      if (type.equals("R")) {
         return symbol + " (R)";
      } else {
         // A right of two characters or fewer gets no suffix; a null right throws here, outside
         // the try.
         if (right.length() > 2) {
            try {
               // A null xdDate throws inside the try and is caught, returning the bare symbol; an
               // empty xdDate also leaves the suffix off.
               if (right.length() > 0 && xdDate.length() > 0) {
                  // Example: symbol ABC, right "1:4" and a non-empty xdDate give "ABC(1)"; a right
                  // of only colons, such as ":::", splits to an empty array, so the guard below
                  // returns plain ABC.
                  String[] rightSplit = right.split(":");
                  String symbolName = symbol;
                  if (rightSplit.length > 0) {
                     symbolName += "(" + rightSplit[0] + ")";
                  }
                  return symbolName;
               }
            } catch (Exception ex) {
               return symbol;
            }
         }
      }
      return symbol;
   }

   public void setSymbol(String symbol) {
      this.symbol = symbol;
   }

   public boolean isNVDR() {
      return isNVDR;
   }

   public void setIsNVDR(boolean isNVDR) {
      this.isNVDR = isNVDR;
   }

   public double getOnHand() {
      return onHand;
   }

   public void setOnHand(double onHand) {
      this.onHand = onHand;
   }

   public double getSellable() {
      return sellable;
   }

   public void setSellable(double sellable) {
      this.sellable = sellable;
   }

   public double getAvgPrice() {
      return avgPrice;
   }

   public void setAvgPrice(double avgPrice) {
      this.avgPrice = avgPrice;
   }

   public double getMarketPrice() {
      return marketPrice;
   }

   public void setMarketPrice(double marketPrice) {
      this.marketPrice = marketPrice;
   }

   public double getCost() {
      return cost;
   }

   public void setCost(double cost) {
      this.cost = cost;
   }

   public double getVolume() {
      return volume;
   }

   public void setVolume(double volume) {
      this.volume = volume;
   }

   public double getMarketValue() {
      return marketValue;
   }

   public void setMarketValue(double marketValue) {
      this.marketValue = marketValue;
   }

   public double getGainLoss() {
      return gainLoss;
   }

   public void setGainLoss(double gainLoss) {
      this.gainLoss = gainLoss;
   }

   public double getPercentProfitLoss() {
      return percentProfitLoss;
   }

   public void setPercentProfitLoss(double percentProfitLoss) {
      this.percentProfitLoss = percentProfitLoss;
   }

   public double getTotalCost() {
      return totalCost;
   }

   public void setTotalCost(double totalCost) {
      this.totalCost = totalCost;
   }

   public double getTotalMarketValue() {
      return totalMarketValue;
   }

   public void setTotalMarketValue(double totalMarketValue) {
      this.totalMarketValue = totalMarketValue;
   }

   public double getDifferent() {
      return different;
   }

   public void setDifferent(double different) {
      this.different = different;
   }

   public double getPercentTotalMktVal() {
      return percentTotalMktVal;
   }

   public void setPercentTotalMktVal(double percentTotalMktVal) {
      this.percentTotalMktVal = percentTotalMktVal;
   }

   public String getXdDate() {
      return xdDate;
   }

   public void setXdDate(String xdDate) {
      this.xdDate = xdDate;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public double getRealCost() {
      return realCost;
   }

   public void setRealCost(double realCost) {
      this.realCost = realCost;
   }

   public double getRealProfitLoss() {
      return realProfitLoss;
   }

   public void setRealProfitLoss(double realProfitLoss) {
      this.realProfitLoss = realProfitLoss;
   }

   public String getRight() {
      return right;
   }

   public void setRight(String right) {
      this.right = right;
   }

   public double getUpl() {
      return upl;
   }

   public void setUpl(double upl) {
      this.upl = upl;
   }

   public String getNvdrSymbol() {
      // Builds the name from symbol with the _NVDR suffix and does not read the nvdrSymbol field,
      // so that field and this getter can differ.
      if (isNVDR) {
         return symbol + "_NVDR";
      } else {
         return symbol;
      }
   }

   /**
    * Plain status and reason pair with package-private fields, held in the shared static
    * portStatus list.
    */
   public static class Status {
      String status;
      String reason;

      public String getStatus() {
         return status;
      }

      public void setStatus(String status) {
         this.status = status;
      }

      public String getReason() {
         return reason;
      }

      public void setReason(String reason) {
         this.reason = reason;
      }
   }
}
