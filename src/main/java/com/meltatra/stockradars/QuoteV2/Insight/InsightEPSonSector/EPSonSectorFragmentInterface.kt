/*
 * Contract for the sector ratio chart. The presenter gets a symbol, loads data on resume and
 * releases it on pause. It sends the view the chart rows, a highlight index and the sector
 * average, and controls the premium block.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightEPSonSector

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.CompanyDataModel

class EPSonSectorFragmentInterface {
    interface View : BaseMvpInterface.View{
        fun setChartData(ratioData: java.util.ArrayList<CompanyDataModel>, highLightIndex: Int, average: Float)
        fun showBlock();fun hideBlock();fun openRadarsStore()
    }
    interface Presenter : BaseMvpInterface.Presenter<View>{

        fun setSymbol(symbol: String)
        fun callDataFromServer()

        fun onPremiumClick()
        fun unRegister()
    }


}
