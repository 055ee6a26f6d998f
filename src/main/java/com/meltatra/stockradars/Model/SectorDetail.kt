package com.meltatra.stockradars.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One sector of the market-overview sector card (Gson, "data" list of /marketoverview/sector_overview).
 * The card refreshes percent_change and id from the live sector data.
 */
class SectorDetail {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("percent_change")
    var percent_change: Double = 0.0
}
