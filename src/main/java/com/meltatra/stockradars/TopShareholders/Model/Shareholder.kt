package com.meltatra.stockradars.TopShareholders.Model

/**
 * One shareholder (or surname) of the top-shareholder rankings and search, read with Gson;
 * the JSON keys are the property names. Numbers (networth, change, rank, count) come as text.
 */
class Shareholder {
    var id: String = ""
    var title: String = ""
    var name: String = ""
    var surname: String = ""
    var image: String = ""
    var type: String = ""
    var rank: String = ""
    var count: String = ""
    var networth: String = ""
    var change: String = ""
    var following: Boolean = false
}
