/*
 * Declares the view and presenter contract for the sector bar chart. The presenter takes a symbol,
 * loads data on resume, unregisters on pause and handles premium clicks. The view draws the bars
 * and shows or hides the block and no-data states.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightGPMonSector

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.CompanyDataModel

class GPMonSectorFragmentInterface {
    interface View : BaseMvpInterface.View {
        /**
         * highLightIndex indexes into ratioData, and average is drawn as a horizontal limit line.
         */
        fun setChartData(ratioData: ArrayList<CompanyDataModel>, highLightIndex: Int, average: Float)
        fun openRadarsStore()
        fun hideNotAvailable()
        fun showNotAvailable()
        fun showBlock()
        fun hideBlock()
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun callDataFromServer()
        fun unRegister()
        fun onPremiumClick()
    }
}
