/*
 * Drives the market-mover screen by turning a spinner choice into a stock list and then requesting
 * live data for each entry. onSpinerSelected stores the index, and pullMostStock either asks the
 * view for a ranked list, which comes back through onMostCallback, or builds the list from the
 * portfolio or a favorite radar. Every list shown goes through updateAdapter and then
 * pullStockData. pullStockData rebuilds stockMap so that onStockUpdate can tell whether an updated
 * symbol is on screen. initUI and onTimerTicker both re-run the current fetch.
 */
package com.meltatra.stockradars.MarketMover.MVP

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail

class MVPMarketMoverFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<MVPMarketMoverFragmentInterface.View>(), MVPMarketMoverFragmentInterface.Presenter {
    /**
     * Spinner index of the current source; it stays 0 until onSpinerSelected runs, so the first
     * fetch is "MA".
     */
    private var currentSelect: Int = 0
    /**
     * Cached favorite radars, filled by initFavorite or reloaded by selectFavorite when it is null
     * or has no sub-radars.
     */
    private var fav: Radar? = null
    private var gridStyle: Boolean = false

    /**
     * Header style index; onLayoutStyleChange cycles it through 0 to maxStyle - 1.
     */
    private var mStyle = 0
    /**
     * Both arrays are changed in place by initFavorite, so the array returned by getSpinerArray
     * shows favorite names once they load; only this one has index 10.
     */
    internal var spinnerItemBroker = arrayOf("Most Active Value", "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing", "Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5", "Portfolio")
    internal var spinnerItemWithoutPort = arrayOf("Most Active Value", "Most Active Volume", "Top Gainer", "Top Loser", "Most Swing", "Favorite 1", "Favorite 2", "Favorite 3", "Favorite 4", "Favorite 5")
    private val maxStyle = 5
    /**
     * Code of the ranked list last requested. onMostCallback drops replies of any other type, so a
     * late reply for an older choice cannot replace the current list.
     */
    private var mostType = "MA"

    private var stocklist = ArrayList<ITStockDetail>()
    /**
     * Maps symbol to its list position, stored as a decimal string; it is rebuilt by each
     * pullStockData.
     */
    private var stockMap = HashMap<String, String>()

    override fun initFavorite() {
        this.fav = stockRadarsAPI.getFavList()
        if (this.fav != null && this.fav!!.subRadars != null) {
            // Favorite names replace the placeholder entries starting at spinner position 5
            for (i in 0 until this.fav!!.subRadars!!.size) {
                if (Util.isBrokerWithoutTrade()) {
                    spinnerItemWithoutPort[i + 5] = this.fav!!.subRadars!![i].name!!
                } else {
                    spinnerItemBroker[i + 5] = this.fav!!.subRadars!![i].name!!
                }
            }
        } else {
            // With no cached favorites, only a request is made, and the spinner keeps its
            // placeholder names.
            stockRadarsAPI.requestFavoriteList()
        }
    }

    override fun getSpinerArray(): Array<String> {
        return if (Util.isBrokerWithoutTrade()) {
            spinnerItemWithoutPort
        } else {
            spinnerItemBroker
        }
    }

    override fun getStyleHeader(): Int {
        return mStyle
    }

    override fun getGridStyle(): Boolean {
        return gridStyle
    }

    override fun onSpinerSelected(sIndex: Int) {
        currentSelect = sIndex
        pullMostStock()
    }

    override fun onChangeLayoutStyleGridOrList() {
        if (!gridStyle) {
            view.showGridLayout()
            gridStyle = true
        } else {
            view.showListLayout()
            gridStyle = false
        }
        view.updateAdapter(stocklist, gridStyle)
    }

    override fun onMostCallback(stocklist: ArrayList<ITStockDetail>, mType: String) {
        // An empty reply is ignored, so the previous list stays on screen.
        if (mostType == mType && stocklist.size > 0) {
            this.stocklist = stocklist
            view.updateAdapter(this.stocklist, gridStyle)
            pullStockData()
        }
    }

    override fun onStockUpdate(symbol: String, idx1: Int, idx2: Int) {
        try {
            // A symbol missing from stockMap makes !! throw, and the catch below ignores the
            // update. Example: idx1=3, idx2=8; a symbol at position 10 is skipped, one at 5
            // triggers showStockUpdateOnScreen.
            val soc_index = Integer.parseInt(stockMap[symbol]!!)
            if (idx1 > soc_index || idx2 < soc_index) {
                return
            }
        } catch (e: Exception) {
            return
        }
        view.showStockUpdateOnScreen()
    }

