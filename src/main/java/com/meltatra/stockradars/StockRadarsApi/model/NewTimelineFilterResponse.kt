/*
 * Reads the JSON data array into a mutable FilterList list, which starts empty.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewTimelineFilterResponse {
    @Expose
    @SerializedName("data")
    var dataList = arrayListOf<FilterList>()
}
