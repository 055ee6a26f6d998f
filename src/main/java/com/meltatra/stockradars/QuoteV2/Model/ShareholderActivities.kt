package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the shareholder-activities feed of a stock (Gson).
 */
class ShareholderActivities {
    @Expose
    @SerializedName("data")
    var data: List<Activities> = ArrayList()
}
