/*
 * Holds the symbol for the ticker history screen and starts the pull through the shared API. The
 * pull returns nothing here; the result reaches onTickerHistoryResponse later, through the view's
 * event handler.
 */
package com.meltatra.stockradars.Quote.QuoteTickerHistory

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem

class QuoteTickerHistoryActivityPresenter(val stockRadarsAPI: StockRadarsAPI)
    : BaseMvpPresenter<QuoteTickerHistoryActivityInterface.View>(), QuoteTickerHistoryActivityInterface.Presenter {

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): QuoteTickerHistoryActivityInterface.Presenter {
            return QuoteTickerHistoryActivityPresenter(stockRadarsAPI)
        }
    }

    private var symbol = ""

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun callTickerHistory() {
        // This uses the shared INSTANCE rather than the constructor's stockRadarsAPI, and it
        // passes 1000 as the number argument.
        StockRadarsAPI.INSTANCE.pullTickerOfStockWithNumber(symbol, 1000)
    }

    override fun onTickerHistoryResponse(tickers: List<LastExecuteItem>) {
        // The order is reversed before display, so the list [a, b, c] is shown as c, b, a.
        view.setTicker(tickers.reversed())
    }
}
