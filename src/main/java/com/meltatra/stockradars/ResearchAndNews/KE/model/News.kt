package com.meltatra.stockradars.ResearchAndNews.KE.model

/**
 * One broker news item: the list fills id, date, time, stock and headLine; the detail request
 * fills detail (HTML).
 */
class News {
    var id: String = ""
    var date: String = ""
    var time: String = ""
    var stock: String = ""
    var headLine: String = ""
    var detail: String = ""
}
