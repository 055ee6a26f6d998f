/*
 * Shows a bar chart with one bar per CompanyDataModel entry, one bar highlighted and a dashed line
 * at the sector average. The fragment reads its symbol from its arguments and passes it to the
 * presenter in setupInstance. It asks the presenter for data on every resume and tells it to
 * unregister on pause; the presenter answers through setChartData and the show/hide calls. Users
 * whose realtime status is "eod" or "delay" see a premium block, and tapping it opens the purchase
 * flow or, failing that, the store activity.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightGPMonSector

import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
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
import com.meltatra.stockradars.View.BlinkTextView
import com.meltatra.stockradars.View.MyTextMarker
import com.meltatra.stockradars.View.PremiumBlockView
import com.meltatra.stockradars.util.GloblaChartSetting

class GPMonSectorFragment : BaseMvpFragment<GPMonSectorFragmentInterface.Presenter>(), GPMonSectorFragmentInterface.View , OnChartValueSelectedListener, View.OnClickListener {
    override fun bindView(view: View) {

    }

    override fun getLayoutView(): Int = R.layout.fragment_gpm_on_sector

    companion object {
        /**
         * The symbol is stored under "SYMBOL"; setupInstance reads it back and skips setSymbol
         * when it is empty.
         */
        fun newInstance(symbol: String): GPMonSectorFragment {
            val fragment = GPMonSectorFragment()
            val args = Bundle()
            args.putString("SYMBOL", symbol)
            fragment.arguments = args
            return fragment
        }
    }

    val stockRadarsAPI = StockRadarsAPI.INSTANCE

    override fun createPresenter(): GPMonSectorFragmentInterface.Presenter {
        // The presenter gets the same StockRadarsAPI singleton the fragment uses to read the
        // user's realtime status.
        return GPMonSectorFragmentPresenter.create(stockRadarsAPI)
    }

    override fun initialize() {

    }

    override fun setupInstance() {
        if (arguments!!.getString("SYMBOL") != ""){
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    override fun setupView() {
        // Only "eod" and "delay" show the premium block; any other value hides it.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser() == "eod" || stockRadarsAPI.getUserModel().getIsRealtimeUser() == "delay"){
            showBlock()
        }else{
            hideBlock()
        }
        requireView().findViewById<PremiumBlockView>(R.id.gpm_block_layout).setOnClickListener(this)
        requireView().findViewById<BarChart>(R.id.chart1).setOnChartValueSelectedListener(this)
        setUpChart()
    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    private fun setUpChart(){

        val colors = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context!!, R.color.dark_gray))
        colors.add(ContextCompat.getColor(context!!, R.color.white))
      GloblaChartSetting.barChartWithHilightStyle(requireView().findViewById<BarChart>(R.id.chart1), colors.toIntArray())
    }

    override fun setChartData(ratioData: ArrayList<CompanyDataModel>, highLightIndex: Int, average: Float) {
        val yVals1 = ArrayList<BarEntry>()
        val valueVols = ArrayList<String>()
        // Bar x positions are the list indices 0 to size-1, so highLightIndex and the marker
        // labels use the same indexing; an empty list yields no bars.
        val rangViewCountry = ratioData.size
        for (index in 0 until rangViewCountry) {
            // N/A entries still get a bar from ratio; only the marker label reads "N/A". Label
            // i always describes bar i.
            val ratioVal = if (ratioData[index].isNA) "N/A" else UtilFormater.formatVolumeNotMillionDecimal(ratioData[index].ratio.toString())
            yVals1.add(BarEntry(index.toFloat(), ratioData[index].ratio))
            valueVols.add("${ratioData[index].name}: $ratioVal")
        }

        // Bars are applied only when the chart already holds a data set. The first set is cast to
        // CustomDataSet and receives the highlight index and the theme highlight colour before its
        // values are replaced.
        if (requireView().findViewById<BarChart>(R.id.chart1).data != null && requireView().findViewById<BarChart>(R.id.chart1).data.dataSetCount > 0) {
            val set1 = requireView().findViewById<BarChart>(R.id.chart1).data.getDataSetByIndex(0) as CustomDataSet
            set1.setHilightIndex(highLightIndex)
            set1.setHighLightColor(ContextCompat.getColor(context!!, R.color.theme_line_chart_color))
            set1.setValues(yVals1)
            // Both the data and the chart are notified so value ranges and axes are recomputed for
            // the new bars.
            requireView().findViewById<BarChart>(R.id.chart1).data.notifyDataChanged()
            requireView().findViewById<BarChart>(R.id.chart1).notifyDataSetChanged()
        }
        
        // The average becomes a dashed horizontal line (10 on, 5 off) on the left axis; for
        // example, average 23.4 puts the line at y = 23.4.
        val avg = LimitLine(average, "GPM Sector")
        avg.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        avg.lineWidth = 2f
        avg.enableDashedLine(10f, 5f, 0f)
        avg.textSize = 10f
        avg.textColor = ContextCompat.getColor(context!!, R.color.no_change_color)
        avg.lineColor = ContextCompat.getColor(context!!, R.color.no_change_color)
        // If the font name resource is missing, the line keeps its default typeface.
        try {
            val typeface = Typeface.createFromAsset(Contextor.getInstance().context.assets, Contextor.getInstance().context.resources.getString(R.string.font_eng2))
            avg.typeface = typeface
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
        // Old lines are removed first, so repeated setChartData calls leave a single average line.
        requireView().findViewById<BarChart>(R.id.chart1).axisLeft.removeAllLimitLines()
        requireView().findViewById<BarChart>(R.id.chart1).axisLeft.addLimitLine(avg)

        // A new marker is built on each call, so its labels match the current bars.
        val mv = MyTextMarker(context, valueVols)
        mv.chartView = requireView().findViewById<BarChart>(R.id.chart1)
        requireView().findViewById<BarChart>(R.id.chart1).marker = mv
        requireView().findViewById<BarChart>(R.id.chart1).invalidate()
    }


    override fun onResume() {
        super.onResume()
        // Data is requested on every resume, not only the first.
        presenter.callDataFromServer()
    }

    override fun onPause() {
        super.onPause()
        presenter.unRegister()
    }

    override fun showNotAvailable() {
        requireView().findViewById<BlinkTextView>(R.id.txtNoData).visibility=View.VISIBLE
        requireView().findViewById<BarChart>(R.id.chart1).visibility=View.GONE
    }

    override fun hideNotAvailable() {
        requireView().findViewById<BlinkTextView>(R.id.txtNoData).visibility=View.GONE
        requireView().findViewById<BarChart>(R.id.chart1).visibility=View.VISIBLE
    }

    override fun onNothingSelected() {

    }

    override fun onValueSelected(e: Entry, h: Highlight) {

    }

    override fun onClick(view: View) {
        // The clicked view is matched by equality against the block layout; clicks on anything
        // else do nothing.
        when(view){
            requireView().findViewById<PremiumBlockView>(R.id.gpm_block_layout)->{
                presenter.onPremiumClick()
            }
        }
    }

    override fun showBlock() {
        requireView().findViewById<PremiumBlockView>(R.id.gpm_block_layout).visibility = View.VISIBLE
    }

    override fun hideBlock() {
        requireView().findViewById<PremiumBlockView>(R.id.gpm_block_layout).visibility = View.GONE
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

    /**
     * If the host activity is not a NewQuoteActivity, the cast throws and the catch opens the
     * store activity instead; a null activity does nothing.
     */
    private fun showRadarsStoreDialog() {
        try {
            (activity as NewQuoteActivity?)?.showPurchaseRadars()
        } catch (ex: Exception) {
            ex.printStackTrace()
            startActivity(Intent(context, NewRadarStoreActivity::class.java))
        }
    }
}
