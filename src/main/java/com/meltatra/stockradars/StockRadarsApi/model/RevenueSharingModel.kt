package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the revenue-sharing feed. The screen shows the data only when display is "true".
 */
class RevenueSharingModel {
    @Expose
    @SerializedName("display")
    var display: String? = null

    @Expose
    @SerializedName("year")
    var year: Int = 0

    @Expose
    @SerializedName("data")
    var revenueSharings: List<RevenueSharing>? = null
}
