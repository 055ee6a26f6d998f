/*
 * Gson model for one year's balance-sheet totals; SerializedName maps the upper-case JSON keys
 * onto year, equity and liabilities. Each field starts empty, so a key absent from the JSON reads
 * as an empty string.
 */
package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.SerializedName

class FinancialPosition {

    @SerializedName("I_YEAR")
    var year: String

    @SerializedName("R_SHAREHOLDERS_EQUITY")
    var equity: String

    @SerializedName("R_TOTAL_LIABILITIES")
    var liabilities: String

    init {
        liabilities = ""
        equity = liabilities
        year = equity
    }

    /**
     * Prints all three fields, which helps when logging parsed rows.
     */
    override fun toString(): String {
        return "FinancialPosition{" +
                "year='" + year + '\'' +
                ", equity='" + equity + '\'' +
                ", liabilities='" + liabilities + '\'' +
                '}'
    }
}
