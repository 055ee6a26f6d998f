/*
 * Gson wrapper whose "data" array becomes TimeLine entries; an absent key leaves the empty list.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.meltatra.stockradars.QuoteV2.Model.TimeLine

class TimeLineResponse {
    @Expose
    @SerializedName("data")
    var data: List<TimeLine> = ArrayList()
}
