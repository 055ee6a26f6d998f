/*
 * Shows a sector bar chart of one ratio per company, as fetched by the presenter, with the
 * requested symbol's bar highlighted and the sector average drawn as a dashed limit line. The
 * symbol travels in the fragment arguments from newInstance to the presenter. onResume starts the
 * fetch and onPause cancels it, and the presenter answers through setChartData or
 * showNotAvailable. Users whose isRealtimeUser is "eod" or "delay" see a block layout over the
 * chart. Tapping it goes through the presenter's onPremiumClick and back to openRadarsStore, which
 * opens the purchase flow.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightNPMonSector

import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.CompanyDataModel
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.QuoteV2.Insight.InsightPEonSector.CustomDataSet
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.MyTextMarker
import com.meltatra.stockradars.util.GloblaChartSetting

import kotlinx.android.synthetic.main.fragment_npm_on_sector.*

class NPMonSectorFragment : BaseMvpFragment<NPMonSectorFragmentInterface.Presenter>(), NPMonSectorFragmentInterface.View, OnChartValueSelectedListener, View.OnClickListener {

    override fun getLayoutView(): Int {
        return R.layout.fragment_npm_on_sector
    }

    // Shared API singleton; it supplies both the presenter's request data and the user model that
    // setupView reads.
    val stockRadarsAPI = StockRadarsAPI.INSTANCE

    override fun createPresenter(): NPMonSectorFragmentInterface.Presenter {
        return NPMonSectorFragmentPresenter.create(stockRadarsAPI)
    }

    override fun initialize() {

    }

    override fun setupInstance() {
        // Hands the symbol stored by newInstance to the presenter, which otherwise keeps its empty
        // default.
        if (arguments!!.getString("SYMBOL") != "") {
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    override fun bindView(view: View) {

    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun setupView() {
        // End-of-day and delayed users get the premium block over the chart
        if (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") {
            showBlock()
        } else {
            hideBlock()
        }
        // The fragment itself handles the block tap, and onClick only reacts when the tapped view
        // is npm_block_layout.
        npm_block_layout.setOnClickListener(this);

        chart1.setOnChartValueSelectedListener(this);

        setUpChart()
    }

    private fun setUpChart() {
        // Passes the shared highlighted bar style two colors as an int array, dark gray first and
        // white second.
        val colors = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context!!, R.color.dark_gray))
        colors.add(ContextCompat.getColor(context!!, R.color.white))
        GloblaChartSetting.barChartWithHilightStyle(chart1, colors.toIntArray())
    }

    override fun setChartData(ratioData: ArrayList<CompanyDataModel>, highLightIndex: Int,average:Float) {

        // Builds one bar entry per company with x equal to its list index, plus a marker label of
        // the form name + " : " + formatted ratio, or "N/A" when isNA is set. For example, with
        // three rows the bars sit at x 0, 1 and 2, and labels[1] belongs to the bar at x 1. The
        // bar height is ratio2 even for N/A rows.
        val values = ArrayList<BarEntry>()
        val labels = java.util.ArrayList<String>()
        var text: String
        for (i in ratioData.indices) {
            text = if (ratioData[i].isNA) {
                "N/A"
            }
            else{
                UtilFormater.formatVolumeNotMillionDecimal(ratioData[i].ratio2.toString())
            }
            values.add(BarEntry(i.toFloat(), ratioData[i].ratio2))
            labels.add(ratioData[i].name + " : " + text)
        }

        // Values are only pushed into an existing first data set, which must be a CustomDataSet
        // for the cast to succeed. When the chart has no data yet, the bars are left unchanged and
        // only the limit line and marker below are applied.
        if (chart1.data != null &&
                chart1.data.dataSetCount > 0) {
              val set1 = chart1.data.getDataSetByIndex(0) as CustomDataSet
            set1.setHilightIndex(highLightIndex)
            set1.setHighLightColor(ContextCompat.getColor(context!!, (R.color.theme_line_chart_color)))
              set1.setValues(values)

            // Both notifications are made: first the data object recomputes its bounds, then the
            // chart recomputes its axes from them.
            chart1.data.notifyDataChanged()
              chart1.notifyDataSetChanged()
        }
        // The average comes from the presenter as the mean of every ratio2; for example, ratios
        // 10, 20 and 30 give a line at 20.
        val ll = LimitLine(average, "NPM Sector")
        ll.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        ll.lineWidth = 2f
        ll.enableDashedLine(10f, 5f, 0f)
        ll.textSize = 10f
        ll.textColor = ContextCompat.getColor(context!!,R.color.no_change_color)
        ll.lineColor = ContextCompat.getColor(context!!,R.color.no_change_color)
        // Only Resources.NotFoundException is caught here, and in that case the line keeps its
        // default typeface.
        try {
            ll.typeface = Typeface.createFromAsset(Contextor.getInstance().context.assets, Contextor.getInstance().context.resources.getString(
              R.string.font_eng2))
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
        // Clearing first keeps a second call from stacking another average line on the axis.
        chart1.axisLeft.removeAllLimitLines()
        chart1.axisLeft.addLimitLine(ll)

        // The marker receives the labels list, whose order matches the bar x positions built
        // above.
        val mv = MyTextMarker(context, labels)
        mv.chartView = chart1
        chart1.marker = mv

        chart1.invalidate()
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks for data, but the presenter skips the request once it already holds
        // rows, so returning to the screen does not refetch.
        presenter.callDataFromServer()
    }

    override fun onPause() {
        super.onPause()
        // Cancels an in-flight request so its callback cannot reach a paused view. A request
        // cancelled before it answers leaves the presenter empty, so the next onResume fetches
        // again.
        presenter.unRegister()
    }

    override fun onNothingSelected() {}

    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun showNotAvailable() {
        txtNoData.visibility = View.VISIBLE
        chart1.visibility = View.GONE
    }

    override fun hideNotAvailable() {
        txtNoData.visibility = View.GONE
        chart1.visibility = View.VISIBLE
    }

    companion object {

        /**
         * Stores the symbol under "SYMBOL", the key that setupInstance reads back.
         */
        fun newInstance(symbol : String): NPMonSectorFragment {
            val fr = NPMonSectorFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            fr.arguments = bundle
            return fr
        }
    }

    override fun onClick(v: View?) {
        if (v == npm_block_layout) {
            presenter.onPremiumClick()
        }
    }

    override fun showBlock() {
        npm_block_layout.visibility = View.VISIBLE
    }

    override fun hideBlock() {
        npm_block_layout.visibility = View.GONE
    }

    override fun openRadarsStore() {
        showRadarsStoreDialog()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }


    // The cast throws ClassCastException when the host activity is not a NewQuoteActivity, and the
    // catch then opens NewRadarStoreActivity directly. A null activity passes the cast and nothing
    // is opened.
    private fun showRadarsStoreDialog() {
        try {
            val quoteActivity: NewQuoteActivity? = activity as NewQuoteActivity?
            if (quoteActivity != null) {
                quoteActivity.showPurchaseRadars()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val i = Intent(context, NewRadarStoreActivity::class.java)
            startActivity(i)
        }
    }
}
