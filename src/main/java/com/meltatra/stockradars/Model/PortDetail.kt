/*
 * Pairs a symbol with a market value; reading symbol turns the text "null", in any letter case,
 * into an empty string.
 */
package com.meltatra.stockradars.Model

class PortDetail {

    constructor()

    var symbol: String = ""
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }

    var marketvalue: Double = 0.0

    constructor(symbol: String, marketvalue: Double) {
        this.symbol = symbol
        this.marketvalue = marketvalue
    }
}
