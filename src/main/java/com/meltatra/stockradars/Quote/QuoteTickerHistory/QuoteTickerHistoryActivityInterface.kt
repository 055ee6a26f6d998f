/*
 * Defines the contract between the ticker history screen and its presenter: the presenter gets the
 * symbol, sends the request and passes the result to the view through setTicker.
 */
package com.meltatra.stockradars.Quote.QuoteTickerHistory

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem

class QuoteTickerHistoryActivityInterface {
    interface View : BaseMvpInterface.View {
        fun setTicker(tickers: List<LastExecuteItem>)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun callTickerHistory()
        /**
         * Called by the view with the list taken from the event.
         */
        fun onTickerHistoryResponse(tickers: List<LastExecuteItem>)
    }

}
