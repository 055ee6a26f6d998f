/*
 * Declares the MVP contract for the insight logo screen: the View methods the presenter drives to
 * show background, logo, badges, ranking and dialogs, and the Presenter methods the screen calls
 * for the symbol, item taps and lifecycle.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightLogo

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.CompanyBadgeModel

class InsightLogoFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun setBgImage(bgName: String)
        fun setLogoImage(symbol: String)
        fun showNoData()
        fun hideNoData()
        fun setUpAdapter(companyBadgeList: ArrayList<CompanyBadgeModel>)
        fun openQuoteInfoDialog(name: String, position: Int, offset: Int)
        fun openInfoRadarDialog(quotationName: String)
        fun showStockRanking(ranking: Int,ranking_diff: Int)
    }
    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol:String)
        fun onClickItem(pos: Int)
        fun onResume()
        fun onPause()
        fun getStock() : String
    }
}
