/*
 * Gson model holding the data array as a list of Currency entries, empty by default.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExchangeRateResponse {
    @Expose
    @SerializedName("data")
    var data = ArrayList<Currency>()
}
