/*
 * Holds one order's details; the balance and cancelled getters derive their values from status and
 * the volumes rather than returning the stored int fields.
 */
package com.meltatra.stockradars.StockRadarsApi.model;

public class OrderInfo {
   public String orderNumber;
   public String status;
   public double volume;
   public double priceNumber;

   public String priceString;
   public String side;
   public String sendDate;
   public String updateTime;
   public String updateDateTime;
   public int balance;
   public int cancelled;
   public String symbol;
   public String matchPrice;
   public double matchedVolume;
   public boolean isNVDR;
   public String matchDetail;
   public boolean isCancelable;
   public String rejectedDescription;

   public OrderInfo() {

   }

   public int getBalance() {
      // For status X or C the unfilled part (volume minus matchedVolume, truncated to int) counts
      // as cancelled, otherwise it counts as balance: volume 1000 with 300 matched gives 700. A
      // null status throws NullPointerException.
      if (status.equals("X") || status.equals("C")) {
         return 0;
      } else {
         return (int) (volume - matchedVolume);
      }
   }

   public int getCancelled() {
      if (status.equals("X")) {
         return (int) (volume - matchedVolume);
      } else if (status.equals("C")) {
         return (int) (volume - matchedVolume);
      } else {
         return 0;
      }
   }
}
