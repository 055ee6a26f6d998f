/*
 * Gson maps the JSON keys limit, datadate, list and symbol onto these fields; keys absent from a
 * reply keep the zero or empty defaults.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StockRankingResponse {

    @SerializedName("limit")
    @Expose
    var limit = 0.0

    @SerializedName("datadate")
    @Expose
    var dataDate: String = ""

    @SerializedName("list")
    @Expose
    var rankingList = ArrayList<RankingList>()

    @SerializedName("symbol")
    @Expose
    var symbol: String = ""
}
