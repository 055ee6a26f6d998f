package com.meltatra.stockradars.QuoteV2.Insight.InsightRateOfReturn

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Insight.InsightYearlyChartsPresenter
import com.meltatra.stockradars.QuoteV2.Insight.InsightYearlyChartsView
import com.meltatra.stockradars.QuoteV2.Model.RateOfReturn

/**
 * Groups the view and presenter contracts for the rate of return insight section: its charts plot
 * each entry's price change and dividend.
 */
class RateOfReturnMVPFragmentInterface {
    interface View : InsightYearlyChartsView<RateOfReturn>

    interface Presenter : BaseMvpInterface.Presenter<View>, InsightYearlyChartsPresenter {
        fun checkStockAvailiable()
        fun onResponseCallBack(dataSet: List<RateOfReturn>)
        fun callRateOfReturn(symbol: String)
        fun getRateOfReturn(): List<RateOfReturn>
    }
}
