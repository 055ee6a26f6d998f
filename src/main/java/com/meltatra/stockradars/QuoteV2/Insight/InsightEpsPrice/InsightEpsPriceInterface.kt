/*
 * Declares the View and Presenter contracts for the EPS-versus-price screen. The presenter decides
 * access and data mode, then calls back into the View to show charts, messages or the store.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightEpsPrice

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.CompanyDataModel

class InsightEpsPriceInterface {

    interface View : BaseMvpInterface.View {
        /**
         * Per non-empty result, the presenter calls at most one of these three: GPM when both
         * ratio series have non-zero values, GpmOnly when only ratio does, NpmOnly when only
         * ratio2 does.
         */
        fun setDataGPM(dataSet: List<CompanyDataModel>)
        fun setDataGpmOnly(dataSet: List<CompanyDataModel>)
        fun setDataNpmOnly(dataSet: List<CompanyDataModel>)
        fun showBlockMessage()
        fun showNotAvailable()
        fun addOnClickBlockListener()
        fun openStoreActivity()
        fun hideBlockMessage()
        fun hideNotAvailable()
        fun clearAllChart()

    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun onClickBlockMessage()
        fun checkUserType()
        fun callService()
        fun unRegister()
        fun setSymbol(symbol: String)
    }
}
