/*
 * Defines the contract between the ratios fragment and its presenter. View receives one text
 * setter per ratio, a no-data toggle and two navigation calls. Presenter receives the symbol,
 * lifecycle events, label and see-more clicks, and server results or errors.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRatios

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class InsightRatiosFragmentInterface {

    interface View : BaseMvpInterface.View {
        fun showPE(pe: String?)
        fun showPBV(pbv: String?)
        fun showPESector(peSector: String?)
        fun showEPS(eps: String?)
        fun showGPM(gpm: String?)
        fun showNPM(npm: String?)
        fun showCurrentRatio(currentRatio: String?)
        fun showDE(de: String?)
        fun showRoE(roe: String?)
        fun showRoA(roa: String?)
        fun showYield(yieldData: String?)
        fun showYieldDate(yieldDate: String?)
        fun showNoData()
        fun hideNoData()

        fun openWebView(ratio: String?)
        fun openSeeMore(symbol: String)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun onSeeMoreClick()
        fun onResume()
        fun onPause()
        /**
         * Receives the ratios as a map from string keys to string values.
         */
        fun setDataFromServer(ratios : Map<String, String>)
        /**
         * Takes the fixed label strings that the fragment's onClick sends, such as "P/E" or
         * "Yield".
         */
        fun clickLabel(label: String)
        fun errorResponse()

    }
}
