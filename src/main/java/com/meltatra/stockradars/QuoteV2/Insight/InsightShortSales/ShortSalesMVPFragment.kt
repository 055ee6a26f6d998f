/*
 * Shows a stock's short-sale history as a bar chart and leaves every decision to a presenter built
 * from StockRadarsAPI.INSTANCE. On each resume the chart is made visible, the presenter re-checks
 * the user and the stock, and it then calls the show/hide methods here and, once the feed arrives,
 * setShortSalesData. Clicks on the block overlay or the chart go to the presenter, which answers
 * with openStoreActivity or openInsightDetailActivity. onPause has the presenter cancel any
 * request still running.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightShortSales

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.github.mikephil.charting.data.BarEntry
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade
import com.meltatra.stockradars.util.GloblaChartSetting

import kotlinx.android.synthetic.main.fragment_shortsale_nvdr.*

class ShortSalesMVPFragment : BaseMvpFragment<ShortSalesMVPFragmentInterface.Presenter>(), ShortSalesMVPFragmentInterface.View, View.OnClickListener {

    internal lateinit var stockRadarsRequestModel: StockRadarsRequestModel

    override fun bindView(view: View) {

    }
    // Styles the chart before the click listener is attached; mChart is dereferenced with !! here,
    // unlike the null checks in onResume and showNotAvailable.
    override fun setupView() {
        setUpChart()
        mChart!!.setOnClickListener(this)
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_shortsale_nvdr
    }

    override fun initialize() {

    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun setupInstance() {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Shows again the chart that an earlier not-available state hid; the checks below hide it
        // again where it must stay hidden.
        if (mChart != null) {
            mChart!!.visibility = View.VISIBLE
        }
        // Re-runs the availability and membership checks each time the fragment returns, which may
        // also start a feed request.
        presenter.checkUserType()
    }

    override fun showNotAvailable() {
        txtNoData.visibility = View.VISIBLE
        if (mChart != null) {
            mChart!!.visibility = View.GONE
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

    // Opens the detail screen with no extras and records the analytics event after starting it.
    override fun openInsightDetailActivity(dataSet: List<SpecialTrade>) {
        val intent = Intent(activity, ShortSalesDetailActivity::class.java)
        startActivity(intent)

        Util.trackEvent("insight_see_all_short_sales")
    }




    private fun setUpChart() {
        GloblaChartSetting.barChartStyle(mChart, colors)
    }

    // Index i is both the bar's x position and the position of its dataDate label. Commas are
    // stripped from each shortSaleVal before parsing, so "1,234.5" becomes 1234.5f; a null date or
    // value, or text that still isn't a number, throws. Each bar is a two-part stacked entry whose
    // second part is always 0.
    override fun setShortSalesData(shortSalesdataSet: List<SpecialTrade>) {


        val xAxis = ArrayList<String>()
        for (i in shortSalesdataSet.indices) {
            xAxis.add(shortSalesdataSet[i].dataDate!!)
        }

        val yVals1 = ArrayList<BarEntry>()

        for (i in shortSalesdataSet.indices) {
            val ShortSalevalueVal = shortSalesdataSet[i].shortSaleVal!!
            val ShortSaleValue = ShortSalevalueVal.replace(",", "").toFloat()
            val array = floatArrayOf(ShortSaleValue, 0f)
            yVals1.add(BarEntry(i.toFloat(), array))
        }

        GloblaChartSetting.setDataBarChartStyle(mChart, yVals1, colors, xAxis)
    }

    override fun showLabel() {
        legend.visibility = View.VISIBLE
    }

    override fun hideLabel() {
        legend.visibility = View.GONE
    }

    override fun setDate(text: String) {
        txtDate.text = text
    }

    // Two RGB colors used by both the chart style and the data call; a new array is built on every
    // read.
    private val colors: IntArray
        get() {

            return intArrayOf(
                    Color.rgb(242, 109, 125), Color.rgb(26, 167, 239)


            )
        }

    override fun createPresenter(): ShortSalesMVPFragmentInterface.Presenter {
        return ShortSalesMVPFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    // Only the block overlay and the chart register this listener, so clicks from any other view
    // are ignored.
    override fun onClick(v: View) {
        if (v == radios_block_layout) {
            presenter.onClickBlockMessage()
        } else if (v == mChart) {
            presenter.onClickChart()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending feed request so its result isn't delivered while the fragment is
        // paused.
        presenter.unRegister()
    }

    // Uses the host activity's purchase flow when it can; if the host isn't a NewQuoteActivity,
    // the cast throws and the catch opens the store screen instead. A null activity does neither.
    private fun showRadarsStoreDialog() {
        try {
            val quoteActivity = activity as NewQuoteActivity?
            if (quoteActivity != null) {
                quoteActivity.showPurchaseRadars()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            val intent = Intent(context, NewRadarStoreActivity::class.java)
            startActivity(intent)
        }

    }

    companion object {

        /**
         * The arguments stay empty; the symbol comes from StockRadarsAPI through the presenter.
         */
        fun newInstance(): ShortSalesMVPFragment {
            val args = Bundle()
            val fragment = ShortSalesMVPFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
