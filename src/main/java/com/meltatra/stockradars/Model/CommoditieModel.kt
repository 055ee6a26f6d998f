/*
 * Holds one commodity quote as read by Gson: each field is filled from the JSON key named in its
 * SerializedName, and every value, numbers included, stays as text. Keys missing from the JSON
 * leave a field at its empty default.
 */
package com.meltatra.stockradars.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommoditieModel {
    @SerializedName("Price")
    @Expose
    var price: String = ""
    @SerializedName("PercentChange")
    @Expose
    var percentChange: String = ""
    @SerializedName("Change")
    @Expose
    var change: String = ""
    @SerializedName("Date")
    @Expose
    var date: String = ""
    @SerializedName("Name")
    @Expose
    var name: String = ""
    @SerializedName("Type")
    @Expose
    var type: String = ""
    @SerializedName("Buy")
    @Expose
    var buy: String = ""
    @SerializedName("Sell")
    @Expose
    var sell: String = ""
    @SerializedName("Prefix")
    @Expose
    var prefix: String = ""
    @SerializedName("Suffix")
    @Expose
    var suffix: String = ""
    @SerializedName("Image")
    @Expose
    var image: String = ""
}
