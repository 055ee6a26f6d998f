package com.meltatra.stockradars.TopShareholders.Model

/**
 * One slice of a shareholder's sector, stock or portfolio breakdown (Gson; keys are the property
 * names). share and value are numbers sent as text.
 */
class ChartData {
    var name: String = ""
    var share: String = ""
    var value: String = ""
    var source: String = ""
    var update: String = ""
}
