package com.meltatra.stockradars.StockRadarsApi.model

/**
 * One line of a broker account's trading summary.
 */
class TradingRecord {
    var symbol: String? = ""
    var side: String? = ""
    var volume: Double = 0.0
    var price: Double = 0.0
    var amount: Double = 0.0
}
