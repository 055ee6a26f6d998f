/*
 * Gson model for one filter entry; JSON keys map to differently named properties, such as filter
 * to filterID and title to filterName.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FilterList constructor(
    @Expose
    @SerializedName("I_order")
    var iOrder: Int, @Expose
    @SerializedName("description")
    var description: String, @Expose
    @SerializedName("filter")
    var filterID: String, @Expose
    @SerializedName("title")
    var filterName: String, @Expose
    @SerializedName("type")
    var filterType: String
)
