/*
 * Shows a revenue breakdown for the symbol the shared API singleton is showing, as a donut chart
 * plus a list, and acts as the view half of an MVP pair whose presenter is built from that same
 * singleton. setupView must run before the chart or list setters, because it creates the adapter,
 * the colour table and the empty chart that those setters reuse. Each resume picks one of three
 * states from the user's realtime tier and a symbol check, and only the data state asks the
 * presenter to fetch. Clicks on the year label, the see-more text and the block layout go to the
 * presenter, which is unregistered on pause.
 */
package com.meltatra.stockradars.QuoteV2.Insight.RevenueSharing

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet
import com.google.gson.Gson
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharing
import kotlinx.android.synthetic.main.fragment_company_profile_revenue_sharing.view.*

class RevenueSharingMVPFragment : BaseMvpFragment<RevenueSharingMVPFragmentInterface.Presenter>(),
    RevenueSharingMVPFragmentInterface.View,
    View.OnClickListener {

    companion object {
        /**
         * Attaches an empty arguments Bundle, so arguments is never null after creation.
         */
        fun newInstance(): RevenueSharingMVPFragment {
            val f = RevenueSharingMVPFragment()
            val args = Bundle()
            f.arguments = args
            return f
        }
    }

    lateinit var adapter: RevenueSharingAdapterKt
    // Supplies the presenter, the shown symbol and the user tier that onResume reads.
    val stockRadarsAPI = StockRadarsAPI.INSTANCE
    // Holds eleven slice colours and is set in setupView, so chart calls made before setupView
    // throw.
    lateinit var valueColor: IntArray

    override fun createPresenter(): RevenueSharingMVPFragmentInterface.Presenter {
        return RevenueSharingMVPFragmentPresenter.create(stockRadarsAPI)
    }

    override fun setupInstance() {
        presenter.setSymbol(stockRadarsAPI.isShowingSymbol)
    }

    override fun initialize() {}

    override fun setupView() {
        // The !! calls assume the fragment is attached and its view is inflated.
        adapter = RevenueSharingAdapterKt(context!!)
        val manager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        view!!.recyclerView.layoutManager = manager
        view!!.recyclerView.setHasFixedSize(true)
        view!!.recyclerView.adapter = adapter

        // Must be assigned before setUpChart, which reads it.
        valueColor = getValueColors()

        view!!.tvYear.setOnClickListener(this)
        view!!.seemore_txt.setOnClickListener(this)

        setUpChart()
    }

    // Builds an empty, display-only donut: a 60 hole radius over a transparent hole colour, with
    // no legend, values, description or touch. setChartData later swaps only the data and keeps
    // these settings.
    private fun setUpChart() {
        view!!.pieChartRevenue.clear()
        val entries = ArrayList<PieEntry>()

        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(valueColor.asList())

        val data = PieData(dataSet as IPieDataSet?)

        view!!.pieChartRevenue.setData(data)
        view!!.pieChartRevenue.legend.isEnabled = false

        view!!.pieChartRevenue.data.setDrawValues(false)
        view!!.pieChartRevenue.setTransparentCircleRadius(50f)

        val description = Description()
        description.text = ""
        view!!.pieChartRevenue.setDescription(description)

        view!!.pieChartRevenue.setEnabled(false)
        view!!.pieChartRevenue.setTouchEnabled(false)

        view!!.pieChartRevenue.setHoleColor(ContextCompat.getColor(
            Contextor.getInstance().context!!,
            R.color.transparent
        ))

        view!!.pieChartRevenue.setDrawSlicesUnderHole(false)

        view!!.pieChartRevenue.isDrawHoleEnabled = true
        view!!.pieChartRevenue.holeRadius = 60f

        // Clears any highlighted slice before the redraw.
        view!!.pieChartRevenue.highlightValues(null)
        view!!.pieChartRevenue.invalidate()
    }

    override fun restoreView(savedInstanceState: Bundle) {}

    override fun setYear(txtYear: String) {
        view!!.tvYear.text = txtYear
    }

    // Gives the adapter the whole list, while the chart filters it.
    override fun setListData(sharingList: List<RevenueSharing>) {
        adapter.setRevenueSharing(sharingList)
    }

    override fun setChartData(sharingList: List<RevenueSharing>) {
        view!!.pieChartRevenue.clear()

        val entries = ArrayList<PieEntry>()

        // Only shares above 1 among the first eleven items become slices
        for (index in sharingList.indices) {
            val revenue = sharingList[index].p_revenue

            // Index 10 is the eleventh item, which matches the eleven colours. For example, shares
            // 40, 0.5, 30 give two slices, 40 and 30; the 0.5 is skipped, so 30 takes the second
            // colour.
            if (revenue > 1 && index <= 10) {
                entries.add(PieEntry(revenue.toFloat()))
            }
        }

        val dataSet = PieDataSet(entries, "")
        // Colours go to slices in entry order, so skipped items shift every later slice's colour.
        dataSet.setColors(valueColor.asList())

        val data = PieData(dataSet as IPieDataSet?)
        view!!.pieChartRevenue.setData(data)

        view!!.pieChartRevenue.data.setDrawValues(false)
        view!!.pieChartRevenue.invalidate()
    }

    override fun showBlockingDialog() {
        showRadarsStoreDialog()
    }

    override fun showBlockingView() {
        view!!.seemore_txt.visibility = View.GONE
        // Makes the block clickable, so onClick sends taps to onBlockingClicked.
        view!!.radios_block_layout.visibility = View.VISIBLE
        view!!.radios_block_layout.setOnClickListener(this)
    }

    override fun hideBlockingView() {
        view!!.radios_block_layout.visibility = View.GONE
    }

    override fun showDataView() {
        view!!.radios_block_layout.visibility = View.GONE
        view!!.txtNoData.visibility = View.GONE
        view!!.chart_layout.visibility = View.VISIBLE
        view!!.seemore_txt.visibility = View.VISIBLE
    }

    override fun showNoDataView() {
        view!!.seemore_txt.visibility = View.GONE
        view!!.chart_layout.visibility = View.GONE
        // Keeps the no-data text hidden while the block is showing, so the two never overlap.
        if (view!!.radios_block_layout.visibility != View.VISIBLE) {
            view!!.txtNoData.visibility = View.VISIBLE
        } else {
            view!!.txtNoData.visibility = View.GONE
        }
    }

    // Serialises the list to a JSON string extra with Gson, labels the insight type, opens the
    // detail screen and then records an analytics event.
    override fun openSeeMoreActivity(dataSet: List<RevenueSharing>) {
        val gson = Gson()
        val json = gson.toJson(dataSet)

        val intent = Intent(activity, InsightDetailActivity::class.java)
        intent.putExtra("INSIGHT_TYPE", "Revenue Structure")
        intent.putExtra("INSIGHT_DATA", json)
        startActivity(intent)

        Util.trackEvent("insight_see_all_revenue_structure")
    }

    override fun onResume() {
        super.onResume()

        // End-of-day and delayed users get the premium block instead of data
        if (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") {
            showBlockingView()
        } else if (!stockRadarsAPI.CheckStock(stockRadarsAPI.isShowingSymbol)) {
            showNoDataView()
        } else {
            showDataView()

            // Runs on every resume in the data state; onPause pairs it with unRegister.
            presenter.callFundamentalRevenueSharing()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.unRegister()
    }

    override fun onClick(v: View) {
        // Compares v with each view by equality, so clicks on any other view do nothing.
        when (v) {
            view!!.tvYear -> {
                presenter.onYearClicked()
            }
            view!!.seemore_txt -> {
                presenter.onSeeMoreClicked()
            }
            view!!.radios_block_layout -> {
                presenter.onBlockingClicked()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    private fun showRadarsStoreDialog() {
        try {
            // A host other than NewQuoteActivity makes the cast throw, and the catch falls back to
            // opening the store activity. A null activity casts to null, and then nothing happens.
            val newQuoteActivity = activity as NewQuoteActivity?
            newQuoteActivity?.showPurchaseRadars()
        } catch (e: Exception) {
            e.printStackTrace()

            val intent = Intent(context, NewRadarStoreActivity::class.java)
            startActivity(intent)
        }
    }

    private fun getValueColors(): IntArray {
        // The first seven slices get distinct major colours and the last four share the shadow
        // colour.
        val colors = IntArray(11)
        colors[0] = ContextCompat.getColor(context!!, R.color.major1)
        colors[1] = ContextCompat.getColor(context!!, R.color.major2)
        colors[2] = ContextCompat.getColor(context!!, R.color.major3)
        colors[3] = ContextCompat.getColor(context!!, R.color.major4)
        colors[4] = ContextCompat.getColor(context!!, R.color.major5)
        colors[5] = ContextCompat.getColor(context!!, R.color.major6)
        colors[6] = ContextCompat.getColor(context!!, R.color.major7)
        colors[7] = ContextCompat.getColor(context!!, R.color.theme_shadow_color)
        colors[8] = ContextCompat.getColor(context!!, R.color.theme_shadow_color)
        colors[9] = ContextCompat.getColor(context!!, R.color.theme_shadow_color)
        colors[10] = ContextCompat.getColor(context!!, R.color.theme_shadow_color)
        return colors
    }

    override fun bindView(view: View) {
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_company_profile_revenue_sharing;
    }

}
