package com.meltatra.stockradars.StockRadarsApi.model

/**
 * One entry of the broker's economic calendar: the day, its topic and the detail text.
 */
class XCalendar {
    var date: String? = ""
    var topic: String? = ""
    var detail: String? = ""
}
