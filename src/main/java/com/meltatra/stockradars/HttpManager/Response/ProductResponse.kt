/*
 * Gson fills each property from the JSON key named in its SerializedName. A missing key leaves
 * serviceId at 0 and the strings null, since all properties have defaults. Price and duration are
 * held as strings, so any arithmetic on them needs parsing first.
 */
package com.meltatra.stockradars.HttpManager.Response

import com.google.gson.annotations.SerializedName

/**
 * One radar store item; StockRadarsRequestModel copies it into a Radar.
 */
class ProductResponse {
    @SerializedName("service_id")
    var serviceId: Int = 0

    @SerializedName("service_name")
    var serviceName: String? = null

    @SerializedName("service_type")
    var serviceType: String? = null

    @SerializedName("service_identifier")
    var serviceIdentifier: String? = null

    @SerializedName("service_duration")
    var serviceDuration: String? = null

    @SerializedName("service_price")
    var servicePrice: String? = null

    @SerializedName("service_description")
    var serviceDescription: String? = null
}
