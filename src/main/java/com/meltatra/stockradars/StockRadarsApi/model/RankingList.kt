/*
 * Maps one ranking entry from snake_case JSON keys. Ranking is a Long and the two diff fields are
 * Doubles.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RankingList {
    @Expose
    @SerializedName("diff_marketcap")
    var diffMarketCap: Double = 0.00

    @Expose
    @SerializedName("diff_ranking")
    var diffRanking: Double = 0.00

    @Expose
    @SerializedName("ranking")
    var ranking: Long = 0

    @Expose
    @SerializedName("cclose")
    var cclose: String = ""

    @Expose
    @SerializedName("datadate")
    var dataDate: String = ""

    /**
     * Kept as a string, like cclose and dataDate, so callers must parse it before doing
     * arithmetic.
     */
    @Expose
    @SerializedName("marketcap")
    var marketCap: String = ""

    @Expose
    @SerializedName("symbol")
    var symbol: String = ""
}
