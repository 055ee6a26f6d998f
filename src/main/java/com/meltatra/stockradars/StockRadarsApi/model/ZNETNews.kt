package com.meltatra.stockradars.StockRadarsApi.model

/**
 * One headline of the broker's news feed; detail holds the HTML of the story.
 */
class ZNETNews {
    var date: String? = ""
    var time: String? = ""
    var headLine: String? = ""
    var detail: String? = ""
}
