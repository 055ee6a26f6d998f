/*
 * Declares the contract between the in/out shareholder fragment and its presenter: the view only
 * displays lists and opens screens, while the presenter owns the symbol, the loading and the click
 * decisions.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightInOut

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholderByStock

class InsightInOutMvpFragmentInterface {

    interface View : BaseMvpInterface.View {
        fun setupShareholderAdapter(showList: List<InOutShareholderByStock>)
        fun openShareholderProfile(shareHolderId: Int)
        fun openSeeMore(allList: List<InOutShareholderByStock>)
        fun showNoData()
    }


    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        /**
         * Meant for the view's pause, so that a pending request stops while off screen.
         */
        fun unRegister()
        fun callInOutService()
        fun onSeeMoreClick()
        fun onShareholderClick(shareHolderId: Int)
        /**
         * Returns the symbol last given through setSymbol.
         */
        fun getSymbol(): String
    }
}
