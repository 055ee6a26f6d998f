/*
 * A plain mutable holder in which every field is private and reached through one getter and one
 * setter that store or return the value unchanged, with no checks and nothing derived. A new
 * instance has null text, zero numbers and false flags until the reader of the reply sets them, so
 * callers must not assume any field is filled.
 */
package com.meltatra.stockradars.StockRadarsApi.model;

/**
 * One algo (conditional) order of a broker account, as the broker users read it from the order
 * status reply and send it back to place or cancel an algo order. Sibling of OrderInfo.
 */
public class AlgoOrderInfo {
   private String orderNo;
   private String symbol;
   private String side;
   /**
    * The accessors for this flag are isNVDR() and setIsNVDR(), and likewise isCancelable() and
    * setIsCancelable(), so code that finds the setter by name must use the setIs prefix.
    */
   private boolean isNVDR;
   private int volume;
   /**
    * The price is held twice, as a number here and as text in priceString; the setters do not keep
    * the two in step, so whoever fills one must fill the other.
    */
   private double price;
   private String priceString;
   /**
    * matchPrice and matchedVolume are kept apart from the order's own price and volume and read 0
    * until set, which a caller cannot tell from a real zero.
    */
   private double matchPrice;
   /**
    * Kept as free text; nothing here maps it to a fixed set of values, so any comparison is up to
    * the caller.
    */
   private String status;
   private String rejectMessage;
   private int matchedVolume;
   private String entryTime;
   private String updateTime;
   private String conditionNo;
   private String condition;
   /**
    * Defaults to false, so an order built without setting it reads as not cancelable.
    */
   private boolean isCancelable;
   private String algoType;
   /**
    * The only int among the algo fields; the other algo values are text kept as given.
    */
   private int algoConditionType;
   private String algoTarget;
   private String algoValidity;
   private String algoConditionString;

   /**
    * Leaves every field at its default. Java adds a no-argument constructor only while no other
    * constructor exists, so declaring it keeps no-argument creation working if another constructor
    * is added.
    */
   public AlgoOrderInfo() {

   }

   public String getOrderNo() {
      return orderNo;
   }

   public void setOrderNo(String orderNo) {
      this.orderNo = orderNo;
   }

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

   public boolean isNVDR() {
      return isNVDR;
   }

   public void setIsNVDR(boolean isNVDR) {
      this.isNVDR = isNVDR;
   }

   public int getVolume() {
      return volume;
   }

   public void setVolume(int volume) {
      this.volume = volume;
   }

   public double getPrice() {
      return price;
   }

   public void setPrice(double price) {
      this.price = price;
   }

   public String getPriceString() {
      return priceString;
   }

   public void setPriceString(String priceString) {
      this.priceString = priceString;
   }

   public double getMatchPrice() {
      return matchPrice;
   }

   public void setMatchPrice(double matchPrice) {
      this.matchPrice = matchPrice;
   }

   public String getStatus() {
      return status;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public String getRejectMessage() {
      return rejectMessage;
   }

   public void setRejectMessage(String rejectMessage) {
      this.rejectMessage = rejectMessage;
   }

   public int getMatchedVolume() {
      return matchedVolume;
   }

   public void setMatchedVolume(int matchedVolume) {
      this.matchedVolume = matchedVolume;
   }

   public String getEntryTime() {
      return entryTime;
   }

   public void setEntryTime(String entryTime) {
      this.entryTime = entryTime;
   }

   public String getUpdateTime() {
      return updateTime;
   }

   public void setUpdateTime(String updateTime) {
      this.updateTime = updateTime;
   }

   public String getConditionNo() {
      return conditionNo;
   }

   public void setConditionNo(String conditionNo) {
      this.conditionNo = conditionNo;
   }

   public String getCondition() {
      return condition;
   }

   public void setCondition(String condition) {
      this.condition = condition;
   }

   public boolean isCancelable() {
      return isCancelable;
   }

   public void setIsCancelable(boolean isCancelable) {
      this.isCancelable = isCancelable;
   }

   public String getAlgoType() {
      return algoType;
   }

   public void setAlgoType(String algoType) {
      this.algoType = algoType;
   }

   public int getAlgoConditionType() {
      return algoConditionType;
   }

   public void setAlgoConditionType(int algoConditionType) {
      this.algoConditionType = algoConditionType;
   }

   public String getAlgoTarget() {
      return algoTarget;
   }

   public void setAlgoTarget(String algoTarget) {
      this.algoTarget = algoTarget;
   }

   public String getAlgoValidity() {
      return algoValidity;
   }

   public void setAlgoValidity(String algoValidity) {
      this.algoValidity = algoValidity;
   }

   public String getAlgoConditionString() {
      return algoConditionString;
   }

   public void setAlgoConditionString(String algoConditionString) {
      this.algoConditionString = algoConditionString;
   }
}
