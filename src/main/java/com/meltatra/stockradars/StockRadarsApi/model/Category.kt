/*
 * Gson-mapped radar category with an id, a view count and three text fields whose getters turn
 * null or "null" into an empty string.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.SerializedName

class Category {
    /**
     * Stays 0 if the response omits I_radars.
     */
    @SerializedName("I_radars")
    var radar_id: Int = 0
    @SerializedName("N_name")
    var name: String? = ""
        get() {
            if (field == null || field.equals("null", ignoreCase = true)) return ""
            return field
        }
    @SerializedName("N_promo_word")
    var promo: String? = ""
        get() {
            if (field == null || field.equals("null", ignoreCase = true)) return ""
            return field
        }
    @SerializedName("N_desc")
    var desc: String? = ""
        get() {
            if (field == null || field.equals("null", ignoreCase = true)) return ""
            return field
        }

    @SerializedName("radars_view")
    var radarsView: Int = 0
}
