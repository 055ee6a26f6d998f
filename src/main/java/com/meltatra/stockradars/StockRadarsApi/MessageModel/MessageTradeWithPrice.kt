package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * Asks an open trade screen to fill in symbol and price. state "ATO"/"ATC" (containing "A")
 * selects that order type instead of a limit price.
 */
class MessageTradeWithPrice {
    internal var symbol: String? = null
    var price: Double = 0.0
    internal var state: String? = null

    /**
     * A null, empty, or any-case "null" symbol reads as "".
     */
    fun getSymbol(): String {
        return if (symbol.isNullOrEmpty() || symbol.equals("null", true)) ""
            else
                symbol as String
    }

    fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    /**
     * A null, empty, or any-case "null" state reads as "".
     */
    fun getState(): String {
        return if (state.isNullOrEmpty() || state.equals("null", true)) ""
            else
                state as String
    }

    fun setState(state: String) {
        this.state = state
    }
}
