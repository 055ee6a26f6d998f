/*
 * The rate of return section fills the shared two-chart layout. The price change of each entry
 * goes on the first chart and its dividend on the second, and the markers show the raw value with
 * a unit suffix. newInstance builds the fragment, and its presenter is created with the shared API
 * object.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRateOfReturn

import android.os.Bundle

import com.meltatra.stockradars.QuoteV2.Insight.InsightYearlyChartsFragment
import com.meltatra.stockradars.QuoteV2.Model.RateOfReturn
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import kotlinx.android.synthetic.main.fragment_financial_v2.*

class RateOfRaturnMVPFragment : InsightYearlyChartsFragment<RateOfReturn, RateOfReturnMVPFragmentInterface.Presenter>(),
        RateOfReturnMVPFragmentInterface.View {

    companion object {
        fun newInstance(): RateOfRaturnMVPFragment {
            val fragment = RateOfRaturnMVPFragment()
            // An empty Bundle means arguments is never null for fragments made here.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override val insightType = "Rate Of Return"

    override val seeAllEvent = "insight_see_all_rate_of_return"

    override fun createPresenter(): RateOfReturnMVPFragmentInterface.Presenter = RateOfReturnMVPFragmentPresenter.create(StockRadarsAPI.INSTANCE)

    override fun setDataRevenue(dataSet: List<RateOfReturn>) {
        // The first chart plots the yearly price change (%).
        plotYearly(chart_revenue, dataSet.map { it.year }, dataSet.map { it.priceChange.toFloat() },
                dataSet.map { it.priceChange + "%" })
    }

    override fun setDataNetProfit(dataSet: List<RateOfReturn>) {
        // The second chart plots the dividend per share (baht).
        plotYearly(chart_netprofit, dataSet.map { it.year }, dataSet.map { it.dividendValue.toFloat() },
                dataSet.map { it.dividendValue + "฿" })
    }
}
