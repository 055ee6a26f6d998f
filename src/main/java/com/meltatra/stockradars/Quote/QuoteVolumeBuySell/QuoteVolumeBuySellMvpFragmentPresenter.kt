/*
 * Builds the figures for three volume bars from StockRadarsAPI: the stock, its sector and the
 * market. setSymbol must run before onStockUpdate. onStockUpdate fetches the stock again by symbol
 * and passes it to updateData. updateData pushes the stock, then the sector or a hide request,
 * then the market totals to the view.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeBuySell

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail

import io.reactivex.disposables.Disposable

class QuoteVolumeBuySellMvpFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<QuoteVolumeBuySellMvpFragmentInterface.View>(), QuoteVolumeBuySellMvpFragmentInterface.Presenter {

    private var symbol: String = ""
    /**
     * Reading this before setSymbol or onStockUpdate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit private var stock: ITStockDetail
    var disposable: Disposable? = null

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
        stock = stockRadarsAPI.getStockBySymbol(symbol)
    }

    private fun updateData(mStock: ITStockDetail) {
        this.stock = mStock
        view.setStockData(symbol = stock.symbol,
                buyVol = stock.buyVolume, sellVol = stock.sellVolume,
                unknowVol = stock.unKnowVolume)

        // A symbol such as "ABC" with a sector shows the sector bar, while any symbol containing
        // "." hides it, even if it has a sector.
        if (stock.sector != null && !stock.symbol.contains(".")) {
            //Update Sector
            val sector = stockRadarsAPI.getSecterByName(stock.sector!!.name)
            view.setSectorData(symbol = sector.name, buyVol = sector.buyVolume,
                    sellVol = sector.sellVolume, unknowVol = sector.unknowVolume)
        } else {
            view.hideSectorView()
        }

        //Update Market
        val marketSet = stockRadarsAPI.getMarket("SET")
        val marketMai = stockRadarsAPI.getMarket("MAI")

        // If the package name contains "znet", only SET totals are shown. Otherwise SET and MAI
        // are summed, so a SET buy of 100 and a MAI buy of 20 show 120.
        if (Contextor.getInstance().context.packageName.contains("znet")) {
            view.setMarketData(symbol = "Market", buyVol = marketSet.buyVolume,
                    sellVol = marketSet.sellVolume, unknowVol = marketSet.unknowVolume)
        } else {
            view.setMarketData(symbol = "Market",
                    buyVol = marketSet.buyVolume + marketMai.buyVolume,
                    sellVol = marketSet.sellVolume + marketMai.sellVolume,
                    unknowVol = marketSet.unknowVolume + marketMai.unknowVolume)
        }
    }

    override fun onStockUpdate() {
        // Fetching again on every call makes the bars show the latest record the API holds for the
        // symbol.
        stock = stockRadarsAPI.getStockBySymbol(symbol)
        updateData(stock)
    }

    override fun unRegister() {
        // Does nothing while disposable is null.
        disposable?.dispose()
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): QuoteVolumeBuySellMvpFragmentInterface.Presenter {
            return QuoteVolumeBuySellMvpFragmentPresenter(stockRadarsAPI = stockRadarsAPI)
        }
    }
}
