/*
 * Defines the contract between the ticker fragment and its presenter. View holds the display,
 * navigation and data-request calls the presenter makes. Presenter holds the setup, lifecycle,
 * update and click calls made on it.
 */
package com.meltatra.stockradars.Quote.QuoteLastExecute

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem

class QuoteTickerFragmentInterface {
    interface View: BaseMvpInterface.View {
        fun openTickerHistory(symbol: String)
        fun setTickerData(tickers: ArrayList<LastExecuteItem>)
        fun refreshAdapter()
        fun pullStock(symbol: String)
        fun showNoData()
        fun hideNoData()
    }

    interface Presenter: BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun setParam(param: String)
        fun onStockUpdate()
        fun registerStock()
        fun unregisterStock()
        fun onResume()
        fun onClickedItem()
    }
}
