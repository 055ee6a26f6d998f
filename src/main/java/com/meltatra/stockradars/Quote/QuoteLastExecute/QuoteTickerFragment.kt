/*
 * Shows a stock's recent executed ticks in a scrolling list and passes the user's clicks to a
 * presenter, which can open the ticker history screen. newInstance stores a symbol and a param in
 * the arguments. setupInstance hands the non-empty ones to the presenter, and setupView builds the
 * list with an empty adapter that setTickerData later fills. The presenter drives the screen
 * through the View calls: filling or refreshing the list, toggling the no-data view, and
 * requesting fresh data from StockRadarsAPI. The fragment is registered on the default EventBus
 * only between onResume and onPause.
 */
package com.meltatra.stockradars.Quote.QuoteLastExecute

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Quote.QuoteTickerHistory.QuoteTickerHistoryActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem
import com.meltatra.stockradars.View.BlinkTextView

import de.greenrobot.event.EventBus

class QuoteTickerFragment : BaseMvpFragment<QuoteTickerFragmentInterface.Presenter>(),
        QuoteTickerFragmentInterface.View,
        View.OnClickListener {

    override fun createPresenter(): QuoteTickerFragmentInterface.Presenter {
        return QuoteTickerFragmentPresenter.create()
    }

    override fun bindView(view: View) {
    }

    companion object {
        /**
         * Its keys "SYMBOL" and "PARAM" must match the ones setupInstance reads back.
         */
        fun newInstance(symbol: String, param: String): QuoteTickerFragment {
            val fragment = QuoteTickerFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            bundle.putString("PARAM", param)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_quote_last_execute
    }

    override fun initialize() {
    }

    override fun restoreView(savedInstanceState: Bundle) {
    }

    override fun setupInstance() {
        // Arguments must be set with both keys present, as newInstance does, because a missing key
        // reads as null and then fails the non-null assertion below. Empty values are skipped, so
        // the presenter keeps its own empty defaults.
        if (arguments!!.getString("SYMBOL") != "") {
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }

        if (arguments!!.getString("PARAM") != "") {
            presenter.setParam(arguments!!.getString("PARAM")!!)
        }
    }

    /**
     * Assigned only in setupView, so setTickerData and refreshAdapter must not run before it.
     */
    lateinit var adapter: LastExecuteRecyclerViewAdapter

    private val mBus = EventBus.getDefault()

    override fun setupView() {
        // recycler list.
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        (requireView().findViewById(R.id.recyclerView) as RecyclerView).layoutManager = layoutManager
        // Starts with no rows; setTickerData later replaces the whole list.
        adapter = LastExecuteRecyclerViewAdapter(ArrayList())
        (requireView().findViewById(R.id.recyclerView) as RecyclerView).adapter = adapter
        // The cover view and the settings text share this listener, and onClick handles both the
        // same way.
        requireView().findViewById<View>(R.id.vCover).setOnClickListener(this)
        (requireView().findViewById(R.id.txtSetting) as BlinkTextView).setOnClickListener(this)
    }

    override fun openTickerHistory(symbol: String) {
        val intent = Intent(context, QuoteTickerHistoryActivity::class.java)
        intent.putExtra("SYMBOL", symbol)
        startActivity(intent)
    }

    override fun setTickerData(tickers: ArrayList<LastExecuteItem>) {
        adapter.setTickerList(tickers)
        // The full-data notification is needed because the list is swapped out wholesale rather
        // than edited item by item.
        adapter.notifyDataSetChanged()
    }

    override fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    override fun pullStock(symbol: String) {
        // The API call depends on whether the app's package name contains "znet": if it does,
        // pullStock is called, otherwise pullTickerOfStock.
        if (Contextor.getInstance().context.packageName.contains("znet")) {
            StockRadarsAPI.INSTANCE.pullStock(symbol)
        } else {
            StockRadarsAPI.INSTANCE.pullTickerOfStock(symbol)
        }
    }

    override fun showNoData() {
        (requireView().findViewById(R.id.txtNoData) as RelativeLayout).visibility = View.VISIBLE
    }

    override fun hideNoData() {
        (requireView().findViewById(R.id.txtNoData) as RelativeLayout).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits event delivery to the time the
        // fragment is resumed and keeps each registration paired.
        mBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
    }

    override fun onClick(view: View?) {
        // Matches the clicked view against the views looked up by id. Both known views open the
        // ticker history, and any other view is ignored.
        when (view) {
            requireView().findViewById<View>(R.id.vCover) -> {
                presenter.onClickedItem()
            }
            requireView().findViewById<BlinkTextView>(R.id.txtSetting) -> {
                presenter.onClickedItem()
            }
        }
    }

}
