/*
 * Shows the five best bid and offer levels of one stock and turns taps on those prices into trade
 * requests. The fragment is a passive view: a presenter built on the shared StockRadarsAPI holds
 * the symbol and state and decides what to show. The presenter calls back with position keys
 * "Bid1".."Bid5" and "Offer1".."Offer5", and each setter maps a key to its own price, volume or
 * bar view. While resumed, the fragment listens on the default EventBus, and each
 * MessageStockUpdate for the presenter's symbol triggers a blinking redraw unless canUpdate is
 * false.
 */
package com.meltatra.stockradars.Quote.QuoteBidOffer

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.PageNavigator
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTradeWithPrice
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.BlinkTextView

import de.greenrobot.event.EventBus

class QuoteBidOfferMvpFragment : BaseMvpFragment<QuoteBidOfferMvpFragmentInterface.Presenter>(),
        QuoteBidOfferMvpFragmentInterface.View, View.OnClickListener {
    /**
     * Registered in onResume and unregistered in onPause, so onEventMainThread only receives
     * updates while the fragment is resumed; trade requests are also posted here.
     */
    private val mBus = EventBus.getDefault()
    val stockRadarsAPI = StockRadarsAPI.INSTANCE
    /**
     * Gate for event-driven redraws, switched by registerStock and unregisterStock. onResume sets
     * it back to true only when Util.isBroker() is true, so otherwise an earlier unregisterStock
     * stays in effect across pause and resume.
     */
    internal var canUpdate: Boolean = true


    /**
     * The presenter gets the same StockRadarsAPI.INSTANCE reference that this fragment uses for
     * pulls.
     */
    override fun createPresenter(): QuoteBidOfferMvpFragmentInterface.Presenter {
        return QuoteBidOfferMvpFragmentPresenter.create(stockRadarsAPI)
    }

    override fun setupInstance() {
        // The arguments are expected to come from newInstance. An empty symbol skips presenter
        // setup, and a bundle missing SYMBOL or STATE throws at the !! operators.
        if (arguments!!.getString("SYMBOL") != "") {
            presenter.setSymbolAndState(arguments!!.getString("SYMBOL")!!, arguments!!.getString("STATE")!!)
        }
    }

    override fun setupView() {
        // The presenter decides the header, which it can apply through setHeaderView.
        presenter.setHeader()
        // All ten price cells share this fragment as their listener, and onClick tells them apart
        // by view identity.
        requireView().findViewById<BlinkTextView>(R.id.price1bid).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price2bid).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price3bid).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price4bid).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price5bid).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price1offer).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price2offer).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price3offer).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price4offer).setOnClickListener(this)
        requireView().findViewById<BlinkTextView>(R.id.price5offer).setOnClickListener(this)
    }

    override fun setHeaderView() {
        // Hides the bid/offer title and makes the section background transparent.
        requireView().findViewById<BlinkTextView>(R.id.BidOfferText).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.quote_bg_bidoffer).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
    }

    /**
     * Requests data for the symbol through the API, then asks the presenter to redraw with
     * blinking on.
     */
    override fun pullStockData(symbol: String) {
        // Builds whose application id contains "znet" pull the full stock instead of bid/offer only
        if (Contextor.getInstance().context.packageName.contains("znet")) {
            stockRadarsAPI.pullStock(symbol)
        } else {
            stockRadarsAPI.pullBidOfferOfStock(symbol)
        }
        presenter.onStockUpdate(true)

    }

    /**
     * Entry point for the host to reload a symbol. It redraws with blink false, unlike the
     * event-driven path, which passes true.
     */
    fun refreshData(symbol: String) {
        presenter.refreshData(symbol)
        presenter.onStockUpdate(false)
    }


    /**
     * Makes all ten volume bars visible; setPowerBar sets their widths.
     */
    override fun showVolumeBar() {
        requireView().findViewById<FrameLayout>(R.id.bar1bid).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar2bid).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar3bid).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar4bid).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar5bid).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar1offer).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar2offer).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar3offer).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar4offer).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.bar5offer).visibility = View.VISIBLE
    }

    /**
     * Writes literal text in white on the best bid or best offer only. Any other position is
     * ignored.
     */
    override fun setPriceWithWhiteText(position: String, text: String) {
        when (position) {
            "Bid1" -> {
                requireView().findViewById<BlinkTextView>(R.id.price1bid).setTextColor(ContextCompat.getColor(Contextor.getInstance().context, R.color.white))
                requireView().findViewById<BlinkTextView>(R.id.price1bid).text = text
            }
            "Offer1" -> {
                requireView().findViewById<BlinkTextView>(R.id.price1offer).setTextColor(ContextCompat.getColor(Contextor.getInstance().context, R.color.white))
                requireView().findViewById<BlinkTextView>(R.id.price1offer).text = text}
        }
    }

    /**
     * Forwards price and prior to the matching BlinkTextView. An unrecognised position string is
     * silently ignored, and the same holds for the two setters below.
     */
    override fun setPriceByDoubleAndBlink(position: String, price: Double, prior: Double, blink: Boolean) {
        when (position) {
            "Offer1" -> requireView().findViewById<BlinkTextView>(R.id.price1offer).setPriceByDoubleAndBlink(price, prior, blink)
            "Offer2" -> requireView().findViewById<BlinkTextView>(R.id.price2offer).setPriceByDoubleAndBlink(price, prior, blink)
            "Offer3" -> requireView().findViewById<BlinkTextView>(R.id.price3offer).setPriceByDoubleAndBlink(price, prior, blink)
            "Offer4" -> requireView().findViewById<BlinkTextView>(R.id.price4offer).setPriceByDoubleAndBlink(price, prior, blink)
            "Offer5" -> requireView().findViewById<BlinkTextView>(R.id.price5offer).setPriceByDoubleAndBlink(price, prior, blink)
            "Bid1" -> requireView().findViewById<BlinkTextView>(R.id.price1bid).setPriceByDoubleAndBlink(price, prior, blink)
            "Bid2" -> requireView().findViewById<BlinkTextView>(R.id.price2bid).setPriceByDoubleAndBlink(price, prior, blink)
            "Bid3" -> requireView().findViewById<BlinkTextView>(R.id.price3bid).setPriceByDoubleAndBlink(price, prior, blink)
            "Bid4" -> requireView().findViewById<BlinkTextView>(R.id.price4bid).setPriceByDoubleAndBlink(price, prior, blink)
            "Bid5" -> requireView().findViewById<BlinkTextView>(R.id.price5bid).setPriceByDoubleAndBlink(price, prior, blink)
        }
    }

    override fun setVolumeByDoubleAndBlink(position: String, volume: Double, blink: Boolean) {
        when (position) {
            "Offer1" -> requireView().findViewById<BlinkTextView>(R.id.vol1offer).setVolumeByDoubleAndBlink(volume, blink)
            "Offer2" -> requireView().findViewById<BlinkTextView>(R.id.vol2offer).setVolumeByDoubleAndBlink(volume, blink)
            "Offer3" -> requireView().findViewById<BlinkTextView>(R.id.vol3offer).setVolumeByDoubleAndBlink(volume, blink)
            "Offer4" -> requireView().findViewById<BlinkTextView>(R.id.vol4offer).setVolumeByDoubleAndBlink(volume, blink)
            "Offer5" -> requireView().findViewById<BlinkTextView>(R.id.vol5offer).setVolumeByDoubleAndBlink(volume, blink)
            "Bid1" -> requireView().findViewById<BlinkTextView>(R.id.vol1bid).setVolumeByDoubleAndBlink(volume, blink)
            "Bid2" -> requireView().findViewById<BlinkTextView>(R.id.vol2bid).setVolumeByDoubleAndBlink(volume, blink)
            "Bid3" -> requireView().findViewById<BlinkTextView>(R.id.vol3bid).setVolumeByDoubleAndBlink(volume, blink)
            "Bid4" -> requireView().findViewById<BlinkTextView>(R.id.vol4bid).setVolumeByDoubleAndBlink(volume, blink)
            "Bid5" -> requireView().findViewById<BlinkTextView>(R.id.vol5bid).setVolumeByDoubleAndBlink(volume, blink)
        }
    }

    /**
     * barPercent is a fraction of the container width, not a 0–100 value, because setPowerbarSize
     * multiplies the width by it directly.
     */
    override fun setPowerBar(position: String, barPercent: Double) {
        when (position) {
            "Offer1" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar1offer), barPercent)
            "Offer2" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar2offer), barPercent)
            "Offer3" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar3offer), barPercent)
            "Offer4" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar4offer), barPercent)
            "Offer5" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar5offer), barPercent)
            "Bid1" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar1bid), barPercent)
            "Bid2" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar2bid), barPercent)
            "Bid3" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar3bid), barPercent)
            "Bid4" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar4bid), barPercent)
            "Bid5" -> setPowerbarSize(requireView().findViewById<FrameLayout>(R.id.bar5bid), barPercent)
        }
    }

    private fun setPowerbarSize(bar: FrameLayout, barPercent: Double) {

        // The width is 0 until the powerbar container has been laid out, so calls made earlier
        // produce zero-width bars. Example: a width of 400 px with barPercent 0.333 gives 133.2,
        // which toInt truncates to 133 px.
        val maxWidth = requireView().findViewById<LinearLayout>(R.id.powerbar).width
        // A height of -1 is LayoutParams.MATCH_PARENT, so each bar fills the row height.
        bar.layoutParams = LinearLayout.LayoutParams((maxWidth * barPercent).toInt(), -1)
    }

    /**
     * When isTrade is true, a MessageTradeWithPrice carrying symbol, price and state is posted on
     * the bus for whichever subscriber handles it. When false, the trade page opens directly with
     * condition "Normal" and an empty final argument, and state is not passed along.
     */
    override fun openTradeActivity(symbol: String, price: Double, state: String, isTrade: Boolean) {
        if (isTrade) {
            val messageTradeWithPrice = MessageTradeWithPrice()
            messageTradeWithPrice.setSymbol(symbol)
            messageTradeWithPrice.price = price
            messageTradeWithPrice.setState(state)
            mBus.post(messageTradeWithPrice)
        } else {
            PageNavigator.goToTradeWithCondition(requireContext(), symbol, price, "Normal", "")
        }
    }

    /**
     * Compares the view against a fresh lookup of each price cell, and a view that matches none of
     * them does nothing. The presenter receives the same position keys that the setters use.
     */
    override fun onClick(v: android.view.View?) {
        if (v == requireView().findViewById<BlinkTextView>(R.id.price1bid)) {
            presenter.onClickPrice("Bid1")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price2bid)) {
            presenter.onClickPrice("Bid2")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price3bid)) {
            presenter.onClickPrice("Bid3")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price4bid)) {
            presenter.onClickPrice("Bid4")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price5bid)) {
            presenter.onClickPrice("Bid5")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price1offer)) {
            presenter.onClickPrice("Offer1")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price2offer)) {
            presenter.onClickPrice("Offer2")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price3offer)) {
            presenter.onClickPrice("Offer3")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price4offer)) {
            presenter.onClickPrice("Offer4")
        } else if (v == requireView().findViewById<BlinkTextView>(R.id.price5offer)) {
            presenter.onClickPrice("Offer5")
        }
    }

    /**
     * Registering before pulling means any MessageStockUpdate posted during the calls below is
     * delivered. The non-blinking redraw then shows the presenter's current data at once.
     */
    override fun onResume() {
        super.onResume()
        mBus.register(this)
        presenter.initialStock()
        presenter.pullStock()
        presenter.onStockUpdate(false)
        if(Util.isBroker()){
            canUpdate = true
        }
    }

    /**
     * Updates posted while paused are not received; the redraw in onResume catches up.
     */
    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
    }

    /**
     * EventBus calls methods with this name on the main thread. Only updates for the presenter's
     * current symbol redraw, and only while canUpdate is true, with blinking to flag the change.
     */
    fun onEventMainThread(messageStockUpdate: MessageStockUpdate) {
        if (presenter.getStock() == messageStockUpdate.symbol && canUpdate) {
            presenter.onStockUpdate(true)
        }
    }

    /**
     * Re-enables event-driven redraws without touching the bus registration; unregisterStock
     * disables them the same way.
     */
    fun registerStock() {
        canUpdate = true
    }

    fun unregisterStock() {
        canUpdate = false
    }

    companion object {

        /**
         * Stores SYMBOL and STATE in the arguments that setupInstance reads. Passing "" as the
         * symbol skips setting the presenter's symbol and state.
         */
        fun newInstance(symbol: String, state: String): QuoteBidOfferMvpFragment {
            val fragment = QuoteBidOfferMvpFragment()
            val args = Bundle()
            args.putString("SYMBOL", symbol)
            args.putString("STATE", state)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Left empty: views are looked up on demand through requireView() rather than bound here.
     */
    override fun bindView(view: android.view.View) {

    }

    override fun initialize() {

    }

    /**
     * This layout must contain every view id looked up in this fragment.
     */
    override fun getLayoutView(): Int { return R.layout.fragment_quote_bid_offer
    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

}
