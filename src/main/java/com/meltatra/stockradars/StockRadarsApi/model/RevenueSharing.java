package com.meltatra.stockradars.StockRadarsApi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One product (or operator) share of a company's revenue, in percent. Kotlin callers read the
 * share both as the field P_revenue and through getP_revenue() (p_revenue), so the field is public.
 */
public class RevenueSharing {
   @Expose
   @SerializedName("N_product")
   private String n_product;

   @Expose
   @SerializedName("N_operator")
   private String n_operator;

   @Expose
   @SerializedName("P_revenue")
   public double P_revenue;

   public String getN_product() {
      return n_product;
   }

   public void setN_product(String n_product) {
      this.n_product = n_product;
   }

   public String getN_operator() {
      return n_operator;
   }

   public void setN_operator(String n_operator) {
      this.n_operator = n_operator;
   }

   public double getP_revenue() {
      return P_revenue;
   }

   public void setP_revenue(double p_revenue) {
      P_revenue = p_revenue;
   }
}
