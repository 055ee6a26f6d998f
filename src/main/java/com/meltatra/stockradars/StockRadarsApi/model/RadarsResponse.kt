/*
 * Wraps a radar reply for Gson: the "data" array becomes a list of Category.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RadarsResponse {
    @Expose
    @SerializedName("data")
    var data: List<Category> = ArrayList()
}
