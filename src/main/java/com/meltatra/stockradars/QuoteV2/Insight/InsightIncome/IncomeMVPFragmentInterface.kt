package com.meltatra.stockradars.QuoteV2.Insight.InsightIncome

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Model.InCome

/**
 * Groups the view and presenter contracts for the comprehensive income insight section.
 */
class IncomeMVPFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun showNotAvailable()
        fun hideNotAvailable()
        fun hideSeeMore()
        fun showBlockMessage()
        fun hideBlockMessage()
        fun addOnClickBlockListener()
        fun openStoreActivity()
        fun openInsightDetailActivity(dataSet: List<InCome>)
        fun setArcProgressRevenue(progress: Int)
        fun setArcProgressNetProfit(progress: Int)
        fun setRevenueValue(text: String)
        fun setNetProfitValue(text: String)
        fun setRevenueLabel(text: String)
        fun setNetProfitLabel(text: String)
        fun clearChart()
        /** Plots each entry's revenue by list index. */
        fun setDataRevenue(dataSet: List<InCome>)
        /** Plots each entry's net income by list index. */
        fun setDataNetProfit(dataSet: List<InCome>)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun checkStockAvailiable()
        fun callShortSaleFeed(symbol: String)
        fun onClickChart()
        fun unRegister()
        fun onResponseCallBack(dataSet: List<InCome>)
        fun onClickBlockMessage()
        fun checkUserType()
        fun getIncome(): List<InCome>
    }
}
