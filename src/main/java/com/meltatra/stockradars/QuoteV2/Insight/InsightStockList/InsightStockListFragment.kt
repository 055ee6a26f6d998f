/*
 * Shows a vertical list of stocks for the symbol passed in its arguments, and opens a quote screen
 * when a row is tapped. The fragment hands the symbol to its presenter, which decides whether to
 * request the list by market or by sector. The fragment then issues that request on the request
 * model. The response callback passes the list back through the presenter into the adapter. Row
 * taps go from the adapter to the fragment to the presenter, which resolves the symbol and calls
 * openQuote; the request callback is attached in onResume and detached in onPause.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStockList

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.StockRadarsApi.model.SecurityInfoItem

class InsightStockListFragment:BaseMvpFragment<InsightStockListFragmentInterface.Presenter>(),InsightStockListFragmentInterface.View,StocksVerticalAdapterKt.VerticalStockInfoAdapterListener{

    override fun setupInstance() {
        // Reads the symbol stored by newInstance; the presenter needs it before callStockList can
        // request anything.
        if(arguments!!.getString("SYMBOL", "") != null){
            var tmp = arguments!!.getString("SYMBOL", "")
            presenter!!.setSymbolName(tmp)
        }
        stockRadarsRequestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(context)
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)
    }

    lateinit var adapter:StocksVerticalAdapterKt
    /**
     * Failed responses are dropped, and only the requestStockListByIndustry action is forwarded,
     * cast to a list of SecurityInfoItem, to the presenter.
     */
    private val mRequestCallBack = OnRequestCallBack { action, isSuccess, message, response ->
        if(!isSuccess) return@OnRequestCallBack
        when(action){
            "requestStockListByIndustry" ->{
                presenter!!.onResponseCallBack(response as List<SecurityInfoItem>)
            }
        }
    }

    override fun setupView() {
        adapter = StocksVerticalAdapterKt(context!!, this)
        var rv = view!!.findViewById<RecyclerView>(R.id.rv_stockList)
        rv.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_stockList).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rv_stockList).adapter = adapter
    }

    override fun getLayoutView(): Int = R.layout.fragment_insight_stocklist

    override fun createPresenter(): InsightStockListFragmentInterface.Presenter = InsightStockListFragmentPresenter.create()

    override fun initialize() {
    }

    override fun bindView(view: View) {
    }

    override fun restoreView(savedInstanceState: Bundle) {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)
        // Re-registers the callback cleared in onPause before asking the presenter for data; the
        // presenter only sends a request while it holds no list yet.
        presenter!!.callStockList()
    }

    override fun onPause() {
        super.onPause()
        // Detached so that responses arriving while the fragment is paused are not delivered to
        // it.
        stockRadarsRequestModel.setOnRequestCallBack(null)
    }

    override fun callStockListByMarket(symbol: String) {
        stockRadarsRequestModel.requestStockListByMarket(symbol)
    }

    override fun callStockListBySector(symbol: String) {
        stockRadarsRequestModel.requestStockListBySector(symbol)
    }

    override fun setStockData(dataSet: List<SecurityInfoItem>) {
        // The data type is set before the list because only setStockList notifies the adapter; 0
        // selects the logo layout.
        adapter.setDataType(0)
        adapter.setStockList(dataSet)
    }

    override fun onSymbolSelect(position: Int) {
        presenter!!.onClickItem(position)
    }

    internal lateinit var stockRadarsRequestModel: StockRadarsRequestModel
    internal var symbol = ""
    /**
     * Records the symbol on StockRadarsAPI.INSTANCE, opens NewQuoteActivity with it as the SYMBOL
     * extra, then finishes the hosting activity so it leaves the back stack.
     */
    override fun openQuote(symbol: String) {
        StockRadarsAPI.INSTANCE.isShowingSymbol = symbol
        var oldIntent = Intent(context, NewQuoteActivity::class.java)
        oldIntent.putExtra("SYMBOL", StockRadarsAPI.INSTANCE.isShowingSymbol)
        startActivity(oldIntent)
        activity!!.finish()
    }

    companion object {
        /**
         * Stores the symbol under the SYMBOL key that setupInstance reads back.
         */
        fun newInstance(symbol: String): InsightStockListFragment {
            val fragment = InsightStockListFragment()
            val args = Bundle()
            args.putString("SYMBOL", symbol)
            fragment.arguments = args
            return fragment
        }
    }
}
