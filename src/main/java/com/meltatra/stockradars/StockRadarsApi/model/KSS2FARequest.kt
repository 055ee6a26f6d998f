/*
 * Carries one string that Gson writes under the JSON key param.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KSS2FARequest {
    @Expose
    @SerializedName("param")
     var param: String = ""
}
