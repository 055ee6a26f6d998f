/*
 * Declares the contract between the management fragment and its presenter. The presenter decides
 * what to show and calls View methods to toggle the block, no-data and see-more views or to
 * navigate. The View forwards lifecycle and click events, and row clicks arrive as indices 0 to 2
 * into the loaded list.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightManagement

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Model.Management

class InsightManagementMvpFragmentInterface {

    interface View : BaseMvpInterface.View {
        fun hideBlockMessage()
        fun showBlockMessage()
        fun showNotAvailable()
        fun hideNotAvailable()
        fun hideSeeMore()
        fun addOnClickBlockListener()
        fun updateData(dataSet: List<Management>)
        fun openStoreActivity()
        fun openShareholder(id: String)
        fun openSeeMore(allList: List<Management>)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun checkUserType()
        fun checkStockAvailiable()
        fun onResponseCallBack(dataSet: List<Management>)
        fun callManagement(symbol: String)
        fun unRegister()
        fun onClickBlockMessage()
        fun onClickManagement(index: Int)
        fun onSeeMoreClick()
    }

}
