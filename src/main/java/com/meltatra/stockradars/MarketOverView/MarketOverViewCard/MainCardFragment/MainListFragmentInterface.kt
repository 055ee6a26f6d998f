/*
 * Declares the MVP contract for the main market overview list by grouping a View and a Presenter
 * interface under one class. The Presenter is bound to this View through
 * BaseMvpInterface.Presenter<View> and receives updates for markets, stocks, sectors, portfolio,
 * gainer/loser and most-active lists, quick menu items and chart or quote navigation. The View
 * side offers set and notify methods for rendering, plus pull methods and navigation methods keyed
 * by symbol. The Presenter also has onResume and onPause.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenu
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.BaseDetailItem
import com.meltatra.stockradars.Model.StockGainerLoser
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket
import com.meltatra.stockradars.StockRadarsApi.model.ITSector
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail

/**
 * Has no members of its own and only namespaces the two nested interfaces.
 */
class MainListFragmentInterface {
    interface View: BaseMvpInterface.View {

        fun setData(detail: List<BaseDetailItem>)
        fun calculatePort()
        fun createIndexList(indexList: List<String>)
        /**
         * Takes a single row position, so an intraday change can refresh one item instead of the
         * whole list.
         */
        fun notifyIntradayItemChange(position: Int)
        fun setTimeSeriesIntrayDay(timeSeries: List<String>)
        /**
         * Gets both the previous and the current list so the view can compare them rather than
         * redraw everything.
         */
        fun notifyMostGainerLoserAdapter(oldList: List<StockGainerLoser>, newList: List<StockGainerLoser>)
        fun notifyMostActiveValueItemChange(position: Int)
        fun getQuickMenuFromAsset()
        fun todayDate(): String
        fun notifyAdapterPosition(position: Int)
        fun pullMostGainerLoser()
        fun pullMostActiveValue()
        fun pullSector(symbol: String)
        fun goToTechnicalChartActivity(symbol: String)
        fun goToQuoteActivity(symbol: String)
        fun pullQuickMenu()
        fun pullStock(symbol: String)
    }

    interface Presenter: BaseMvpInterface.Presenter<View> {
        fun onCreatedIndexList(marketList: List<ITEquityMarket>)
        fun onStockUpdate(stock: ITStockDetail)
        /**
         * Portfolio values arrive as ready-made strings, with state as an Int code.
         */
        fun onPortfolioUpdate(name: String, accNum: String, value: String, change: String, state: Int)
        fun onResume()
        fun onPause()
        fun onMarketUpdate(market: ITEquityMarket)
        /**
         * Receives the same old and new list pair that the View's notifyMostGainerLoserAdapter
         * takes.
         */
        fun onMostGainerLoserUpdateCallBack(oldList: List<StockGainerLoser>, newList: List<StockGainerLoser>)
        fun onMostGainerLoserCallBack(stockList: List<StockGainerLoser>)
        fun onMostActiveValueCallBack(stockList: List<ITStockDetail>)
        fun onQuickMenuCallBack(quickMenu: List<QuickMenu>)
        fun onTechnicalChartCallBack(symbol: String)
        fun onQuoteCallBack(symbol: String)
        fun onSectorUpdate(sectorUpdate: ITSector)
    }
}
