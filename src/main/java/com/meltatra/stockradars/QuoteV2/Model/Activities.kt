package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One shareholder activity on a stock (Gson, "data" list of the shareholder-activities feed):
 * who (id, fullName), what (type: buy, sell, transfer …), when (dataDate), the volume changed (as
 * text) and the price.
 */
class Activities {
    @Expose
    @SerializedName("id")
    var id: Int = 0
    @Expose
    @SerializedName("fullName")
    var fullName: String? = ""
    @Expose
    @SerializedName("symbol")
    var symbol: String? = ""
    @Expose
    @SerializedName("type")
    var type: String? = ""
    @Expose
    @SerializedName("source")
    var source: String? = ""
    @Expose
    @SerializedName("dataDate")
    var dataDate: String? = ""
    @Expose
    @SerializedName("change")
    var change: String? = ""
    @Expose
    @SerializedName("price")
    var price: Double? = null
}
