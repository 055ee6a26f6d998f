package com.meltatra.stockradars.TopShareholders.Model

import com.google.gson.annotations.SerializedName

/**
 * One trade or holding change reported for a shareholder. The activity and follow lists read it
 * with Gson (keys are the property names, check_cost for the cost flag); the profile list fills it
 * by hand. Volume and price are kept as text.
 */
class ActivityData {
    var id: String = ""
    var name: String = ""
    var type: String = ""
    var symbol: String = ""
    var activity: String = ""
    var volume: String = ""
    var price: String = ""
    var date: String = ""
    var source: String = ""
    @SerializedName("check_cost")
    var isCheck_cost: Boolean = false
}
