package com.meltatra.stockradars.Model

/**
 * One row of the top gainer / top loser card: a gainer and a loser side by side with their percent
 * changes. An empty symbol (and 0.0) fills the side that has no stock. Being a data class, rows
 * compare by content, which the card's diff relies on.
 */
data class StockGainerLoser(
    var stock_Gainer: String,
    var stock_Loser: String,
    var stock_GainerPercent: Double,
    var stock_LoserPercent: Double
)
