/*
 * Keeps the symbol and param for one ticker screen and looks up the stock's detail from
 * StockRadarsAPI on resume. It then turns that stock's tick array into the list the view shows.
 * onResume clears the stock's ticks, refreshes the view and asks it to pull fresh data.
 * onStockUpdate filters out zero-volume ticks and switches between the list and the no-data view.
 * canUpdate is raised by a "true" param or registerStock and lowered by unregisterStock.
 */
package com.meltatra.stockradars.Quote.QuoteLastExecute

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem

class QuoteTickerFragmentPresenter: BaseMvpPresenter<QuoteTickerFragmentInterface.View>(), QuoteTickerFragmentInterface.Presenter {

    companion object {
        fun create(): QuoteTickerFragmentInterface.Presenter {
            return QuoteTickerFragmentPresenter()
        }
    }

    private var symbol: String = ""
    private var param: String = ""
    var canUpdate: Boolean = false
    /**
     * A blank detail until onResume finds a stock for a non-empty symbol.
     */
    private var stock: ITStockDetail = ITStockDetail()

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun setParam(param: String) {
        this.param = param
        // Only the exact string "true" raises canUpdate; any other value leaves it unchanged.
        if (param != "") {
            if (param == "true") {
                canUpdate = true
            }
        }
    }

    override fun onClickedItem() {
        getView()!!.openTickerHistory(symbol!!)
    }

    override fun onStockUpdate() {
        val data = cleanTicker(stock!!.tickerArray)
        getView().setTickerData(data)
        // The no-data check uses the filtered list. Ticks that all have zero volume give an
        // empty list with the no-data view.
        if (data.size != 0) {
            getView().hideNoData()
        } else {
            getView().showNoData()
        }
    }

    // Drops ticks with zero volume.
    private fun cleanTicker(tickers: ArrayList<LastExecuteItem>): ArrayList<LastExecuteItem> {
        val data = arrayListOf<LastExecuteItem>()
        // Order is kept: ticks with vol 0.0, 150.0 and 0.0 give a one-item list holding the 150.0
        // tick.
        for (i in 0 until tickers.size) {
            if (tickers[i].vol != 0.0) {
                data.add(tickers[i])
            }
        }
        return data
    }

    override fun registerStock() {
        canUpdate = true
        getView()!!.pullStock(symbol!!)
    }

    override fun unregisterStock() {
        canUpdate = false
    }

    override fun onResume() {
        // With a non-empty symbol, both branches load the same stock, so param does not change
        // which stock is used. With an empty symbol, the previous stock is kept.
        if (symbol != "" && param != "" && param != "trade") {
            stock = StockRadarsAPI.INSTANCE.getStockBySymbol(symbol!!)
        } else {
            if (symbol != "") {
                stock = StockRadarsAPI.INSTANCE.getStockBySymbol(symbol!!)
            }
        }

        // Skips the default blank detail, whose symbol is empty.
        if (stock.symbol != "") {
            stock.resetTickerArray()
            getView()!!.refreshAdapter()
        }

        if (symbol != "") {
            // On broker builds, registerStock also raises canUpdate and calls pullStock before the
            // pull below.
            if (Util.isBroker()) {
                registerStock()
            }
            getView()!!.pullStock(symbol!!)
        }
    }
}
