/*
 * Holds one warrant row. symbol and broker bind to JSON keys of the same name, while exercisePrice
 * and toLastTrade take Gson's default property-name mapping. All four start empty.
 */
package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.SerializedName

class Warrant {
    @SerializedName("symbol")
    var symbol: String
    @SerializedName("broker")
    var broker: String
    var exercisePrice: String
    var toLastTrade: String

    init {
        symbol = ""
        broker = ""
        exercisePrice = ""
        toLastTrade = ""
    }
}
