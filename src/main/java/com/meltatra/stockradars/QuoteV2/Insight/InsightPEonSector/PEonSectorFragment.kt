/*
 * Shows a bar chart of P/E ratios for a sector, with one bar highlighted and a dashed line at the
 * average. The fragment reads the symbol from its arguments and passes it to the presenter, then
 * styles the chart once the view exists. Each resume asks the presenter to load data, and each
 * pause cancels the pending request. The presenter replies through setPeSector and setChartData,
 * which fill in the bar values, the tap-marker labels and the average line on the chart with id
 * chart1.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightPEonSector

import android.content.res.Resources
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.CompanyDataModel
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.BlinkTextView
import com.meltatra.stockradars.View.MyTextMarker
import com.meltatra.stockradars.util.GloblaChartSetting

class PEonSectorFragment: BaseMvpFragment<PEonSectorFragmentInterface.Presenter>(), PEonSectorFragmentInterface.View, OnChartValueSelectedListener {
    val stockRadarsAPI: StockRadarsAPI = StockRadarsAPI.INSTANCE

    /**
     * Every onValueSelected call reuses this rectangle to receive bar bounds, so no rectangle is
     * allocated per selection.
     */
    private val onValueSelectedRectF: RectF = RectF()

    companion object {
        // Stores the symbol under the key SYMBOL, which setupInstance reads back.
        fun newInstance(symbol: String): PEonSectorFragment {
            val fragment = PEonSectorFragment()
            val bundle = Bundle()

            bundle.putString("SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): PEonSectorFragmentInterface.Presenter {
        return PEonSectorFragmentPresenter.create(stockRadarsAPI)
    }

    override fun bindView(view: View) {

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_pe_on_sector
    }

    override fun initialize() {

    }

    override fun setupInstance() {
        // An empty symbol is not passed on, so the presenter keeps its own default. The arguments
        // bundle must be set, as newInstance does.
        if(arguments!!.getString("SYMBOL") != "") {
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun setupView() {
        // Registers this fragment for bar selection and then applies the chart style. requireView
        // means this must run after the view has been created.
        requireView().findViewById<BarChart>(R.id.chart1).setOnChartValueSelectedListener(this)
        setUpChart()
    }

    override fun setPeSector(peSector: Double) {
        val blinkTextView: BlinkTextView = requireView().findViewById(R.id.ratios_sector)
        blinkTextView.text = "P/E Sector $peSector"
    }

    private fun setUpChart() {
        val colors = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context!!, R.color.dark_gray))
        colors.add(ContextCompat.getColor(context!!, R.color.white))
        // Passes the two colours, in this order, to the shared bar style helper.
        GloblaChartSetting.barChartWithHilightStyle(requireView().findViewById(R.id.chart1), colors.toIntArray())
    }

    override fun setChartData(ratioData: ArrayList<CompanyDataModel>, highLightIndex: Int, average: Float) {
        val yVals1: ArrayList<BarEntry> = ArrayList()
        val markerArr = ArrayList<String>()

        // Bar x positions are the list indices, so markerArr index i labels bar i. An N/A entry
        // still gets a bar at its ratio value, but its label reads N/A.
        for (i in 0 until ratioData.size) {

            var percentageStr: String = ""
            if (ratioData[i].isNA) {
                percentageStr = "N/A"
            } else {
                percentageStr = UtilFormater.formatVolumeNotMillionDecimal(ratioData[i].ratio.toString())
            }
            yVals1.add(BarEntry(i.toFloat(), ratioData[i].ratio))
            markerArr.add("${ratioData[i].name}: ${percentageStr}")
        }

        // Bars are replaced only when the chart already holds a data set. The first set is cast to
        // CustomDataSet so it can carry the highlight index. Both the data and the chart are
        // notified so that the chart redraws from the new values.
        if (requireView().findViewById<BarChart>(R.id.chart1).data != null &&
                requireView().findViewById<BarChart>(R.id.chart1).data.dataSetCount > 0) {
            val set1 = requireView().findViewById<BarChart>(R.id.chart1).data.getDataSetByIndex(0) as CustomDataSet
            set1.setHilightIndex(highLightIndex)
            set1.setHighLightColor(ContextCompat.getColor(context!!, R.color.theme_line_chart_color))
            set1.values = yVals1
            requireView().findViewById<BarChart>(R.id.chart1).data.notifyDataChanged()
            requireView().findViewById<BarChart>(R.id.chart1).notifyDataSetChanged()
        }

        // For ratios 10, 20 and 15 the average argument is 15, so the dashed line sits at y = 15.
        val ll = LimitLine(average, "P/E Sector")
        ll.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        ll.lineWidth = 2f
        ll.enableDashedLine(10f, 5f, 0f)
        ll.textSize = 10f


        // If the font string resource is not found, the error is logged and the label keeps its
        // default typeface.
        try {
                ll.typeface = Typeface.createFromAsset(Contextor.getInstance().context.assets, Contextor.getInstance().context.resources.getString(R.string.font_eng2))

        } catch (nsfe : Resources.NotFoundException) {
            nsfe.printStackTrace()
        }

        ll.textColor = ContextCompat.getColor(context!!, R.color.no_change_color)
        ll.lineColor = ContextCompat.getColor(context!!, R.color.no_change_color)

        // Clearing first keeps a single average line when the presenter sends data again.
        requireView().findViewById<BarChart>(R.id.chart1).axisLeft.removeAllLimitLines()
        requireView().findViewById<BarChart>(R.id.chart1).axisLeft.addLimitLine(ll)


        // The marker gets the label list built above, matched to bars by index.
        val mv = MyTextMarker(context, markerArr)
        mv.chartView = requireView().findViewById(R.id.chart1)
        requireView().findViewById<BarChart>(R.id.chart1).marker = mv
        requireView().findViewById<BarChart>(R.id.chart1).invalidate()
    }

    /**
     * Computes the selected bar's bounds and pixel position, then returns the point to MPPointF's
     * pool. Null entries are ignored.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e == null) return
        val chartCoordinate = onValueSelectedRectF
        requireView().findViewById<BarChart>(R.id.chart1).getBarBounds(e as BarEntry?, chartCoordinate)
        val pos: MPPointF = requireView().findViewById<BarChart>(R.id.chart1).getPosition(e, YAxis.AxisDependency.LEFT)
        MPPointF.recycleInstance(pos)
    }

    override fun onNothingSelected() {

    }

    override fun onResume() {
        super.onResume()

        presenter.callDataFromServer()
    }

    override fun onPause() {
        super.onPause()
        // Cancels the in-flight request so its result is not delivered after the fragment pauses.
        presenter.unRegister()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }


}
