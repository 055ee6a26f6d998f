package com.meltatra.stockradars.TopShareholders.Model

/**
 * Profile of one shareholder, filled by hand from the profile reply, with its sector, stock and
 * portfolio breakdowns.
 */
class ShareholderProfile {
    var id: String = ""
    var title: String = ""
    var rank: String = ""
    var name: String = ""
    var position: String = ""
    var networth: String = ""
    var info: String = ""
    var topsector: String = ""
    var update: String = ""
    var view_count: String = ""
    var follow_count: String = ""
    var following: Boolean = false
    var sector: Array<ChartData> = arrayOf()
    var stock: Array<ChartData> = arrayOf()
    var portfolio: Array<ChartData> = arrayOf()
}
