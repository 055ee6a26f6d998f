package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One world index. Filled by the world-index parser and, with Gson, from the "data" list of the
 * market-overview indices card. indexValue is kept as the text sent.
 */
class WorldIndex {
    @Expose
    @SerializedName("index_name")
    var indexName: String? = ""
    @Expose
    @SerializedName("index_value")
    var indexValue: String? = "0"
    @Expose
    @SerializedName("change")
    var change: Double = 0.0
    @Expose
    @SerializedName("percent_change")
    var percentChange: Double = 0.0
    @Expose
    @SerializedName("update_date")
    var updateDate: String? = ""
    @Expose
    @SerializedName("update_time")
    var updateDateTime: String? = ""
}
