/*
 * Defines the contract between the market-mover screen and its presenter. The presenter decides
 * which stock list to show and in which layout. The view draws that list, fetches ranked lists
 * when asked, relabels headers and opens quotes.
 */
package com.meltatra.stockradars.MarketMover.MVP

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail

class MVPMarketMoverFragmentInterface {

    interface View : BaseMvpInterface.View {
        fun updateAdapter(stocklist: ArrayList<ITStockDetail>, grid: Boolean)
        fun updateAdapter()
        fun showGridLayout()
        fun showListLayout()
        fun pullMostStock(mType: String)
        fun openQuote(stockSymbol: String)
        fun changeHeaderLabel(mStyle: Int)
        fun showStockUpdateOnScreen()
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun initFavorite()
        fun getSpinerArray(): Array<String>
        fun getStyleHeader(): Int
        fun getGridStyle(): Boolean
        fun onSpinerSelected(sIndex: Int)
        fun onChangeLayoutStyleGridOrList()
        fun onMostCallback(stocklist: ArrayList<ITStockDetail>, mType: String)
        /**
         * idx1 and idx2 bound an inclusive range of list positions, and the presenter reacts only
         * when the symbol's position falls inside it.
         */
        fun onStockUpdate(symbol: String, idx1: Int, idx2: Int)
        fun initUI(gridStyle: Boolean)
        fun onTimerTicker()
        fun onGridviewClicked(index: Int)
        fun onLayoutStyleChange()
    }

}
