/*
 * Shows the recent trade ticks for one stock symbol, read from the "SYMBOL" intent extra, in a
 * vertical list. The presenter is built in createPresenter and given the symbol in setupInstance,
 * and setupView creates the list adapter. Each onResume subscribes to the default EventBus and
 * asks the presenter to request the history. The reply comes back as a
 * MessageTickerWithNumberUpdate event and goes to the presenter, which returns the list through
 * setTicker to the adapter. onPause unsubscribes, so replies that arrive while the screen is
 * paused are not delivered.
 */
package com.meltatra.stockradars.Quote.QuoteTickerHistory

import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTickerWithNumberUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem
import com.meltatra.stockradars.View.SimpleDividerItemDecoration
import de.greenrobot.event.EventBus

class QuoteTickerHistoryActivity : BaseMvpActivity<QuoteTickerHistoryActivityInterface.Presenter>(), QuoteTickerHistoryActivityInterface.View {

    val stockRadarsAPI = StockRadarsAPI.INSTANCE

    override fun createPresenter(): QuoteTickerHistoryActivityInterface.Presenter {
        return QuoteTickerHistoryActivityPresenter.create(stockRadarsAPI)
    }

    override fun setupInstance() {
        // If the extra is missing, the presenter keeps the symbol it already had.
        if (intent.getStringExtra("SYMBOL") != null) {
            presenter.setSymbol(intent.getStringExtra("SYMBOL")!!)
        }
    }

    override fun setupView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""

        val logo_icon = findViewById(R.id.logo_icon) as ImageView
        // The header logo depends on the user model: the value "delay" picks the delay variant,
        // and any other value picks the normal icon.
        logo_icon.setImageResource(if (StockRadarsAPI.INSTANCE.userModel.isRealtimeUser.equals("delay")) R.drawable.ic_header_broker_delay else R.drawable.ic_header_broker)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        setSupportActionBar(toolbar)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val rvTicker = findViewById<RecyclerView>(R.id.rvTicker)
        rvTicker.layoutManager = layoutManager
        rvTicker.addItemDecoration(SimpleDividerItemDecoration(this))

        adapter = TickerHistoryAdapterKt(this)
        rvTicker.adapter = adapter

    }

    /**
     * Shared with the rest of the app; the register and unregister calls in onResume and onPause
     * must stay paired.
     */
    private val mBus: EventBus = EventBus.getDefault()

    /**
     * Set only in setupView, so setTicker must not run before setupView or this lateinit access
     * throws.
     */
    private lateinit var adapter: TickerHistoryAdapterKt

    override fun setTicker(tickers: List<LastExecuteItem>) {
        adapter.setTickersList(tickers)
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // The screen subscribes before it sends the request, so the reply event cannot arrive
        // before a subscriber exists.
        mBus.register(this)

        // The request runs on every resume, so the list reloads each time the screen comes back to
        // the foreground.
        presenter.callTickerHistory()
    }

    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
    }

    /**
     * With greenrobot EventBus, the onEventMainThread name makes the bus call this method on the
     * main thread, so the adapter can be updated directly.
     */
    fun onEventMainThread(messageTickerWithNumberUpdate: MessageTickerWithNumberUpdate) {
        presenter.onTickerHistoryResponse(messageTickerWithNumberUpdate.tickerList)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // The settings item is consumed and does nothing further.
            R.id.action_settings -> return true

            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_appcompat_empty, menu)
        val item = menu.findItem(R.id.action_empty)
        // The icon is wrapped before tinting so that DrawableCompat can apply the tint.
        var drawable = DrawableCompat.wrap(item.icon)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent))
        menu.findItem(R.id.action_empty).icon = drawable
        return true
    }

    override fun initialize() {

    }

    override fun bindView() {

    }

    override fun getLayoutView(): Int {
        return R.layout.activity_quote_ticker_history
    }
}
