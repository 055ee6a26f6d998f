package com.meltatra.stockradars.QuoteV2.Insight

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.Gson
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.View.TextOnlyMarker
import com.meltatra.stockradars.util.GloblaChartSetting
import kotlinx.android.synthetic.main.fragment_financial_v2.*

import java.util.ArrayList

/** The view contract of an InsightYearlyChartsFragment, whose entries are of type T. */
interface InsightYearlyChartsView<T> : BaseMvpInterface.View {
    fun showNotAvailable()
    fun hideNotAvailable()
    fun hideSeeMore()
    fun showBlockMessage()
    fun hideBlockMessage()
    fun addOnClickBlockListener()
    fun openStoreActivity()
    fun openInsightDetailActivity(dataSet: List<T>)
    fun setArcProgressRevenue(progress: Int)
    fun setArcProgressNetProfit(progress: Int)
    fun setRevenueValue(text: String)
    fun setNetProfitValue(text: String)
    fun setRevenueLabel(text: String)
    fun setNetProfitLabel(text: String)
    fun clearChart()
    /** Plots the first chart's value of each entry by list index. */
    fun setDataRevenue(dataSet: List<T>)
    /** Plots the second chart's value of each entry by list index. */
    fun setDataNetProfit(dataSet: List<T>)
}

/** What an InsightYearlyChartsFragment asks of its presenter. */
interface InsightYearlyChartsPresenter {
    fun checkUserType()
    fun onClickBlockMessage()
    fun onClickChart()
    fun unRegister()
}

/**
 * An insight section of two yearly line charts with their growth arcs (fragment_financial_v2), shared
 * by the comprehensive income and rate of return sections: each gives its presenter, what its two
 * charts plot, and the detail type that its "see all" opens.
 */
abstract class InsightYearlyChartsFragment<T, P> : BaseMvpFragment<P>(), InsightYearlyChartsView<T>,
        View.OnClickListener where P : BaseMvpInterface.Presenter<*>, P : InsightYearlyChartsPresenter {

    /** The INSIGHT_TYPE that InsightDetailActivity shows for this section. */
    protected abstract val insightType: String

    /** The event tracked when the section's detail opens. */
    protected abstract val seeAllEvent: String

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

    override fun onResume() {
        super.onResume()
        // Shows again what an earlier not-available state hid; checkUserType hides it again where
        // it must stay hidden.
        for (v in listOf(chart_revenue, chart_netprofit, arc_progress_revenue, arc_progress_netprofit, seemore_txt)) {
            v?.visibility = View.VISIBLE
        }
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

    override fun openInsightDetailActivity(dataSet: List<T>) {
        val intent = Intent(activity, InsightDetailActivity::class.java)
        // The list crosses to the detail screen as a JSON string under INSIGHT_DATA.
        val dataSetJson = Gson().toJson(dataSet)

        intent.putExtra("INSIGHT_TYPE", insightType)
        intent.putExtra("INSIGHT_DATA", dataSetJson)
        startActivity(intent)
        Util.trackEvent(seeAllEvent)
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

    /**
     * Plots one value a year on the chart (chart_revenue or chart_netprofit), with the year and its
     * marker text in the marker. The list index is the x value, so x runs 0..n-1 (three years give
     * 0, 1, 2), and index i matches years[i] and markers[i].
     */
    protected fun plotYearly(chart: LineChart, years: List<String>, points: List<Float>, markers: List<String>) {
        val values = ArrayList<Entry>()
        for (st in points.indices) {
            values.add(Entry(st.toFloat(), points[st]))
        }

        val set1: LineDataSet

        // If the chart already holds a data set, its first set is refilled and the chart notified,
        // so repeat calls update one line instead of adding another. The first call builds and
        // styles a new set.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            set1 = LineDataSet(values, "DataSet 1")
            GloblaChartSetting.lineDataSetYearlyStyle(chart, set1)
        }

        chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The marker is rebuilt on every call so its year and value labels follow the latest
        // dataSet.
        val mv = TextOnlyMarker(Contextor.getInstance().context, years, markers)
        mv.chartView = chart
        chart.marker = mv

        chart.invalidate()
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
