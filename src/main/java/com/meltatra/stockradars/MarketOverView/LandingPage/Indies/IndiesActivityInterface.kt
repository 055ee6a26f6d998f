/*
 * Declares the contract between the indices screen and its presenter: the presenter fetches on
 * callIndies, stops on onPause, and pushes its results into the view's two methods.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.Indies

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex

class IndiesActivityInterface {
    interface View : BaseMvpInterface.View {
        fun setupIndies(list: List<WorldIndex>)
        fun showLastUpdate(dateStr:String)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun callIndies()
        fun onPause()
    }
}
