/*
 * The comprehensive income section fills the shared two-chart layout. The revenue of each entry
 * goes on the first chart and its net income on the second, and the markers show those values in
 * million format. newInstance builds the fragment, and its presenter is created with the shared
 * API object.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightIncome

import android.os.Bundle

import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Insight.InsightYearlyChartsFragment
import com.meltatra.stockradars.QuoteV2.Model.InCome
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import kotlinx.android.synthetic.main.fragment_financial_v2.*

class IncomeMVPFragment : InsightYearlyChartsFragment<InCome, IncomeMVPFragmentInterface.Presenter>(),
        IncomeMVPFragmentInterface.View {

    companion object {
        fun newInstance(): IncomeMVPFragment {
            val fragment = IncomeMVPFragment()
            // An empty Bundle means arguments is never null for fragments made here.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override val insightType = "Comprehensive Income"

    override val seeAllEvent = "insight_see_all_statement_of_comprehensive_income"

    override fun createPresenter(): IncomeMVPFragmentInterface.Presenter = IncomeMVPFragmentPresenter.create(StockRadarsAPI.INSTANCE)

    // Years, values and marker texts are all mapped from dataSet in one order, so index i in each
    // list comes from the same entry.
    override fun setDataRevenue(dataSet: List<InCome>) {
        // The first chart plots revenue.
        plotYearly(chart_revenue, dataSet.map { it.year }, dataSet.map { it.revenue.toFloat() },
                dataSet.map { Util.formatPriceWithMillionFormat(it.revenue) })
    }

    override fun setDataNetProfit(dataSet: List<InCome>) {
        // The second chart plots net income.
        plotYearly(chart_netprofit, dataSet.map { it.year }, dataSet.map { it.netIncome.toFloat() },
                dataSet.map { Util.formatPriceWithMillionFormat(it.netIncome) })
    }
}
