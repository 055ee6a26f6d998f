/*
 * Holds one row of time, side, price, volume and change.
 */
package com.meltatra.stockradars.StockRadarsApi.model

data class LastExecuteItem(
    var time: String?,
    var side: String?,
    var price: Double,
    var vol: Double,
    var change: Double
)
