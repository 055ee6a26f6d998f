/*
 * The symbol comes from the "SYMBOL" argument set by newInstance, and updateView reads floor,
 * ceiling, low, high and price from the stock cached in StockRadarsAPI. onResume registers on the
 * default EventBus, shows the cached values, then calls pullStock. Matching MessageStockUpdate
 * events redraw until onPause unregisters. position maps the price onto each progress bar's scale.
 */
package com.meltatra.stockradars.Quote.QuotePriceVisualizer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import de.greenrobot.event.EventBus

/**
 * Where today's price sits: between the floor and ceiling of the day, and between today's low
 * and high. Both bars are refreshed on each stock update of the symbol.
 */
class PriceVisualizerFragment : Fragment() {

    private var symbol = ""
    private val mBus = EventBus.getDefault()
    /**
     * Nullable views written through ?. make updateView leave them alone before onCreateView has
     * run.
     */
    private var txtFloorCeiling: TextView? = null
    private var txtLowHigh: TextView? = null
    private var priceInFloorCeiling: ProgressBar? = null
    private var priceInLowHigh: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key leaves the symbol empty.
        symbol = arguments?.getString("SYMBOL") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_price_visualizer, container, false)
        txtFloorCeiling = view.findViewById(R.id.txtFloorCeiling)
        txtLowHigh = view.findViewById(R.id.txtLowHigh)
        priceInFloorCeiling = view.findViewById(R.id.priceInFloorCeiling)
        priceInLowHigh = view.findViewById(R.id.priceInLowHigh)
        return view
    }

    override fun onResume() {
        super.onResume()
        mBus.register(this)
        updateView()
        StockRadarsAPI.INSTANCE.pullStock(symbol)
    }

    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
    }

    fun onEventMainThread(messageStockUpdate: MessageStockUpdate) {
        if (symbol == messageStockUpdate.symbol) {
            updateView()
        }
    }

    private fun updateView() {
        // An unknown symbol returns early, leaving the last text and bars shown.
        val stock = StockRadarsAPI.INSTANCE.getStockBySymbol(symbol) ?: return
        txtFloorCeiling?.text = UtilFormater.formatPriceNotMillion(stock.floor) + " - " + UtilFormater.formatPriceNotMillion(stock.ceiling)
        txtLowHigh?.text = UtilFormater.formatPriceNotMillion(stock.low) + " - " + UtilFormater.formatPriceNotMillion(stock.high)
        // position yields 0..1000, so each bar's max in the layout has to be 1000 for the bar to
        // span its full width.
        priceInFloorCeiling?.progress = position(stock.price, stock.floor, stock.ceiling)
        priceInLowHigh?.progress = position(stock.price, stock.low, stock.high)
    }

    /** The price's place in [from, to] on a 0..1000 scale; 0 when the range is empty. */
    private fun position(price: Double, from: Double, to: Double): Int {
        // This catches a zero-width or reversed range, which would otherwise divide by zero or run
        // the bar backwards.
        if (to <= from) return 0
        // Example: a price of 52 in the range 50 to 60 gives (2 / 10) * 1000 = 200. toInt
        // truncates toward zero.
        val p = ((price - from) / (to - from) * 1000).toInt()
        // A price outside the range is clamped. For the range 50 to 60, a price of 65 gives 1500
        // and becomes 1000, and 45 gives -500 and becomes 0.
        return Math.max(0, Math.min(1000, p))
    }

    companion object {
        /**
         * The symbol goes into the arguments bundle because Android keeps arguments when it
         * recreates a fragment.
         */
        fun newInstance(symbol: String): PriceVisualizerFragment {
            val fragment = PriceVisualizerFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }
}
