/*
 * Shows financial ratio line charts (P/E with P/BV, EPS, GPM with NPM, Current Ratio with D/E, ROE
 * with ROA) for one symbol, with a presenter driving the data. The SYMBOL intent extra goes to the
 * presenter in setupInstance, and setupView wires the close button, the yearly/quarterly segmented
 * control and the five block layouts. The presenter calls back the setData methods, which all
 * funnel into setDataToChart or set2DataToChart to build index-based entries and a tap marker.
 * Block layouts cover the charts for "eod" and "delay" users, and tapping one goes through the
 * presenter to openRadarsStore, which shows a dialog linking to the store.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRatiosActivity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.CompanyDataModel
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.Text2LineMarker
import com.meltatra.stockradars.View.TextOnlyMarker
import com.meltatra.stockradars.util.GloblaChartSetting

import kotlinx.android.synthetic.main.activity_ratios.*

class InsightRatiosActivity : BaseMvpActivity<InsightRatiosActivityInterface.Presenter>(), InsightRatiosActivityInterface.View, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // Kept as a field so showPurchaseRadars can check isShowing on the dialog it just built.
    private var myAlertDialog: AlertDialog? = null
    val stockRadarsAPI = StockRadarsAPI.INSTANCE

    override fun getLayoutView() = R.layout.activity_ratios

    // The presenter gets the same shared API instance that setupView reads the user model from.
    override fun createPresenter() = InsightRatiosActivityPresenter.create(stockRadarsAPI)

    override fun initialize() {

    }

    override fun setupInstance() {
        // The presenter's setSymbol is called only when the extra is present, so a missing extra
        // leaves the presenter's symbol untouched.
        if (intent.getStringExtra("SYMBOL") != null) {
            presenter.setSymbol(intent.getStringExtra("SYMBOL"))
        }

    }

    override fun bindView() {

    }


    override fun setupView() {

        // Only the exact values "eod" and "delay" show the blocks. Any other value hides them.
        if (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") {
            showBlock()
        } else {
            hideBlock()
        }



        // Every chart is styled before the presenter can deliver data, so the first data call
        // finds an empty, styled chart.
        setUpChart()
        close.setOnClickListener(this)
        segmented.setOnCheckedChangeListener(this)

        pe_block_layout.setOnClickListener(this)
        eps_block_layout.setOnClickListener(this)
        gpm_block_layout.setOnClickListener(this)
        current_block_layout.setOnClickListener(this)
        roe_block_layout.setOnClickListener(this)

        segmented.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.theme_segment_text_color))

    }

    private fun setUpChart() {
        GloblaChartSetting.lineChartYearlyStyle(chart_pe)
        GloblaChartSetting.lineChartYearlyStyle(chart_eps)
        GloblaChartSetting.lineChartYearlyStyle(chart_gpm)
        GloblaChartSetting.lineChartYearlyStyle(chart_current)
        GloblaChartSetting.lineChartYearlyStyle(chart_roe)
    }

    override fun clearAllChart() {
        chart_pe.clear()
        chart_eps.clear()
        chart_gpm.clear()
        chart_current.clear()
        chart_roe.clear()
    }

    override fun setSymbol(text: String) {
        txtSymbol.text = text
    }

    // For each model, P/E is plotted from ratio and P/BV from ratio2.
    override fun setDataPE(dataSet: List<CompanyDataModel>) {
        set2DataToChart(chart_pe, dataSet, "P/E", "P/BV")
    }

    override fun setDataEPS(dataSet: List<CompanyDataModel>) {
        setDataToChart(chart_eps, dataSet, "EPS", 0)
    }

    override fun setDataGPM(dataSet: List<CompanyDataModel>) {
        set2DataToChart(chart_gpm, dataSet, "GPM", "NPM")
    }

    override fun setDataGpmOnly(dataSet: List<CompanyDataModel>) {
        // chart_gpm is restyled before one series is plotted into it. setDataToChart then replaces
        // data set 0 if the chart already holds data, or creates a new one.
        GloblaChartSetting.lineChartYearlyStyle(chart_gpm)
        setDataToChart(chart_gpm, dataSet, "GPM", 0)
    }

    override fun setDataNpmOnly(dataSet: List<CompanyDataModel>) {
        GloblaChartSetting.lineChartYearlyStyle(chart_gpm)
        // whichRatio 1 selects ratio2, so NPM is read from the same field that holds NPM in
        // setDataGPM.
        setDataToChart(chart_gpm, dataSet, "NPM", 1)
    }

    override fun setDataCurrent(dataSet: List<CompanyDataModel>) {
        set2DataToChart(chart_current, dataSet, "Current Ratio", "D/E")
    }

    override fun setDataCurrentOnly(dataSet: List<CompanyDataModel>) {
        GloblaChartSetting.lineChartYearlyStyle(chart_current)
        setDataToChart(chart_current, dataSet, "Current Ratio", 0)

    }

    override fun setDataDeOnly(dataSet: List<CompanyDataModel>) {
        GloblaChartSetting.lineChartYearlyStyle(chart_current)
        // D/E comes from ratio2, as in setDataCurrent.
        setDataToChart(chart_current, dataSet, "D/E", 1)

    }

    override fun setDataROE(dataSet: List<CompanyDataModel>) {
        set2DataToChart(chart_roe, dataSet, "ROE", "ROA")
    }

    // whichRatio: 0 plots ratio, anything else plots ratio2
    private fun setDataToChart(chart: LineChart, dataSet: List<CompanyDataModel>, label1: String, whichRatio: Int) {

        // The three lists are parallel and indexed by position, so the marker can look up a label
        // and a detail string from an entry's x value.
        val values = ArrayList<Entry>()
        val label = ArrayList<String>()
        val detail = ArrayList<String>()

        // An empty dataSet yields empty lists. Every plotted ratio (or ratio2) must be non-null,
        // because the !! throws otherwise.
        for (i in 0..dataSet.size - 1) {
            // The x value is the list index, not a date. For example, three models give points at
            // x 0, 1 and 2, in list order.
            values.add(Entry(i.toFloat(), if (whichRatio == 0) dataSet[i].ratio!!.toFloat() else dataSet[i].ratio2!!.toFloat()))
            var dateLabel = dataSet[i].label
            label.add(dateLabel)
            // Each detail line reads as label1, a colon, then the formatted value, for example
            // "EPS: " followed by the formatted ratio.
            detail.add("${label1}: ${if (whichRatio == 0) UtilFormater.formatVolumeNotMillionDecimal(dataSet[i].ratio.toString()) else UtilFormater.formatVolumeNotMillionDecimal(dataSet[i].ratio2.toString())}")
        }

        // If the chart already has data, only data set 0 gets the new values. A chart that held
        // two series from set2DataToChart keeps its second set unchanged.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            (chart.data.getDataSetByIndex(0) as LineDataSet).setValues(values)
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
        } else {
            // On first use, the style helper receives a new data set and attaches it to the chart.
            GloblaChartSetting.lineDataSetYearlyHilightStyle(chart, LineDataSet(values, "DataSet 1"))
        }

        chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The marker is rebuilt on every call with the fresh lists, so tapping a point shows text
        // that matches the current entries.
        val mv = TextOnlyMarker(Contextor.getInstance().context, label, detail)
        mv.setChartView(chart)
        chart.marker = mv


    }

    // Plots ratio and ratio2 of each model as two lines sharing the same x indices, and gives the
    // marker both value lines for each point.
    private fun set2DataToChart(chart: LineChart, dataSet: List<CompanyDataModel>, label1: String, label2: String) {

        val values1 = ArrayList<Entry>()
        val values2 = ArrayList<Entry>()
        val label = ArrayList<String>()
        val detail1 = ArrayList<String>()
        val detail2 = ArrayList<String>()


        for (i in 0..dataSet.size - 1) {
            values1.add(Entry(i.toFloat(), dataSet[i].ratio!!.toFloat()))
            values2.add(Entry(i.toFloat(), dataSet[i].ratio2!!.toFloat()))
            var dateLabel = dataSet[i].label
            label.add(dateLabel)
            detail1.add("${label1}: ${UtilFormater.formatVolumeNotMillionDecimal(dataSet[i].ratio.toString())}")
            detail2.add("${label2}: ${UtilFormater.formatVolumeNotMillionDecimal(dataSet[i].ratio2.toString())}")
        }

        // The reuse path expects a data set at index 1 whenever data set 0 exists. This holds when
        // the chart was first filled by this method.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            (chart.data.getDataSetByIndex(0) as LineDataSet).setValues(values1)
            (chart.data.getDataSetByIndex(1) as LineDataSet).setValues(values2)
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
        } else {

            val values1DataSet = LineDataSet(values1, "DataSet 1")
            val values2DataSet = LineDataSet(values2, "DataSet 2")
            GloblaChartSetting.line2DataSetYearlyHilightStyle(chart, values1DataSet, values2DataSet)
        }

        chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val mv = Text2LineMarker(Contextor.getInstance().context, label, detail1, detail2)
        mv.setChartView(chart)
        chart.marker = mv

    }


    // Quarter "9" gives an empty prefix, and any other value gives a prefix such as "Q2/" for "2".
    private fun checkQuarter(quarter: String): String = if (quarter.equals("9")) "" else "Q${quarter}/"


    override fun onClick(v: View?) {
        // Matches the clicked view by reference. All five block layouts lead to the same
        // onPremiumClick.
        when (v) {
            close -> getPresenter().onCloseClick()
            pe_block_layout -> getPresenter().onPremiumClick()
            eps_block_layout -> getPresenter().onPremiumClick()
            gpm_block_layout -> getPresenter().onPremiumClick()
            current_block_layout -> getPresenter().onPremiumClick()
            roe_block_layout -> getPresenter().onPremiumClick()
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Ids other than the two radio buttons are ignored.
        when (checkedId) {
            radioYearly.id -> getPresenter().onYearlyClick()
            radioQuarter.id -> getPresenter().onQuarterClick()
        }
    }

    override fun closeActivity() {
        finish()
    }

    // The no-data text and the chart swap visibility, so only one of them occupies the space at a
    // time.
    override fun showGpmNotAvailable() {
        txtNoDataGpm.visibility = View.VISIBLE
        chart_gpm.visibility = View.GONE
    }

    override fun hideGpmNotAvailable() {
        txtNoDataGpm.visibility = View.GONE
        chart_gpm.visibility = View.VISIBLE
    }

    // Mirrors the GPM pair for the Current Ratio chart.
    override fun showCurrentNotAvailable() {
        txtNoDataCurrent.visibility = View.VISIBLE
        chart_current.visibility = View.GONE
    }

    override fun hideCurrentNotAvailable() {
        txtNoDataCurrent.visibility = View.GONE
        chart_current.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // The presenter is detached every time the activity pauses.
        presenter.unRegister()
    }

    override fun showBlock() {
        pe_block_layout.visibility = View.VISIBLE
        eps_block_layout.visibility = View.VISIBLE
        gpm_block_layout.visibility = View.VISIBLE
        current_block_layout.visibility = View.VISIBLE
        roe_block_layout.visibility = View.VISIBLE
    }

    override fun hideBlock() {
        pe_block_layout.visibility = View.GONE
        eps_block_layout.visibility = View.GONE
        gpm_block_layout.visibility = View.GONE
        current_block_layout.visibility = View.GONE
        roe_block_layout.visibility = View.GONE
    }

    // The presenter calls this after a premium click, and the dialog is shown from here.
    override fun openRadarsStore() {
        showPurchaseRadars()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    // Builds a dialog whose positive button opens NewRadarStoreActivity and whose negative button
    // only dismisses the dialog.
    fun showPurchaseRadars() {
        val radars_msg = getString(R.string.PLEASE_PURCHASE_RADARS)
        myAlertDialog = AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(radars_msg)
                .setPositiveButton(resources.getString(R.string.GO_TO_STORE), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val intent = Intent(this@InsightRatiosActivity, NewRadarStoreActivity::class.java)
                        // The store activity is started with FLAG_ACTIVITY_NEW_TASK set.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }

                })
                .setNegativeButton(resources.getString(R.string.TRY_FREE_VERSION), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Nothing to do; the dialog just closes
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create()
        // Any exception thrown by show is caught and dropped, so a failed show produces neither a
        // dialog nor an error.
        if (!myAlertDialog!!.isShowing) {
            try {
                myAlertDialog!!.show()
            } catch (e: Exception) {

            }
        }
    }

}
