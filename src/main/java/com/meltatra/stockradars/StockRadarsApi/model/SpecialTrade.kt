package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One day of a special-trade feed (NVDR, big lot or short sale); each feed fills only its own
 * fields. Numbers are kept as the text sent (they may carry thousands separators).
 */
class SpecialTrade {
    @Expose
    @SerializedName("datadate")
    var dataDate: String? = null

    @Expose
    @SerializedName("value_buy")
    var valueBuy: String? = null

    @Expose
    @SerializedName("value_sell")
    var valueSell: String? = null

    @Expose
    @SerializedName("shortsale_val")
    var shortSaleVal: String? = null

    @Expose
    @SerializedName("average_price")
    var averagePrice: String? = null

    @Expose
    @SerializedName("volume")
    var volume: String? = null

    @Expose
    @SerializedName("value")
    var value: String? = null

    @Expose
    @SerializedName("transaction")
    var transaction: String? = null
}
