package com.meltatra.stockradars.TopShareholders.Model

/**
 * Average buy and sell cost, and volumes, of one symbol in a shareholder's activity; a side
 * without trades stays null.
 */
class ShareHolderCostModel {
    var symbol: String = ""
    var averageBuy: Double? = null
    var averageSell: Double? = null
    var averageVolumeBuy: Double? = null
    var averageVolumeSell: Double? = null
}
