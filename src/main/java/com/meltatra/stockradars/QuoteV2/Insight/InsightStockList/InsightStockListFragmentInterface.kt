/*
 * Declares the contract between the stock-list fragment and its presenter: the view issues
 * requests, shows lists and opens quotes, while the presenter holds the symbol and the list and
 * reacts to responses and taps.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStockList

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.StockRadarsApi.model.SecurityInfoItem

class InsightStockListFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun setStockData(dataSet:List<SecurityInfoItem>)
        fun callStockListByMarket(symbol:String)
        fun callStockListBySector(symbol:String)
        fun openQuote(symbol: String)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbolName(symbol:String)
        fun onResponseCallBack(dataSet:List<SecurityInfoItem>)
        fun onClickItem(position:Int)
        fun callStockList()
    }
}
