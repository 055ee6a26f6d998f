/*
 * Defines the contract between the ratio-history presenter and its screen. The presenter takes the
 * symbol, the click events and an unregister call. The view receives CompanyDataModel lists
 * through one setter per chart, plus show and hide calls for the not-available notices and other
 * blocks.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRatiosActivity

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.CompanyDataModel

class InsightRatiosActivityInterface {

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun onCloseClick()
        fun onYearlyClick()
        fun onQuarterClick()
        fun onPremiumClick()
        fun unRegister()
        fun callService()
    }

    interface View: BaseMvpInterface.View{
        fun setSymbol(text: String)
        fun closeActivity()
        fun setDataPE(dataSet: List<CompanyDataModel>)
        fun setDataEPS(dataSet: List<CompanyDataModel>)
        fun setDataGPM(dataSet: List<CompanyDataModel>)
        /**
         * The Only variants get a paired list where only one of the two series holds non-zero
         * values; setDataGPM and setDataCurrent get lists where both series do.
         */
        fun setDataGpmOnly(dataSet: List<CompanyDataModel>)
        fun setDataNpmOnly(dataSet: List<CompanyDataModel>)
        fun setDataCurrentOnly(dataSet: List<CompanyDataModel>)
        fun setDataDeOnly(dataSet: List<CompanyDataModel>)
        fun setDataCurrent(dataSet: List<CompanyDataModel>)
        fun setDataROE(dataSet: List<CompanyDataModel>)
        fun hideBlock()
        fun showBlock()
        fun showGpmNotAvailable()
        fun hideGpmNotAvailable()
        fun showCurrentNotAvailable()
        fun hideCurrentNotAvailable()
        fun openRadarsStore()
        fun clearAllChart()
    }
}
