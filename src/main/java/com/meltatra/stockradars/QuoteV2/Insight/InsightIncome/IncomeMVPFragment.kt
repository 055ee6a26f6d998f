package com.meltatra.stockradars.QuoteV2.Insight.InsightIncome

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.Gson
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity
import com.meltatra.stockradars.QuoteV2.Model.InCome
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.TextOnlyMarker
import com.meltatra.stockradars.util.GloblaChartSetting
import kotlinx.android.synthetic.main.fragment_financial_v2.*

import java.util.ArrayList

class IncomeMVPFragment : BaseMvpFragment<IncomeMVPFragmentInterface.Presenter>(), IncomeMVPFragmentInterface.View,
        View.OnClickListener {

    companion object {
        fun newInstance(): IncomeMVPFragment {
            val fragment = IncomeMVPFragment()
            // An empty Bundle means arguments is never null for fragments made here.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            radios_block_layout -> {
                presenter.onClickBlockMessage()
            }
            seemore_txt -> {
                presenter.onClickChart()
            }
        }
    }

    override fun getLayoutView(): Int = R.layout.fragment_financial_v2

    override fun createPresenter(): IncomeMVPFragmentInterface.Presenter = IncomeMVPFragmentPresenter.create(StockRadarsAPI.INSTANCE)

    override fun bindView(view: View) {
    }

    override fun restoreView(savedInstanceState: Bundle) {
    }

    override fun initialize() {
    }

    override fun setupInstance() {
    }

    override fun setupView() {
        setUpChart()

        // The block layout gets its listener only when the presenter calls
        // addOnClickBlockListener.
        seemore_txt.setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // User type is checked again on every resume, not once at setup.
        presenter.checkUserType()
    }

    override fun showNotAvailable() {
        txtNoData.visibility = View.VISIBLE
        // Views are null-checked here but txtNoData is not, so this must run only while the view
        // exists.
        if (chart_revenue != null) {
            chart_revenue.visibility = View.GONE
        }
        if (chart_netprofit != null) {
            chart_netprofit.visibility = View.GONE
        }
        if (arc_progress_revenue != null) {
            arc_progress_revenue.visibility = View.GONE
        }
        if (arc_progress_netprofit != null) {
            arc_progress_netprofit.visibility = View.GONE
        }
    }

    override fun hideNotAvailable() {
        txtNoData.visibility = View.GONE
    }

    override fun showBlockMessage() {
        radios_block_layout.visibility = View.VISIBLE
    }

    override fun hideBlockMessage() {
        radios_block_layout.visibility = View.GONE
    }

    override fun addOnClickBlockListener() {
        radios_block_layout.setOnClickListener(this)
    }

    override fun openStoreActivity() {
        showRadarsStoreDialog()
    }

    override fun openInsightDetailActivity(dataSet: List<InCome>) {
        val intent = Intent(activity, InsightDetailActivity::class.java)
        // The list crosses to the detail screen as a JSON string under INSIGHT_DATA.
        val dataSetJson = Gson().toJson(dataSet)

        intent.putExtra("INSIGHT_TYPE", "Comprehensive Income")
        intent.putExtra("INSIGHT_DATA", dataSetJson)
        startActivity(intent)
        Util.trackEvent("insight_see_all_statement_of_comprehensive_income")
    }

    private fun setUpChart() {
        GloblaChartSetting.lineChartYearlyStyle(chart_revenue)
        GloblaChartSetting.lineChartYearlyStyle(chart_netprofit)
        GloblaChartSetting.arcProgressStyle(arc_progress_revenue)
        GloblaChartSetting.arcProgressStyle(arc_progress_netprofit)
    }

    /**
     * Charts are cleared before super.onDestroy runs.
     */
    override fun onDestroy() {
        presenter.unRegister()
        clearChart()
        super.onDestroy()
    }

    /**
     * Also called from onDestroy, after the fragment's view may be gone, so each chart is
     * null-checked.
     */
    override fun clearChart() {
        if (chart_revenue != null) {
            chart_revenue.clear()
        }
        if (chart_netprofit != null) {
            chart_netprofit.clear()
        }
    }

    override fun setArcProgressRevenue(progress: Int) {
        arc_progress_revenue.progress = progress
    }

    override fun setArcProgressNetProfit(progress: Int) {
        arc_progress_netprofit.progress = progress
    }

    override fun setRevenueValue(text: String) {
        txtGrowth_revenue.text = text
    }

    override fun setNetProfitValue(text: String) {
        txtGrowth_netprofit.text = text
    }

    override fun setRevenueLabel(text: String) {
        txtGrowthLabel_revenue.text = text
    }

    override fun setNetProfitLabel(text: String) {
        txtGrowthLabel_netprofit.text = text
    }

    override fun setDataRevenue(dataSet: List<InCome>) {
        val values = ArrayList<Entry>()
        val xVals = mutableListOf<String>()
        val markervals = mutableListOf<String>()

        // The list index is the x value, so x runs 0..n-1 (three years give 0, 1, 2). The marker
        // labels below are built in the same order, so index i matches xVals[i] and markervals[i].
        for (st in dataSet.indices) {
            // The first chart plots revenue.
            val dataSetVal = dataSet[st].revenue.toFloat()
            values.add(Entry(st.toFloat(), dataSetVal))
            xVals.add(dataSet[st].year)
            markervals.add(Util.formatPriceWithMillionFormat(dataSet[st].revenue))
        }

        val set1: LineDataSet

        // If the chart already holds a data set, its first set is refilled and the chart notified,
        // so repeat calls update one line instead of adding another. The first call builds and
        // styles a new set.
        if (chart_revenue.data != null && chart_revenue.data.dataSetCount > 0) {
            set1 = chart_revenue.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            chart_revenue.data.notifyDataChanged()
            chart_revenue.notifyDataSetChanged()
        } else {
            set1 = LineDataSet(values, "DataSet 1")
            GloblaChartSetting.lineDataSetYearlyStyle(chart_revenue, set1)
        }

        chart_revenue.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The marker is rebuilt on every call so its year and value labels follow the latest
        // dataSet.
        val mv = TextOnlyMarker(Contextor.getInstance().context, xVals, markervals)
        mv.chartView = chart_revenue
        chart_revenue.marker = mv

        chart_revenue.invalidate()
    }

    override fun setDataNetProfit(dataSet: List<InCome>) {
        val values = ArrayList<Entry>()
        val xVals = mutableListOf<String>()
        val markervals = mutableListOf<String>()

        for (st in dataSet.indices) {
            // The second chart plots net income.
            val dataSetVal = dataSet[st].netIncome.toFloat()
            values.add(Entry(st.toFloat(), dataSetVal))
            xVals.add(dataSet[st].year)
            markervals.add(Util.formatPriceWithMillionFormat(dataSet[st].netIncome))
        }

        val set1: LineDataSet

        if (chart_netprofit.data != null && chart_netprofit.data.dataSetCount > 0) {
            set1 = chart_netprofit.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            chart_netprofit.data.notifyDataChanged()
            chart_netprofit.notifyDataSetChanged()
        } else {
            set1 = LineDataSet(values, "DataSet 1")
            GloblaChartSetting.lineDataSetYearlyStyle(chart_netprofit, set1)
        }

        chart_netprofit.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        val mv = TextOnlyMarker(Contextor.getInstance().context, xVals, markervals)
        mv.chartView = chart_netprofit
        chart_netprofit.marker = mv

        chart_netprofit.invalidate()
    }

    override fun hideSeeMore() {
        seemore_txt.visibility = View.GONE
    }

    private fun showRadarsStoreDialog() {
        try {
            // A host that is not NewQuoteActivity throws ClassCastException, which falls through
            // to opening the store activity. A null activity makes this a no-op.
            val quoteACM = (this.activity as NewQuoteActivity?)
            quoteACM?.showPurchaseRadars()
        } catch (ex: Exception) {
            ex.printStackTrace()
            startActivity(Intent(context, NewRadarStoreActivity::class.java))
        }
    }
}
