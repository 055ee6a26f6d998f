package com.meltatra.stockradars.StockRadarsApi.model

/**
 * One commodity price of the world view: last is kept as the text sent, change as a number.
 */
class Commodities {
    var name: String? = ""
    var symbol: String? = ""
    var last: String? = ""
    var change: Double = 0.0
    var updateDate: String? = ""
}
