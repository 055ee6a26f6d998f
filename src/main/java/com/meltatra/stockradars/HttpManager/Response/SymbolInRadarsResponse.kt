package com.meltatra.stockradars.HttpManager.Response

import com.google.gson.annotations.SerializedName

/**
 * Reply of /radars/symbol_in_radars_between/{id}: the symbols a radar found (data) and the
 * radar's reactions. likeType is "like", "dislike" or "none".
 */
class SymbolInRadarsResponse {
    var data: List<String> = ArrayList()

    var like: Int = 0

    var dislike: Int = 0

    var follow: Boolean = false

    @SerializedName("view_count")
    var viewCount: Int = 0

    /** "yyyy-MM-dd HH:mm:ss". */
    @SerializedName("last_update")
    var lastUpdate: String = ""

    @SerializedName("like_type")
    var likeType: String = "none"
}
