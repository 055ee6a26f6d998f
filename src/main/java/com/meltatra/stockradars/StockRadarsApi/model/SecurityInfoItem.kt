/*
 * Holds a security name and symbol, built either empty or with both values.
 */
package com.meltatra.stockradars.StockRadarsApi.model

class SecurityInfoItem {
        var securityName: String? = ""

        var symbol: String? = ""

        constructor()

        /**
         * Takes non-null values, though both fields accept null afterwards.
         */
        constructor(securityName: String, symbol: String) {
                this.securityName = securityName
                this.symbol = symbol
        }
}