    private fun pullStockData() {
        // A fresh map keeps positions from the previous list from matching.
        stockMap = HashMap()
        val listSymbol = ArrayList<String>()
        var i = 0
        for (entry in this.stocklist) {

            // The position is recorded for every entry, sectors included, so it matches the
            // adapter index.
            stockMap[entry.symbol] = i.toString()
            // Symbols starting with "." are sectors
            if (entry.symbol.startsWith(".")) {
                stockRadarsAPI.pullSector(entry.symbol)
            } else {
                listSymbol.add(entry.symbol)
                stockRadarsAPI.pullBidOfferOfStock(entry.symbol)
            }
            i++
        }

        // Only the non-sector symbols go into the batch detail and DX requests.
        stockRadarsAPI.pullStockDetailByList(listSymbol)
        stockRadarsAPI.pullStockDXByList(listSymbol)
    }

    override fun initUI(gridStyleList: Boolean) {
        // Set before the fetch so that the first updateAdapter call uses the chosen layout.
        gridStyle = gridStyleList

        this.pullMostStock()
        if (gridStyle) {
            view.showGridLayout()
        } else {
            view.showListLayout()
        }

    }

    override fun onTimerTicker() {
        pullMostStock()
    }

    private fun pullMostStock() {
        // Positions 0-4 are market rankings, 10 is the portfolio, the rest are favorites
        mostType = ""
        when (currentSelect) {
            0 -> {
                mostType = "MA"
                view.pullMostStock(mostType)
            }
            1 -> {
                mostType = "MV"
                view.pullMostStock(mostType)
            }
            2 -> {
                mostType = "MG"
                view.pullMostStock(mostType)
            }
            3 -> {
                mostType = "ML"
                view.pullMostStock(mostType)
            }
            4 -> {
                mostType = "MS"
                view.pullMostStock(mostType)
            }
            10 -> getPortfolioStockList()
            else -> {
                // Example: index 7 gives favPosition 2, the third sub-radar.
                val favPosition = currentSelect - 5
                selectFavorite(favPosition)
            }
        }
    }

    private fun getPortfolioStockList() {
        val arr = stockRadarsAPI.getSymbolsInPortfolio()
        // Empty symbol strings are skipped; an empty portfolio still clears the list and redraws
        // it.
        if (arr.size != 0) {
            stocklist.clear()
            for (stock in arr) {
                if (stock != "") {
                    stocklist.add(stockRadarsAPI.getStockBySymbol(stock))
                }
            }
        } else {
            stocklist.clear()
        }
        view.updateAdapter(stocklist, gridStyle)
        pullStockData()
    }

    private fun selectFavorite(favPosition: Int) {
        if (fav != null && fav!!.subRadars != null) {
            // getOrNull and orEmpty turn a position past the sub-radar count into an empty list
            // instead of an exception.
            val arr = fav!!.subRadars!!.getOrNull(favPosition)?.stockSymbolList.orEmpty().toTypedArray()
            stocklist.clear()
            for (stock in arr) {
                if (stock != "") {
                    stocklist.add(stockRadarsAPI.getStockBySymbol(stock))
                }
            }
            view.updateAdapter(stocklist, gridStyle)

            pullStockData()
        } else {
            fav = stockRadarsAPI.getFavList()
            // If the reload still yields no favorites, the list becomes empty.
            val arr = fav?.subRadars?.getOrNull(favPosition)?.stockSymbolList.orEmpty().toTypedArray()
            stocklist.clear()
            for (stock in arr) {
                if (stock != "") {
                    stocklist.add(stockRadarsAPI.getStockBySymbol(stock))
                }
            }
            view.updateAdapter(stocklist, gridStyle)

            pullStockData()
        }
    }

    override fun onGridviewClicked(index: Int) {
        // The quote opens only if the shared INSTANCE finds the symbol; index must lie within
        // stocklist.
        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(stocklist[index].symbol)) {
            view.openQuote(stocklist[index].symbol)
        }
    }

    override fun onLayoutStyleChange() {
        mStyle++
        if (mStyle == maxStyle) {
            mStyle = 0
        }
        view.changeHeaderLabel(mStyle)
        view.updateAdapter(stocklist, gridStyle)
    }

    companion object {

        fun create(stockRadarsAPI: StockRadarsAPI): MVPMarketMoverFragmentInterface.Presenter {
            return MVPMarketMoverFragmentPresenter(stockRadarsAPI)
        }
    }
}
