package com.meltatra.stockradars.HttpManager.Response

/**
 * Reply type of ApiServices.pullPortfolio (the StockRadars portfolio, urlPortfolio()+"list"):
 * status "yes" with one item per held symbol, or "no" with reason.
 */
class PortfoliosResponse {
    var status: String? = null
    var reason: String? = null
    var data: List<Item> = ArrayList()

    class Item {
        var symbol: String = ""
        var volume: Double = 0.0
        var avg_price: Double = 0.0
        var cost: Double = 0.0
        var market_price: Double = 0.0
        var realize: Double = 0.0
    }
}
