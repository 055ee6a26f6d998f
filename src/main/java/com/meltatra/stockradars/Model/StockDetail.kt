package com.meltatra.stockradars.Model

/**
 * A stock of the search suggestions: symbol, alias and its percent change as text.
 */
class StockDetail {
    var symbol: String = ""
    var alias: String = ""
    var percentChange: String = ""

    constructor()

    constructor(symbol: String, alias: String, percentChange: String) {
        this.symbol = symbol
        this.alias = alias
        this.percentChange = percentChange
    }
}
