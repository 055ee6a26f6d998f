/*
 * Gson wrapper whose "data" array fills a list of SectorDetail; the list starts empty, not null.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.meltatra.stockradars.Model.SectorDetail

class SectorDetailResponse {
    @Expose
    @SerializedName("data")
    var data: List<SectorDetail> = ArrayList()
}
