/*
 * Wraps a single fund code, which starts as an empty string.
 */
package com.meltatra.stockradars.QuoteV2.Model

class MutualFund {
    var fundcode: String

    init {
        fundcode = ""
    }
}
