/*
 * Defines the contract between the P/E sector fragment and its presenter. The presenter takes a
 * symbol and loads or cancels data, and the view shows the sector value and the highlighted bar
 * chart.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightPEonSector

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.CompanyDataModel

import java.util.ArrayList

class PEonSectorFragmentInterface {
    interface View: BaseMvpInterface.View {
        fun setPeSector(peSector: Double)
        fun setChartData(ratioData: ArrayList<CompanyDataModel>, highLightIndex: Int, average: Float)
    }

    interface Presenter: BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun callDataFromServer()
        fun unRegister()
    }
}
