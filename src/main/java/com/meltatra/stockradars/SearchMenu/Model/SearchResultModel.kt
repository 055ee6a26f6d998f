/*
 * Gson target for one search hit: each underscore-prefixed key maps to a field, and absent keys
 * keep the defaults set here.
 */
package com.meltatra.stockradars.SearchMenu.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchResultModel {

    @SerializedName("_score")
    @Expose
    var score: Double = 0.toDouble()
    @SerializedName("_id")
    @Expose
    var id: String = ""
    @SerializedName("_source")
    @Expose
    var source: Source = Source()
    @SerializedName("_index")
    @Expose
    var index: String = ""
    @SerializedName("_type")
    @Expose
    var type: String = ""

}
