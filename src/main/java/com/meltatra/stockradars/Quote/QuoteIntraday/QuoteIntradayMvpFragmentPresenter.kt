/*
 * Holds a symbol and the ITStockDetail loaded for it from StockRadarsAPI, and pushes that stock's
 * fields to the view. initialStock loads the stock and onStockUpdate redraws from it; later
 * redraws reuse the same object.
 */
package com.meltatra.stockradars.Quote.QuoteIntraday

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail

class QuoteIntradayMvpFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<QuoteIntradayMvpFragmentInterface.View>(), QuoteIntradayMvpFragmentInterface.Presenter {
    /**
     * An empty string means no symbol has been set, and initialStock then skips loading.
     */
    private var symbol: String = ""
    /**
     * This is assigned only by initialStock with a non-empty symbol.
     */
    lateinit var stock: ITStockDetail

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): QuoteIntradayMvpFragmentInterface.Presenter {
            return QuoteIntradayMvpFragmentPresenter(stockRadarsAPI)
        }
    }

    override fun getStock(): String {
        return symbol
    }

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun initialStock() {
        // Each call replaces the held stock with the API's current result for the symbol.
        if (symbol != "") stock = stockRadarsAPI.getStockBySymbol(symbol)
    }

    override fun onStockUpdate(blink: Boolean) {
        // Before any stock is loaded, no view setter is called.
        if (!::stock.isInitialized) return
        // The prior price is read once and passed to every price setter as the shared reference.
        val prior = stock.prior
        view.setHigh(stock.high, prior)
        view.setLow(stock.low, prior)
        view.setFloor(stock.floor, prior)
        view.setCeiling(stock.ceiling, prior)
        view.setPrior(prior)
        view.setAvg(stock.avg, prior)
        view.setOpen(stock.open, prior)
        view.setOpen2(stock.open2, prior)
        view.setProjectPrice(stock.projectedOpen, prior)
        view.setProjectVolume(stock.prjVol)
        view.setVolume(stock.totalVolume)
        view.setValue(stock.totalValue)
        var frequency: String
        // Total ticks followed by buy/sell ticks, when both are known
        if (stock.buyTicker != null && stock.sellTicker != null) {
            // Each count is converted to Double for formatVolumeNotMillion. If either ticker count
            // is null, the field shows "N/A" instead.
            frequency = UtilFormater.formatVolumeNotMillion(stock.sumTickerCount()!!.toDouble()) + " (" + UtilFormater.formatVolumeNotMillion(stock.buyTicker!!.toDouble()) + "/" + UtilFormater.formatVolumeNotMillion(stock.sellTicker!!.toDouble()) + ")"
        } else frequency = "N/A"
        view.setFrequency(frequency)
    }
}
