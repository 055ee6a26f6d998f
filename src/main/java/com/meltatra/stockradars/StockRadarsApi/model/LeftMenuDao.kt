/*
 * Pairs a name with an integer id; both have defaults.
 */
package com.meltatra.stockradars.StockRadarsApi.model

data class LeftMenuDao(
    var name: String?="",
    var id : Int =0
)
