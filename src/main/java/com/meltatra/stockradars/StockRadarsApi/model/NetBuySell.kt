package com.meltatra.stockradars.StockRadarsApi.model

/**
 * Buy, sell (as the text sent) and net (a number) of each investor group for one day.
 */
class NetBuySell {
    var date: String? = ""

    var retailBuy: String? = ""
    var retailSell: String? = ""
    var retailNet: Double = 0.0

    var foreignBuy: String? = ""
    var foreignSell: String? = ""
    var foreignNet: Double = 0.0

    var instituteBuy: String? = ""
    var instituteSell: String? = ""
    var instituteNet: Double = 0.0

    var propBuy: String? = ""
    var propSell: String? = ""
    var propNet: Double = 0.0
}
