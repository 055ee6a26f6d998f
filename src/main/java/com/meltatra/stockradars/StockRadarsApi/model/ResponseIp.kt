/*
 * Reads the ip string from a JSON reply; it stays empty if the key is missing.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseIp {

   @Expose
   @SerializedName("ip")
   var ip: String = ""
}
