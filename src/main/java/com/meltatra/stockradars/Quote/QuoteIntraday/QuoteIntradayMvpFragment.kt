/*
 * Shows one stock's intraday figures (high, low, floor, ceiling, prior, average, the two opens,
 * projected price and volume, volume, value and tick frequency) in BlinkTextView fields, with a
 * presenter that reads the stock and pushes each figure through the setters. The symbol comes in
 * through the "SYMBOL" argument, which newInstance sets and setupInstance hands to the presenter.
 * setupInstance must run before onResume's initialStock; otherwise the presenter holds no stock
 * and draws nothing. While resumed, the fragment listens on the default EventBus and redraws
 * whenever an update for its own symbol arrives and canUpdate is true.
 */
package com.meltatra.stockradars.Quote.QuoteIntraday

import android.os.Bundle
import android.view.View

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.BlinkTextView

import de.greenrobot.event.EventBus

class QuoteIntradayMvpFragment : BaseMvpFragment<QuoteIntradayMvpFragmentInterface.Presenter>(), QuoteIntradayMvpFragmentInterface.View {
    /**
     * Default EventBus. It is registered in onResume and unregistered in onPause, so update events
     * only reach this fragment while it is resumed.
     */
    private val mBus: EventBus?
    val stockRadarsAPI: StockRadarsAPI

    // Whether incoming stock update events refresh the view
    internal var canUpdate = true

    init {
        mBus = EventBus.getDefault()
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE
    }

    override fun createPresenter(): QuoteIntradayMvpFragmentInterface.Presenter {
        // The presenter shares the same StockRadarsAPI singleton that the fragment holds.
        return QuoteIntradayMvpFragmentPresenter.create(stockRadarsAPI)
    }

    override fun setupView() {

    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun initialize() {}

    override fun setupInstance() {
        // An empty symbol is never passed on, so the presenter keeps "" and initialStock later
        // loads nothing.
        if (arguments!!.getString("SYMBOL") != "")
            getPresenter().setSymbol(arguments!!.getString("SYMBOL")!!)
    }

    /**
     * Every setter looks up its field by id on each call and uses view!!, so it throws if called
     * while the fragment has no view.
     */
    override fun setHigh(highValue: Double, prior: Double) {
        (view!!.findViewById(R.id.high) as BlinkTextView).setPriceByDouble(
                highValue,
                prior
        )
    }


    override fun setLow(lowValue: Double, prior: Double) {
        (view!!.findViewById(R.id.low) as BlinkTextView).setPriceByDouble(
                lowValue,
                prior
        )
    }

    override fun setFloor(floorValue: Double, prior: Double) {
        (view!!.findViewById(R.id.floor) as BlinkTextView).setPriceByDouble(
                floorValue,
                prior
        )
    }

    override fun setCeiling(ceilingValue: Double, prior: Double) {
        (view!!.findViewById(R.id.ceiling) as BlinkTextView).setPriceByDouble(
                ceilingValue,
                prior
        )
    }

    /**
     * The prior price is passed as both arguments, so this field is compared against itself.
     */
    override fun setPrior(priorValue: Double) {
        (view!!.findViewById(R.id.prior) as BlinkTextView).setPriceByDouble(
                priorValue,
                priorValue
        )
    }

    override fun setAvg(avgValue: Double, prior: Double) {
        (view!!.findViewById(R.id.avg) as BlinkTextView).setPriceByDouble(
                avgValue,
                prior
        )
    }

    override fun setOpen(openValue: Double, prior: Double) {
        (view!!.findViewById(R.id.open1) as BlinkTextView).setPriceByDouble(
                openValue,
                prior
        )
    }

    override fun setOpen2(open2Value: Double, prior: Double) {
        (view!!.findViewById(R.id.open2) as BlinkTextView).setPriceByDouble(
                open2Value,
                prior
        )
    }

    override fun setProjectPrice(prjValue: Double, prior: Double) {
        (view!!.findViewById(R.id.prjprice) as BlinkTextView).setPriceByDouble(
                prjValue,
                prior
        )
        // The field is drawn first and then overwritten, so a projected price of 0.0 ends up
        // showing "N/A" rather than a zero price.
        if (prjValue == 0.0)
            (view!!.findViewById(R.id.prjprice) as BlinkTextView).setText("N/A")
    }

    override fun setProjectVolume(prjvolValue: Double) {
        (view!!.findViewById(R.id.prjvol) as BlinkTextView).setVolumeByDoubleAndBlinkToMillion(
                prjvolValue,
                false
        )
        // As with the projected price, a projected volume of 0.0 is replaced by "N/A" after being
        // drawn.
        if (prjvolValue == 0.0)
            (view!!.findViewById(R.id.prjvol) as BlinkTextView).setText("N/A")
    }

    override fun setVolume(volumeValue: Double) {
        (view!!.findViewById(R.id.volume) as BlinkTextView).setVolumeByDoubleAndBlinkToMillion(
                volumeValue,
                false
        )
    }

    override fun setValue(valueData: Double) {
        (view!!.findViewById(R.id.value) as BlinkTextView).setTextBigFormathStyle(valueData)
    }

    /**
     * The presenter has already built this text, either as counts or as "N/A".
     */
    override fun setFrequency(text: String) {
        (view!!.findViewById(R.id.frequency2) as BlinkTextView).setText(text)
    }

    override fun bindView(view: View) {}

    override fun getLayoutView(): Int {
        return R.layout.fragment_quote_intraday

    }

    /**
     * The order matters. The fragment registers for events, loads the stock for the current
     * symbol, and then draws every field once, so the screen is filled before any update event
     * arrives.
     */
    override fun onResume() {
        super.onResume()

        mBus!!.register(this)
        getPresenter().initialStock()
        getPresenter().onStockUpdate(false)

        // Only broker mode re-enables updates here. Otherwise an earlier unregisterStock keeps
        // updates off even after resuming.
        if (Util.isBroker()) canUpdate = true
    }

    override fun onPause() {
        super.onPause()
        mBus!!.unregister(this)
    }

    /**
     * EventBus calls this on the main thread for each posted MessageStockUpdate. Events for other
     * symbols, or events that arrive while canUpdate is false, are ignored. The redraw re-reads
     * the stock object loaded in onResume and does not fetch a new one.
     */
    fun onEventMainThread(messageStockUpdate: MessageStockUpdate) {
        if (getPresenter().getStock() == messageStockUpdate.symbol && canUpdate) {
            getPresenter().onStockUpdate(true)
        }
    }

    /**
     * This and unregisterStock only toggle canUpdate. The EventBus registration stays as onResume
     * and onPause left it.
     */
    fun registerStock() {
        canUpdate = true
    }

    fun unregisterStock() {
        canUpdate = false
    }

    companion object {

        /**
         * The symbol is stored under "SYMBOL", the same key that setupInstance reads back.
         */
        fun newInstance(symbol: String): QuoteIntradayMvpFragment {
            val fragment = QuoteIntradayMvpFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }

}
