package com.meltatra.stockradars.TopShareholders.Model

/**
 * A shareholder that entered or left a stock (Gson list; keys are the property names).
 */
class InOutShareholderByStock {
    var id: Int = 0
    var fullName: String = ""
    var method: String = ""
    var dataDate: String = ""
    var period: String = ""
}
