/*
 * Wraps the data array of Category entries, starting as an empty list.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.SerializedName

class CategoryModel {
    @SerializedName("data")
    var data: List<Category> = ArrayList()
}
