/*
 * Wraps a symbol. getSymbol turns null, empty or any-case "null" text into "", while setSymbol
 * stores its argument as given.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageLastTicker {
    internal var symbol: String? = null

    fun getSymbol(): String {
        return if (symbol.isNullOrEmpty() || symbol.equals("null", true)) ""
                else
                    symbol as String
    }

    fun setSymbol(symbol: String) {
        this.symbol = symbol
    }
}
