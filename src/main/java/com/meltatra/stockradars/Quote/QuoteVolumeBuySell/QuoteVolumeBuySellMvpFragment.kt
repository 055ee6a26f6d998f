/*
 * Fills three buy, sell and unknown volume bars, for the stock, its sector and the market, using a
 * presenter built on the shared StockRadarsAPI instance. setupInstance hands the argument symbol
 * to the presenter. Each onResume takes the currently shown symbol from the API, asks the API to
 * pull that stock, refreshes once and subscribes to EventBus. Later MessageStockUpdate events for
 * that symbol refresh again while canUpdate is true, and onPause unsubscribes.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeBuySell

import android.os.Bundle
import android.view.View

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

import de.greenrobot.event.EventBus

class QuoteVolumeBuySellMvpFragment : BaseMvpFragment<QuoteVolumeBuySellMvpFragmentInterface.Presenter>(), QuoteVolumeBuySellMvpFragmentInterface.View {

    internal var symbol: String = ""
    private val mBus = EventBus.getDefault()

    companion object {
        // Stores the symbol under the "SYMBOL" key, which setupInstance reads back.
        fun newInstance(symbol: String): QuoteVolumeBuySellMvpFragment {
            val fragment = QuoteVolumeBuySellMvpFragment()
            val args = Bundle()
            args.putString("SYMBOL", symbol)

            fragment.arguments = args

            return fragment
        }
    }

    override fun createPresenter(): QuoteVolumeBuySellMvpFragmentInterface.Presenter {
        return QuoteVolumeBuySellMvpFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    override fun getLayoutView(): Int = R.layout.fragment_quote_volume_buy_sell

    override fun initialize() {}

    override fun setupInstance() {
        // An empty symbol is skipped, so the presenter's symbol is left unchanged.
        if (arguments!!.getString("SYMBOL") != "") getPresenter().setSymbol(arguments!!.getString("SYMBOL")!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun setupView() {}

    override fun bindView(view: View) {}

    override fun restoreView(savedInstanceState: Bundle) {}

    override fun setStockData(symbol: String, buyVol: Double, sellVol: Double, unknowVol: Double) {
        // view!! throws if this runs before the view exists or after it is destroyed, so the
        // presenter may only push data while the view is alive.
        val bar = view!!.findViewById(R.id.symbolbar) as VolumeBuySellBar
        bar.setupData(symbol, buyVol, sellVol, unknowVol)
    }

    override fun setSectorData(symbol: String, buyVol: Double, sellVol: Double, unknowVol: Double) {
        val bar = view!!.findViewById(R.id.secterbar) as VolumeBuySellBar
        bar.setupData(symbol, buyVol, sellVol, unknowVol)
    }

    override fun setMarketData(symbol: String, buyVol: Double, sellVol: Double, unknowVol: Double) {
        val bar = view!!.findViewById(R.id.marketbar) as VolumeBuySellBar
        bar.setupData(symbol, buyVol, sellVol, unknowVol)
    }

    override fun hideSectorView() {
        val bar = view!!.findViewById(R.id.secterbar) as VolumeBuySellBar
        // GONE removes the bar from layout, so the other two bars close the gap.
        bar.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        mBus.register(this)
        // This field, not the argument symbol, is what onEventMainThread compares incoming updates
        // against.
        symbol = StockRadarsAPI.INSTANCE.isShowingSymbol
        StockRadarsAPI.INSTANCE.pullStock(symbol)
        // Draws the bars at once instead of waiting for the first update event.
        getPresenter().onStockUpdate()
        //自营Auto Register
        if(Util.isBroker()){registerStock()}
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register in onResume, so no refreshes run while paused.
        mBus.unregister(this)
    }

    /**
     * When false, matching update events are ignored even though the EventBus subscription stays
     * in place.
     */
    internal var canUpdate = true
    /**
     * EventBus finds this method by its onEventMainThread name and calls it on the UI thread, so
     * the presenter can touch views from here.
     */
    fun onEventMainThread(messageStockUpdate: MessageStockUpdate) {
        if (symbol == messageStockUpdate.symbol) {
            if (canUpdate) getPresenter().onStockUpdate()
        }
    }

    fun registerStock() {
        canUpdate = true
    }

    fun unregisterStock() {
        canUpdate = false
    }
}
