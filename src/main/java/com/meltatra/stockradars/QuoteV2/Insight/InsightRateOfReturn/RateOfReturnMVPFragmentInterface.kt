package com.meltatra.stockradars.QuoteV2.Insight.InsightRateOfReturn

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Model.RateOfReturn

/**
 * Groups the view and presenter contracts for the rate of return insight section.
 */
class RateOfReturnMVPFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun showNotAvailable()
        fun hideNotAvailable()
        fun hideSeeMore()
        fun showBlockMessage()
        fun hideBlockMessage()
        fun addOnClickBlockListener()
        fun openStoreActivity()
        fun openInsightDetailActivity(dataSet: List<RateOfReturn>)
        fun setArcProgressRevenue(progress: Int)
        fun setArcProgressNetProfit(progress: Int)
        fun setRevenueValue(text: String)
        fun setNetProfitValue(text: String)
        fun setRevenueLabel(text: String)
        fun setNetProfitLabel(text: String)
        fun clearChart()
        /** Plots each entry's price change by list index. */
        fun setDataRevenue(dataSet: List<RateOfReturn>)
        /** Plots each entry's dividend by list index. */
        fun setDataNetProfit(dataSet: List<RateOfReturn>)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun checkUserType()
        fun checkStockAvailiable()
        fun onClickBlockMessage()
        fun onClickChart()
        fun onResponseCallBack(dataSet: List<RateOfReturn>)
        fun callRateOfReturn(symbol: String)
        fun unRegister()
        fun getRateOfReturn(): List<RateOfReturn>
    }
}
