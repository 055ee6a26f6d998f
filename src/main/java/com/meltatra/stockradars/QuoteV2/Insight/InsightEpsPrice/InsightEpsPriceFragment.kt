/*
 * Shows a company's EPS and price history on a single line chart, with a premium block overlay and
 * a no-data state. `newInstance` stores the symbol in the arguments, and `setupInstance` forwards
 * it to the presenter. The presenter then drives this fragment through the view methods: it shows
 * or hides the block and no-data views, and it supplies data for both series or for one. Each
 * chart helper reuses the chart's existing data sets when present, or builds and styles new ones.
 * Each helper then attaches a marker built from per-point label lists. The pending request is
 * cancelled in `onDestroyView`.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightEpsPrice

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.CompanyDataModel
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.BlinkTextView
import com.meltatra.stockradars.View.PremiumBlockView
import com.meltatra.stockradars.View.Text2LineMarker
import com.meltatra.stockradars.View.TextOnlyMarker
import com.meltatra.stockradars.util.GloblaChartSetting

/**
 * Use the [InsightEpsPriceFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class InsightEpsPriceFragment : BaseMvpFragment<InsightEpsPriceInterface.Presenter>(), InsightEpsPriceInterface.View
, View.OnClickListener{

    // Shared API instance that supplies the presenter with URLs and user credentials.
    val stockRadarsAPI = StockRadarsAPI.INSTANCE

    companion object {
        /**
         * Factory that passes the symbol through the fragment arguments under the key "SYMBOL".
         */
        fun newInstance(symbol: String) : InsightEpsPriceFragment {
            val fragment = InsightEpsPriceFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutView(): Int = R.layout.fragment_eps_price

    override fun createPresenter(): InsightEpsPriceInterface.Presenter =
        InsightEpsPriceFragmentPresenter.create(stockRadarsAPI)

    override fun initialize() {
        //do nothing
    }

    override fun bindView(view: View) {
        //do nothing
    }

    override fun setupInstance() {
        arguments!!.let {
            // The symbol is forwarded only when it is not an empty string.
            if (it.getString("SYMBOL") != "") {
                presenter.setSymbol(it.getString("SYMBOL")!!)
            }
        }
    }

    override fun setupView() {
        setUpChart()
    }

    private fun setUpChart() {
        // Applies the shared yearly style first, and then enables dragging on top of it.
        GloblaChartSetting.lineChartYearlyStyle(view!!.findViewById(R.id.chart_gpm))
        val chart = view!!.findViewById<LineChart>(R.id.chart_gpm)
        chart.isDragEnabled = true
    }

    override fun restoreView(savedInstanceState: Bundle) {
        //do nothing
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // The presenter's request is cancelled when the fragment's view is destroyed.
        presenter.unRegister()
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v) {
            // Compares the clicked view with the premium block; a click on the block is reported
            // to the presenter.
            view!!.findViewById<PremiumBlockView>(R.id.gpm_block_layout) -> {
                presenter.onClickBlockMessage()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun hideBlockMessage() {
        view!!.findViewById<PremiumBlockView>(R.id.gpm_block_layout).visibility = View.GONE
    }

    override fun showBlockMessage() {
        view!!.findViewById<PremiumBlockView>(R.id.gpm_block_layout).visibility = View.VISIBLE
    }

    override fun showNotAvailable() {
        view!!.findViewById<RelativeLayout>(R.id.txtNoData).visibility = View.VISIBLE
        // Hides the chart only if this layout contains one.
        if (view!!.findViewById<LineChart>(R.id.chart_gpm) != null)
            view!!.findViewById<LineChart>(R.id.chart_gpm).visibility = View.GONE
    }

    override fun hideNotAvailable() {
        view!!.findViewById<BlinkTextView>(R.id.txtNoDataEpsPrice).visibility = View.GONE
    }

    override fun addOnClickBlockListener() {
        view!!.findViewById<PremiumBlockView>(R.id.gpm_block_layout).setOnClickListener(this)
    }

    // Draws EPS (`ratio`) and price (`ratio2`) together as two series.
    override fun setDataGPM(dataSet: List<CompanyDataModel>) {
        val chart = view!!.findViewById<LineChart>(R.id.chart_gpm)
        set2DataToChart(chart, dataSet, "EPS", "Price")
    }

    override fun setDataGpmOnly(dataSet: List<CompanyDataModel>) {
        // Restyles the chart before each single-series draw, so it looks the same whichever series
        // is shown.
        GloblaChartSetting.lineChartYearlyStyle(view!!.findViewById(R.id.chart_gpm))
        view!!.findViewById<LineChart>(R.id.chart_gpm).also { chart ->
            setDataToChart(chart, dataSet, "EPS", 0)
        }
    }

    override fun setDataNpmOnly(dataSet: List<CompanyDataModel>) {
        GloblaChartSetting.lineChartYearlyStyle(view!!.findViewById(R.id.chart_gpm))
        view!!.findViewById<LineChart>(R.id.chart_gpm).also { chart ->
            setDataToChart(chart, dataSet, "Price", 1)
        }
    }

    override fun clearAllChart() {
        view!!.findViewById<LineChart>(R.id.chart_gpm).clear()
    }

    // Builds two series against the same x positions. Each entry's x is its list index, so the
    // x-axis labels and marker texts line up with the points by index.
    private fun set2DataToChart(chart: LineChart, dataSet: List<CompanyDataModel>, label: String, label2: String) {
        val values = ArrayList<Entry>()
        val values2 = ArrayList<Entry>()
        val labels = ArrayList<String>()
        val valueText1 = ArrayList<String>()
        val valueText2 = ArrayList<String>()

        for (i in dataSet.indices) {
            values.add(Entry(i.toFloat(), dataSet[i].ratio))
            values2.add(Entry(i.toFloat(), dataSet[i].ratio2))
            labels.add(dataSet[i].label) //excepting x label
            // The EPS marker text uses the raw float, while the price text goes through the volume
            // formatter.
            valueText1.add(label + ": " + dataSet[i].ratio.toString())

            val millionFormat = UtilFormater.formatVolumeNotMillionDecimal(dataSet[i].ratio2.toString())
            valueText2.add(label2 + ": " + millionFormat)
        }

        // When the chart already holds data, it replaces the values in data sets 0 and 1 in place.
        // This relies on the chart already having both sets, as created by the else branch.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            val set2 = chart.data.getDataSetByIndex(1) as LineDataSet
            set2.values = values2
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
        } else {
            val set1 = LineDataSet(values, "DataSet 1")
            val set2 = LineDataSet(values2, "DataSet 2")
            // `set2` (price) is passed before `set1` (EPS), which is the order the style helper
            // takes them in.
            GloblaChartSetting.line2DataSetEpsPriceStyle(chart, set2, set1)
        }

        // Uses software rendering for this chart view.
        chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The marker looks up the label and both texts for the highlighted x index in these
        // parallel lists.
        val marker = Text2LineMarker(Contextor.getInstance().context, labels, valueText1, valueText2)
        marker.chartView = chart
        chart.marker = marker
    }

    // `type` 0 plots `ratio`, and any other value plots `ratio2`. For example, `setDataNpmOnly`
    // passes 1, so price values are drawn under the "Price" label.
    private fun setDataToChart(chart: LineChart, dataSet: List<CompanyDataModel>, label: String, type: Int) {
        val value1 = ArrayList<Entry>()
        val labels = ArrayList<String>()
        val valueTexts = ArrayList<String>()

        for (i in dataSet.indices) {
            value1.add(Entry(i.toFloat(), if (type == 0) dataSet[i].ratio else dataSet[i].ratio2))

            labels.add(dataSet[i].label) //excepting x label

            valueTexts.add(label + ": " +
                    if (type == 0) UtilFormater.formatVolumeNotMillionDecimal(dataSet[i].ratio.toString()) else
                        UtilFormater.formatVolumeNotMillionDecimal(dataSet[i].ratio2.toString()))
        }

        // Only data set 0 is refreshed, because this path draws a single series.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = value1
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
        } else {
            val set1 = LineDataSet(value1, "DataSet 1")
            GloblaChartSetting.lineDataSetYearlyHilightStyle(chart, set1)
        }

        chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        val marker = TextOnlyMarker(Contextor.getInstance().context, labels, valueTexts)
        marker.chartView = chart
        chart.marker = marker
    }

    override fun openStoreActivity() {
        showRadarsStoreDialog()
    }

    // If the host activity is `NewQuoteActivity`, the purchase flow is shown there. Any other host
    // makes the cast throw, and the catch opens `NewRadarStoreActivity` instead. A null activity
    // passes the nullable cast and nothing happens.
    private fun showRadarsStoreDialog() {
        try {
            val activity = activity as NewQuoteActivity?
            activity?.showPurchaseRadars()

        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent(context, NewRadarStoreActivity::class.java)
            startActivity(intent)
        }
    }
}
