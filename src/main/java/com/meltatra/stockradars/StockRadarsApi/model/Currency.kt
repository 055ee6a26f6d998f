package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One currency against the baht. The server's "change" is the percentage change. Values are kept
 * as the text sent.
 */
class Currency {
    @Expose
    @SerializedName("currency")
    var currency: String? = ""
    @Expose
    @SerializedName("exchange_rate")
    var exchangeRate: String? = ""
    @Expose
    @SerializedName("change")
    var percentExchangeRate: String? = ""
    @Expose
    @SerializedName("datadate")
    var dataDate: String? = ""
}
