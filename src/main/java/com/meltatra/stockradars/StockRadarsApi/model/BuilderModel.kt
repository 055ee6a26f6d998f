/*
 * Gson-mapped model whose two string fields, read from filter_name and notification, never come
 * back null through their getters.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.SerializedName

class BuilderModel {
    @SerializedName("filter_name")
    var filterName: String? = null
        get() {
            // A null or the literal text "null" in any case is read back as an empty string.
            if (field == null || field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
    @SerializedName("notification")
    var notification: String? = null
        get() {
            if (field == null || field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
}
