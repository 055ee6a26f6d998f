/*
 * Gson model for one year's income-statement figures, mapping I_YEAR, R_REVENUE, R_NET_INCOME and
 * R_PROFIT_MARGINS onto Kotlin names. Values stay strings, and init seeds each one with an empty
 * string so absent keys read as empty.
 */
package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.SerializedName

class InCome {

    @SerializedName("I_YEAR")
    var year: String

    @SerializedName("R_REVENUE")
    var revenue: String

    @SerializedName("R_NET_INCOME")
    var netIncome: String

    @SerializedName("R_PROFIT_MARGINS")
    var profitMargin: String

    init {
        profitMargin = ""
        netIncome = profitMargin
        revenue = netIncome
        year = revenue
    }

    /**
     * Lists all four fields, for logging parsed rows.
     */
    override fun toString(): String {
        return "InCome{" +
                "year='" + year + '\'' +
                ", revenue='" + revenue + '\'' +
                ", netIncome='" + netIncome + '\'' +
                ", profitMargin='" + profitMargin + '\'' +
                '}'
    }
}
