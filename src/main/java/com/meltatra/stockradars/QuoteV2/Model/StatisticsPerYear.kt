/*
 * Gson model for one year's share statistics: listed shares, par value, market cap and price
 * change, all kept as strings. The chained init leaves each one empty until parsed.
 */
package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.SerializedName

class StatisticsPerYear {

    @SerializedName("I_YEAR")
    var year: String

    @SerializedName("R_LISTED_SHARE")
    var listedShare: String

    @SerializedName("R_PAR")
    var parValue: String

    @SerializedName("R_MARKET_CAP")
    var marketCap: String

    @SerializedName("P_PRICE_CHANGE")
    var priceChange: String

    init {
        priceChange = ""
        marketCap = priceChange
        parValue = marketCap
        listedShare = parValue
        year = listedShare
    }
}
