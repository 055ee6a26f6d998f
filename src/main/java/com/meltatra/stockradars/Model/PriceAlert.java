/*
 * Holds one price alert: whether it is on, the stock price when it was added, and upper and lower
 * bounds kept as strings, built either from a JSON response or from the price StockRadarsAPI
 * reports for a symbol.
 */
package com.meltatra.stockradars.Model;

import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceAlert {

    public boolean enable;
    public String priceWhenAddAlert;
    public String upper;
    public String lower;


    public PriceAlert() {
    }

    public PriceAlert(String respons) {
        try {
            // Wrapping the object in brackets lets it parse as a one-element array; if several
            // objects are present the last one wins, and on a JSON error the fields keep whatever
            // they held when it was thrown.
            respons = "[" + respons + "]";
            JSONArray jsonArray = new JSONArray(respons);
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < jsonArray.length(); ++i) {

                jsonObject = jsonArray.getJSONObject(i);
                enable = convertAlert(jsonObject.getString("enable"));
                priceWhenAddAlert = jsonObject.getString("price_when_add_alert");
                upper = jsonObject.getString("upper");
                lower = jsonObject.getString("lower");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an enabled alert at the symbol's current price and clears both bounds, so setLower
     * and setUpper can then derive defaults from that price.
     */
    public void setDefualt(String symbol) {

        ITStockDetail st = StockRadarsAPI.INSTANCE.getStockBySymbol(symbol);
        enable = true;
        priceWhenAddAlert = String.valueOf(st.getPrice());
        lower = null;
        upper = null;
    }

    public void setDisablePriceAlert(String symbol) {

        ITStockDetail st = StockRadarsAPI.INSTANCE.getStockBySymbol(symbol);
        enable = false;
        priceWhenAddAlert = String.valueOf(st.getPrice());
        lower = null;
        upper = null;
    }


    public void setLower(String lower) {
        if (lower.length() != 0){
            this.lower =  validPriceAlert(lower);
        }else {
            // An empty entry falls back to 30 percent below the stored price, so 100 gives 100 -
            // 30 = 70.0; priceWhenAddAlert must hold a number here.
            Double defualtLower = Double.valueOf(priceWhenAddAlert) - (Double.valueOf(priceWhenAddAlert) * 30 / 100);
            this.lower = String.valueOf(defualtLower);
        }
    }

    public void setUpper(String upper) {
        if (upper.length() != 0){
            this.upper =  validPriceAlert(upper).toString();
        }else {
              // Mirrors the lower default on the other side, so 100 gives 100 + 30 = 130.0.
              Double defualtupper = Double.valueOf(priceWhenAddAlert) + (Double.valueOf(priceWhenAddAlert) * 30 / 100);
              this.upper = String.valueOf(defualtupper);
        }
    }

    private String validPriceAlert(String currentPrice){
        double price = Util.validPrice(Double.valueOf(currentPrice));
        String rtn = "";
        // Prices above 200 are passed to Util.round with 0 places and the rest with 2; for example
        // 250.4 takes the first branch and 150.456 the second.
        if (price > 200){
            rtn = String.valueOf(Util.round(Double.valueOf(price),0));
        }else {
            rtn = String.valueOf(Util.round(Double.valueOf(price),2));
        }
        return rtn;
    }


    /**
     * Only the exact text "on" gives true; "off" and any other value give false.
     */
    private boolean convertAlert(String respose) {
        if (respose.equals("on")) {
            return true;
        } else if (respose.equals("off")) {
        }

        return false;
    }
}
