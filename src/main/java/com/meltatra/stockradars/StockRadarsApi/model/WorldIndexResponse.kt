/*
 * Gson wrapper pairing the "last_update" text with the "data" list of WorldIndex; both start
 * empty, never null.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorldIndexResponse {
    @Expose
    @SerializedName("last_update")
    var lastUpdate: String = ""

    @Expose
    @SerializedName("data")
    var data: List<WorldIndex> = ArrayList()
}
