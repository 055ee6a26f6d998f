package com.meltatra.stockradars.QuoteV2.Insight.InsightIncome

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Insight.InsightYearlyChartsPresenter
import com.meltatra.stockradars.QuoteV2.Insight.InsightYearlyChartsView
import com.meltatra.stockradars.QuoteV2.Model.InCome

/**
 * Groups the view and presenter contracts for the comprehensive income insight section: its charts
 * plot each entry's revenue and net income.
 */
class IncomeMVPFragmentInterface {
    interface View : InsightYearlyChartsView<InCome>

    interface Presenter : BaseMvpInterface.Presenter<View>, InsightYearlyChartsPresenter {
        fun checkStockAvailiable()
        fun callShortSaleFeed(symbol: String)
        fun onResponseCallBack(dataSet: List<InCome>)
        fun getIncome(): List<InCome>
    }
}
