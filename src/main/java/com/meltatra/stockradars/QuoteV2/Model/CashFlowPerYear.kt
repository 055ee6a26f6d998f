/*
 * Holds one year's operating, investing, financing and net cash-flow figures as strings; the
 * chained init leaves each one empty.
 */
package com.meltatra.stockradars.QuoteV2.Model

class CashFlowPerYear {
    var year: String
    var operating: String
    var investing: String
    var financing: String
    var netting: String

    init {
        operating = ""
        year = operating
        financing = year
        netting = financing
        investing = netting
    }
}
