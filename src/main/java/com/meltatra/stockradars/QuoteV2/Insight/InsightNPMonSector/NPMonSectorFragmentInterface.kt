/*
 * Declares the view and presenter contracts for the sector ratio chart: the presenter fetches rows
 * and sends them to the view, and it relays block taps back to the view as openRadarsStore.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightNPMonSector

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.CompanyDataModel

class NPMonSectorFragmentInterface {

    interface View : BaseMvpInterface.View {

        /**
         * highLightIndex may be -1.
         */
        fun setChartData(ratioData: ArrayList<CompanyDataModel>, highLightIndex: Int,average:Float)

        fun showNotAvailable()

        fun hideNotAvailable()

        fun showBlock()

        fun hideBlock()

        fun openRadarsStore()

    }

    interface Presenter : BaseMvpInterface.Presenter<View> {

        fun callDataFromServer()

        fun unRegister()

        fun setSymbol(symbol:String)

        fun onPremiumClick()
    }
}
