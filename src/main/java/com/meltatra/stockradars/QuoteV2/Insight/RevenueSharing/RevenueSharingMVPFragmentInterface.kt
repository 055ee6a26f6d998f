/*
 * Declares the contract between the revenue-sharing fragment and its presenter. The presenter
 * takes the symbol, click events, fetch and unregister calls, and the view offers setters for
 * year, list and chart plus switches between blocked, data and no-data states.
 */
package com.meltatra.stockradars.QuoteV2.Insight.RevenueSharing

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharing

class RevenueSharingMVPFragmentInterface {
    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)

        fun onSeeMoreClicked()
        fun onYearClicked()
        fun onBlockingClicked()

        fun callFundamentalRevenueSharing()

        fun unRegister()
    }

    interface View : BaseMvpInterface.View {

        fun setYear(txtYear: String)
        fun setListData(sharingList: List<RevenueSharing>)
        fun setChartData(sharingList: List<RevenueSharing>)

        fun showBlockingDialog()
        fun showBlockingView()
        fun hideBlockingView()
        fun showDataView()
        fun showNoDataView()
        fun openSeeMoreActivity(dataSet: List<RevenueSharing>)
    }
}
