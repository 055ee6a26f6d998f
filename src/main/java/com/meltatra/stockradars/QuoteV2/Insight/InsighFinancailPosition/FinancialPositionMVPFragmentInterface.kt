/*
 * Pairs the contract interfaces for the financial-position screen. Presenter receives taps and
 * request results, and View exposes the display operations the presenter calls back. The fragment
 * forwards successful responses to onResponseCallBack, block and see-more taps to
 * onClickBlockMessage and onClickChart, and calls checkUserType on each resume.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsighFinancailPosition

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Model.FinancialPosition

/**
 * The outer class holds no state and only groups the two nested interfaces.
 */
class FinancialPositionMVPFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun showNotAvailable()
        fun hideNotAvailable()
        fun showBlockMessage()
        fun hideBlockMessage()
        fun addOnClickBlockListener()
        fun openStoreActivity()
        fun openInsightDetailActivity(dataSet: List<FinancialPosition>)
        fun clearChart()
        fun setArcProgressRevenue(progress: Int)
        fun setArcProgressNetProfit(progress: Int)
        fun setRevenueValue(text: String)
        fun setNetProfitValue(text: String)
        fun setRevenueLabel(text: String)
        fun setNetProfitLabel(text: String)
        fun setDataRevenue(dataSet: List<FinancialPosition>)
        fun setDataNetProfit(dataSet: List<FinancialPosition>)
        fun hideSeeMore()
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun getFinancialPosition(): List<FinancialPosition>
        fun onResponseCallBack(dataSet: List<FinancialPosition>)
        fun onClickBlockMessage()
        fun onClickChart()
        fun checkUserType()
        fun checkStockAvailiable()
        fun callFinancialPosition(symbol: String)
        fun unRegister()
    }
}
