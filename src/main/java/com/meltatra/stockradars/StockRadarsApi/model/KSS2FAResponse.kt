/*
 * Maps a JSON reply holding statusCode, message and token strings. Each field stays empty when its
 * key is missing.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KSS2FAResponse {
    @Expose
    @SerializedName("statusCode")
    var statusCode: String = ""

    @Expose
    @SerializedName("message")
    var message: String = ""

    @Expose
    @SerializedName("token")
    var token: String = ""
}
