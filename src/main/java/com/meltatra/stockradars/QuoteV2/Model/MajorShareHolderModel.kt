package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Major shareholders of a company, one list per book closing, newest first (Gson).
 */
class MajorShareHolderModel {
    @Expose
    @SerializedName("data")
    var data: List<List<MajorShareHolder>> = ArrayList()
}
