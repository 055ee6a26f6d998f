/*
 * Gson model for one year's return figures: price change, dividend yield and dividend amount,
 * keyed by upper-case JSON names. Each field starts as an empty string.
 */
package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.SerializedName

class RateOfReturn {

    @SerializedName("I_YEAR")
    var year: String

    @SerializedName("P_PRICE_CHANGE")
    var priceChange: String

    @SerializedName("DIVIDEND_YIELD")
    var dividendYield: String

    @SerializedName("R_DIVIDEND")
    var dividendValue: String

    init {
        dividendYield = ""
        priceChange = dividendYield
        year = priceChange
        dividendValue = ""
    }

    /**
     * The output covers year, priceChange and dividendYield; dividendValue is not included.
     */
    override fun toString(): String {
        return "RateOfReturn{" +
                "year='" + year + '\'' +
                ", priceChange='" + priceChange + '\'' +
                ", dividendYield='" + dividendYield + '\'' +
                '}'
    }
}
