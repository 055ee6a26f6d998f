/*
 * Declares the contract between the free-float insight screen and its presenter. The presenter
 * fetches data for its symbol and drives the view's chart, percent text and visibility states. The
 * view receives raw JSON through parseJsonData, and setFreeFloatData turns a percent and volume
 * string into those view calls.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightFreeFloat

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class InsightFreeFloatFragmentInterface {
    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun callFleeFloat()
        fun onResume()
        fun onPause()
        var symbol: String
        fun setCountryCode(countryCode: String)
        /**
         * An empty percent is treated as no data; otherwise both strings must parse as numbers.
         */
        fun setFreeFloatData(percent: String, valoume: String)
        fun errorResponse()
        fun onBlockClick()
    }

    interface View : BaseMvpInterface.View {
        fun parseJsonData(jsonText: String)
        fun showListShare()
        fun hideListShare()
        fun showMarketCap()
        fun hideMarketCap()
        fun showFreeFloatTh(freeFloat: Int)
        fun showFreeFloat(freeFloat: Int)
        fun hideFreeFloat()
        fun setTextPercent(percent: Double)
        fun setChart(freeFloatPieValue: DoubleArray)
        fun showNoData()
        fun hideNoData()
        fun openStoreActivity()
        fun hideBlockLayout()
        fun showBlockLayout()
    }


}
