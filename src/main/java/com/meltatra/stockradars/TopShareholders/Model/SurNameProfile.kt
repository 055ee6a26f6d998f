package com.meltatra.stockradars.TopShareholders.Model

/**
 * Profile of one surname group, read with Gson from the whole surname reply (keys are the property
 * names); its portfolio comes from the reply's "stock" array.
 */
class SurNameProfile {
    var surname: String = ""
    var rank: String = ""
    var count: String = ""
    var networth: String = ""
    var topsector: String = ""
    var update: String = ""
    var portfolio: Array<ChartData> = arrayOf()
}
