/*
 * Holds a name, a position and an id, each starting as an empty string.
 */
package com.meltatra.stockradars.QuoteV2.Model

class Management {
    var n_FULLNAME_TH: String
    var n_POSITION_TH: String
    var id: String

    init {
        id = ""
        n_FULLNAME_TH = id
        n_POSITION_TH = n_FULLNAME_TH
    }
}
