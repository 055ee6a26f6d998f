/*
 * Declares the contract between the business-profile fragment and its presenter: the View only
 * sets text, toggles visibility and opens the detail screen, while the Presenter receives the
 * symbol, server data, clicks and lifecycle events.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightBusiness

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class InsightBusinessFragmentInterface {

    interface View : BaseMvpInterface.View {

        fun setBusinessText(text: String?)
        fun showBusinessText()
        fun hideBusinessText()
        fun showSeeMore()
        fun hideSeeMore()
        fun showNoData()
        fun hideNoData()
        fun openDetailView()

    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun setDataFromServer(ratios: Map<String, String>)
        fun clickSeeMore()
        fun errorResponse()
        fun getStock(): String
        fun onResume()
        fun onPause()
    }

}
