/*
 * Bar chart that compares a ratio value across companies, with a dashed limit line at the sector
 * average. A premium block covers it for users whose realtime status is "eod" or "delay".
 * setupInstance passes the symbol from the arguments to the presenter. onResume asks the presenter
 * to load data, and onPause calls unRegister. The presenter answers through setChartData, which
 * rebuilds bars, highlight, limit line and marker on every call.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightEPSonSector

import android.content.Intent
import android.content.res.Resources
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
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
import com.meltatra.stockradars.View.PremiumBlockView
import com.meltatra.stockradars.util.GloblaChartSetting

class EPSonSectorFragment : BaseMvpFragment<EPSonSectorFragmentInterface.Presenter>(), EPSonSectorFragmentInterface.View, OnChartValueSelectedListener, View.OnClickListener{
    /**
     * The same instance is given to the presenter in createPresenter and read in setupView for the
     * user's realtime status.
     */
    val stockRadarsAPI : StockRadarsAPI = StockRadarsAPI.INSTANCE

    /**
     * Reused by onValueSelected to receive bar bounds without allocating on each selection.
     */
    private val onValueSelectedRectF = RectF()

    /**
     * Remembers the last added line so the next setChartData can remove it first.
     */
    private var sectorLimitLine: LimitLine? = null

    override fun getLayoutView(): Int = R.layout.fragment_eps_on_sector

    override fun createPresenter(): EPSonSectorFragmentInterface.Presenter {
        return EPSonSectorFragmentPresenter.create(this.stockRadarsAPI)
    }

    override fun initialize() {

    }
    override fun bindView(view: View) {
    }


    override fun setupInstance() {
        // Only a non-empty symbol from newInstance is passed on. Otherwise the presenter keeps its
        // previous symbol.
        if (arguments!!.getString("SYMBOL") != "") {
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    override fun setupView() {
        // The block is shown when isRealtimeUser equals "eod" or "delay", and hidden for any other
        // value.
        if(stockRadarsAPI.getUserModel().isRealtimeUser.equals("eod") || stockRadarsAPI.getUserModel().isRealtimeUser.equals("delay")){
            showBlock()
        }else {
            hideBlock()
        }
        requireView().findViewById<PremiumBlockView>(R.id.eps_block_layout).setOnClickListener(this)
        requireView().findViewById<BarChart>(R.id.chart1).setOnChartValueSelectedListener(this)
        setUpChart()

    }

    private fun setUpChart() {
        val colors = ArrayList<Int>()
        // The two colours are passed to the chart style helper in this order: dark_gray, then
        // white.
        colors.add(ContextCompat.getColor(context!!, R.color.dark_gray))
        colors.add(ContextCompat.getColor(context!!, R.color.white))
        GloblaChartSetting.barChartWithHilightStyle(requireView().findViewById<BarChart>(R.id.chart1), colors.toIntArray())
    }
    override fun setChartData(ratioData: java.util.ArrayList<CompanyDataModel>, highLightIndex: Int, average: Float) {
        val values = java.util.ArrayList<BarEntry>()
        val setXLabel = java.util.ArrayList<String>()
        ratioData.indices.forEach {
            // An N/A company still gets a bar at its ratio value, but its label shows "N/A". For
            // example, A with 1.5 and B marked N/A give entries (0, 1.5) and (1, B.ratio), with
            // labels "A: " plus the formatted 1.5, and "B: N/A".
            var ratio = if(ratioData[it].isNA){"N/A"}else{ UtilFormater.formatVolumeNotMillionDecimal(ratioData[it].ratio.toString()) }
            values.add(BarEntry(it.toFloat(), ratioData[it].ratio))
            setXLabel.add(ratioData[it].name + ": " + ratio)
        }

        // Bars are attached only when the chart already holds at least one dataset. That first
        // dataset must be a CustomDataSet, or the cast throws.
        if (requireView().findViewById<BarChart>(R.id.chart1).data != null && (requireView().findViewById<BarChart>(R.id.chart1).data.dataSetCount > 0)) {
            val set = (requireView().findViewById<BarChart>(R.id.chart1).data as BarData).getDataSetByIndex(0) as CustomDataSet
            // The bar at highLightIndex is drawn in theme_line_chart_color.
            set.setHilightIndex(highLightIndex)
            set.highLightColor = ContextCompat.getColor(context!!, R.color.theme_line_chart_color)
            set.values = values
            (requireView().findViewById<BarChart>(R.id.chart1).data as BarData).notifyDataChanged()
            requireView().findViewById<BarChart>(R.id.chart1).notifyDataSetChanged()
        }

        // The line sits at y = average on the left axis.
        val ll1 = LimitLine(average, "EPS Sector")
        ll1.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        ll1.lineWidth = 2f
        ll1.enableDashedLine(10f, 5f, 0f)
        ll1.textSize = 10f
        ll1.textColor = ContextCompat.getColor(context!!, R.color.no_change_color)
        ll1.lineColor = ContextCompat.getColor(context!!, R.color.no_change_color)
        // The font name comes from a string resource. If that resource is missing, the default
        // typeface stays.
        try {
            ll1.typeface = Typeface.createFromAsset(Contextor.getInstance().context.assets, Contextor.getInstance().context.resources.getString(R.string.font_eng2))
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
        // The previous line is removed before adding the new one, so repeated calls from each
        // onResume do not stack lines.
        sectorLimitLine?.let { requireView().findViewById<BarChart>(R.id.chart1).axisLeft.removeLimitLine(it) }
        sectorLimitLine = ll1
        requireView().findViewById<BarChart>(R.id.chart1).axisLeft.addLimitLine(ll1)

        // The marker looks up its label by bar index in setXLabel, which is filled in the same
        // order as the entries.
        val mv = MyTextMarker(context, setXLabel)
        mv.chartView = requireView().findViewById<BarChart>(R.id.chart1)
        requireView().findViewById<BarChart>(R.id.chart1).marker = mv
        requireView().findViewById<BarChart>(R.id.chart1).invalidate()
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e != null) {
            // Bounds and position are computed into pooled objects. The MPPointF goes straight
            // back to the pool through recycleInstance.
            requireView().findViewById<BarChart>(R.id.chart1).getBarBounds(e as BarEntry, onValueSelectedRectF)
            val p = requireView().findViewById<BarChart>(R.id.chart1).getPosition(e, YAxis.AxisDependency.LEFT)
            MPPointF.recycleInstance(p)
        }
    }

    override fun onNothingSelected() {}

    override fun onResume() {
        super.onResume()
        // Data is requested again on every resume, and the previous chart content is replaced.
        presenter.callDataFromServer()
    }

    override fun onPause() {
        super.onPause()
        presenter.unRegister()
    }

    override fun showBlock(){
        requireView().findViewById<PremiumBlockView>(R.id.eps_block_layout).visibility = View.VISIBLE
    }
    override fun hideBlock(){
        requireView().findViewById<PremiumBlockView>(R.id.eps_block_layout).visibility = View.GONE
    }
    override fun openRadarsStore(){
        showRadarsStoreDialog()
    }
    override fun onClick(view: View?) {
        // The clicked view is matched by identity against the premium block.
        when(view) {
            requireView().findViewById<PremiumBlockView>(R.id.eps_block_layout) -> {
                presenter.onPremiumClick()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun restoreView(savedInstanceState: Bundle){

    }

    private fun showRadarsStoreDialog(){
        try{
            (activity as NewQuoteActivity?)?.showPurchaseRadars()
        }catch (e : Exception){
            e.printStackTrace()
            startActivity(Intent(context, NewRadarStoreActivity::class.java))
        }
    }

    companion object {
        fun newInstance(symbol: String): EPSonSectorFragment {
            val fragment = EPSonSectorFragment()
            val args = Bundle()
            // Stored under "SYMBOL", the key setupInstance reads.
            args.putString("SYMBOL", symbol)
            fragment.arguments = args
            return fragment
        }
    }


}
