package com.meltatra.stockradars.TopShareholders.Model

/**
 * A stock a shareholder entered or left (Gson list; keys are the property names).
 */
class InOutShareholder {
    var symbol: String = ""
    var method: String = ""
    var dataDate: String = ""
    var period: String = ""
}
