package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One StockRadars news card: its picture and the page it opens.
 */
class News {
    @Expose
    @SerializedName("image")
    var image: String? = ""
    @Expose
    @SerializedName("link")
    var link: String? = ""
}
