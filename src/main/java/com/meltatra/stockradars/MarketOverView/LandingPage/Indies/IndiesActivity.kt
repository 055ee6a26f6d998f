/*
 * Screen that shows world indices in a two-column grid under a last-update label, as the View side
 * of the indices MVP pair. The presenter comes from createPresenter, is asked for data in onResume
 * and is told to stop in onPause. Its results come back through setupIndies and showLastUpdate.
 * setupView builds the grid with an empty adapter that setupIndies later refills, and tapping the
 * back image closes the screen.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.Indies

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex
import com.meltatra.stockradars.View.StockRecyclerViewAdapter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class IndiesActivity : BaseMvpActivity<IndiesActivityInterface.Presenter>(), IndiesActivityInterface.View, View.OnClickListener, StockRecyclerViewAdapter.OnItemClickListener {
    override fun OnItemClick(position: Int) {
    }

    /**
     * Converts the server stamp from the yyyy-MM-dd HH:mm:ss pattern to dd MMM yyyy HH:mm:ss, with
     * the month abbreviation taken from the default locale. If parsing fails, the stack trace is
     * printed and the label keeps its previous text.
     */
    override fun showLastUpdate(dateStr: String) {
        var dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMM yyyy HH:mm:ss")
        val dateFormat2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        try {
            var date: Date = dateFormat2.parse(dateStr)
            var strDate: String = dateFormat.format(date.time)
            var tvDate: TextView = findViewById(R.id.tvDate)
            tvDate.text = "Last Update  ${strDate}"
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    override fun createPresenter(): IndiesActivityInterface.Presenter {
        return IndiesActivityPresenter.create()
    }

    /**
     * Assigned only in setupView; setupIndies uses it, so setupView has to have run before any
     * result arrives.
     */
    private lateinit var adapter: StockRecyclerViewAdapter

    override fun setupInstance() {

    }

    override fun getLayoutView(): Int {
        return com.meltatra.stockradars.R.layout.activity_indies
    }

    override fun initialize() {

    }

    override fun setupView() {
        var imgBack = findViewById<ImageView>(R.id.info_radars)
        imgBack.setOnClickListener(this)

        var rvIndieStock = findViewById<RecyclerView>(R.id.rv_indices)
        rvIndieStock.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        adapter = StockRecyclerViewAdapter("close", arrayListOf(), this)
        var rv = findViewById<RecyclerView>(R.id.rv_indices)
        rv.adapter = adapter
    }

    override fun bindView() {
    }


    /**
     * Requests data on every resume, so the grid reloads each time the screen comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        presenter.callIndies()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    /**
     * Maps each WorldIndex to an ITStockDetail named by indexName, using indexValue as the price
     * and copying change and percentChange. indexName and indexValue must be non-null, since the
     * !! throws otherwise. The new list replaces the adapter's whole list.
     */
    override fun setupIndies(list: List<WorldIndex>) {

        val stockList = ArrayList<ITStockDetail>()

        for (detail in list) {
            val stock = ITStockDetail(detail.indexName!!)
            stock.price = detail.indexValue!!.toDouble()
            stock.change = detail.change
            stock.percentChange = detail.percentChange
            stockList.add(stock)
        }

        adapter.setStockList(stockList)

    }


    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.info_radars -> {
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }
}
