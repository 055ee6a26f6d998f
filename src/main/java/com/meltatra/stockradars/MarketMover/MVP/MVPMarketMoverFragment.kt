/*
 * Shows market-mover stock rankings in either a RecyclerView list or a GridView, with a presenter
 * deciding what to load and how to show it. A spinner choice or a layout button tap goes to the
 * presenter. The pullMostStock request goes to StockRadarsAPI, and its result comes back as a
 * MessageMost EventBus event, which is handed to the presenter and ends in updateAdapter. Live
 * MessageMockUpdate events are passed on only while the user is not dragging and the refresh flag
 * is set. The presenter then calls showStockUpdateOnScreen, which clears the flag until a
 * one-second timer sets it again. The bus and a 60-second ticker are active only between onResume
 * and onPause.
 */
package com.meltatra.stockradars.MarketMover.MVP

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.PageNavigator
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail
import com.meltatra.stockradars.View.BlinkTextView
import com.meltatra.stockradars.View.StockAdapter

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

class MVPMarketMoverFragment : BaseMvpFragment<MVPMarketMoverFragmentInterface.Presenter>(),
        MVPMarketMoverFragmentInterface.View, MarketMoverRecyclerViewAdapter.MarketMoverListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * Created in setupInstance; onResume and onPause dereference it with !!, so setupInstance must
     * have run first. clear() disposes the ticker but leaves the container usable for the next
     * resume.
     */
    private var disposables : CompositeDisposable? = null
    private lateinit var listAdapter : MarketMoverRecyclerViewAdapter
    private lateinit var gridAdapter :StockAdapter
    private var layoutManager : LinearLayoutManager? = null
    /**
     * True from the start of a drag until 400 ms after scrolling goes idle; stock update events
     * are dropped while it is set.
     */
    internal var onScroll = false
    /**
     * Gate for stock updates: set after any adapter update, cleared by showStockUpdateOnScreen,
     * and set again when the one-second timer finishes.
     */
    internal var refresh = false
    private val mBus = EventBus.getDefault()
    /**
     * Grid mode captured in onPause and handed to presenter.initUI on the next resume.
     */
    internal var saveGridStyle = false
    /**
     * While true, spinner selections are ignored; the first onResume clears it and skips initUI
     * that one time.
     */
    internal var isFirst: Boolean = true

    companion object {
        fun newInstance(): MVPMarketMoverFragment {
            val mFragment = MVPMarketMoverFragment()
            val args: Bundle = Bundle()
            mFragment.arguments = args
            return mFragment
        }
    }

    override fun createPresenter(): MVPMarketMoverFragmentInterface.Presenter {
        return MVPMarketMoverFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    override fun bindView(view: View) {

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_sr_market_mover
    }

    override fun setupInstance() {
        presenter.initFavorite()
        disposables = CompositeDisposable()
    }

    override fun initialize() {

    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    /**
     * The handler is created first because the scroll listener below posts to it.
     */
    override fun setupView() {
        handler = Handler()

        // CreatListViewAdapter
        listAdapter = MarketMoverRecyclerViewAdapter(this)
        listAdapter.setStyle(presenter.getStyleHeader())    // Set Style Header
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter

        // Create Grid View Adapter
        val stockList: ArrayList<ITStockDetail> = ArrayList()
        // The grid's quote style comes from the shared user model; updateAdapter reads it again so
        // later style changes reach the grid.
        val styleGrid = (StockRadarsAPI.INSTANCE.getUserModel() as StockUserModel).quoteStyle
        gridAdapter = StockAdapter(activity, stockList, 2, styleGrid)
        requireView().findViewById<GridView>(R.id.gridView).adapter = gridAdapter


        // Spiner Adapter
        val spinnerArrayAdapter = ArrayAdapter(this.context!!, R.layout.spinner_item, presenter.getSpinerArray())
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown)
        requireView().findViewById<Spinner>(R.id.spinner).adapter = spinnerArrayAdapter

        //Set On Click Item Listener
        requireView().findViewById<Spinner>(R.id.spinner).onItemSelectedListener = this
        requireView().findViewById<GridView>(R.id.gridView).onItemClickListener = this
        requireView().findViewById<ImageView>(R.id.style).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.grid).setOnClickListener(this)

        // A fling's settling state matches neither branch, so onScroll stays true until the list
        // is idle. The 400 ms restore is cancelled if a new drag starts before it runs.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.postDelayed(onScrollFinish, 400)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    onScroll = true
                    listAdapter.setBlink(false)
                    handler.removeCallbacks(onScrollFinish)
                }
            }
        })

    }

    /**
     * Style 0 to 4 picks the two column captions; any other value leaves the current captions
     * unchanged.
     */
    override fun changeHeaderLabel(mSyle: Int) {
        when (mSyle) {
            0 -> {
                requireView().findViewById<BlinkTextView>(R.id.text1).text = getString(R.string.CHANGE)
                requireView().findViewById<BlinkTextView>(R.id.text2).text = getString(R.string.PERCENT_CHANGE)
            }
            1 -> {
                requireView().findViewById<BlinkTextView>(R.id.text1).text = getString(R.string.BID)
                requireView().findViewById<BlinkTextView>(R.id.text2).text = getString(R.string.OFFER)
            }
            2 -> {
                requireView().findViewById<BlinkTextView>(R.id.text1).text = getString(R.string.VALUE_TABLE)
                requireView().findViewById<BlinkTextView>(R.id.text2).text = getString(R.string.VOLUME_TABLE)
            }
            3 -> {
                requireView().findViewById<BlinkTextView>(R.id.text1).text = getString(R.string.HIGH)
                requireView().findViewById<BlinkTextView>(R.id.text2).text = getString(R.string.LOW)
            }
            4 -> {
                requireView().findViewById<BlinkTextView>(R.id.text1).text = getString(R.string.PRIOR_TABLE)
                requireView().findViewById<BlinkTextView>(R.id.text2).text = getString(R.string.PRJ_PRICE_TABLE)
            }
        }
    }

    /**
     * The toggle icon always shows the mode the user can switch to, so grid mode shows the list
     * icon. Grid mode also hides the header and style button.
     */
    override fun showGridLayout() {
        requireView().findViewById<ImageView>(R.id.grid).setImageResource(R.drawable.list)
        requireView().findViewById<GridView>(R.id.gridView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.head).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.style).visibility = View.INVISIBLE
    }

    override fun showListLayout() {
        requireView().findViewById<ImageView>(R.id.grid).setImageResource(R.drawable.grid)
        requireView().findViewById<GridView>(R.id.gridView).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.style).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.head).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
    }

    /**
     * Each two-letter code starts one API pull; an unknown code does nothing. Results arrive later
     * through onEventMainThread(MessageMost).
     */
    override fun pullMostStock(mostType: String) {
        when(mostType){
            "MG"->{
                StockRadarsAPI.INSTANCE.pullMostGainer(this.activity)
            }
            "ML"->{
                StockRadarsAPI.INSTANCE.pullMostLoser(this.activity)
            }
            "MA"->{
                StockRadarsAPI.INSTANCE.pullMostActiveVal(this.activity)
            }
            "MV"->{
                StockRadarsAPI.INSTANCE.pullMostActiveVol(this.activity)
            }
            "MS"->{
                StockRadarsAPI.INSTANCE.pullMostSwing(this.activity)
            }
        }
    }

    /**
     * The adapter work is posted to the UI thread, but refresh is set at once, before the posted
     * code has run.
     */
    override fun updateAdapter(stocklist: ArrayList<ITStockDetail>, gridStyle: Boolean) {
        if (gridStyle) {
            this.activity!!.runOnUiThread {
                gridAdapter.setStockList(stocklist)
                gridAdapter.setStyle((StockRadarsAPI.INSTANCE.getUserModel() as StockUserModel).quoteStyle)
                gridAdapter.notifyDataSetChanged()
            }
        } else {
            this.activity!!.runOnUiThread {
                listAdapter.setStyle(presenter.getStyleHeader())
                listAdapter.setStockList(stocklist)
            }
        }
        refresh = true
    }

    /**
     * Re-reads the presenter's grid flag when it runs, so only the adapter currently on screen is
     * notified. Errors are logged, not thrown.
     */
    private val updateUI: Runnable = Runnable {
        try {
            if (presenter.getGridStyle()) {
                gridAdapter.notifyDataSetChanged()
            } else {
                listAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    /**
     * When the fragment is detached, activity!! throws; that is caught and logged, and refresh is
     * still set.
     */
    override fun updateAdapter() {
        try {
            this.activity!!.runOnUiThread(updateUI)
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
        refresh = true
    }

    override fun openQuote(symbol: String) {
        PageNavigator.gotoQuoteActivity(this.context!!, symbol)
    }

    override fun onClickedOpenTrade(symbol: String, price: Double, stringPrice: String) {
        PageNavigator.goToTradeWithCondition(this.context!!, symbol, price, stringPrice, "")
    }

    /**
     * Navigation happens only when the symbol exists in the locally stored stock data; otherwise
     * the tap is ignored.
     */
    override fun onSymbolClicked(symbol: String) {
        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbol)) {
            PageNavigator.gotoQuoteActivity(this.context!!, symbol)
        }
    }

    /**
     * The raw spinner position goes to the presenter, which maps it to a ranking type.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (isFirst) {
            return
        }
        presenter.onSpinerSelected(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        presenter.onGridviewClicked(position)
    }

    /**
     * Matches the clicked view by identity against the two image buttons; other views do nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            requireView().findViewById<ImageView>(R.id.style) -> presenter.onLayoutStyleChange()
            requireView().findViewById<ImageView>(R.id.grid) -> presenter.onChangeLayoutStyleGridOrList()
        }
    }

    /**
     * Responses whose status is false are dropped, so the shown list stays as it was.
     */
    fun onEventMainThread(messageMost: MessageMost) {
        if (messageMost.status) {
            presenter.onMostCallback(messageMost.mostList, messageMost.mostType)
        }
    }

    private val onScrollFinish: Runnable = Runnable {
        onScroll = false
        listAdapter.setBlink(true)
    }
    private lateinit var handler: Handler

    fun onEventMainThread(messageStockUpdate: MessageStockUpdate) {
        if (onScroll) {
            return
        }

        if (refresh) {
            // Only the visible row range is passed on, from the grid in grid mode. The layout
            // manager returns RecyclerView.NO_POSITION (-1) for both indexes when no rows are laid
            // out.
            val gridView = requireView().findViewById<GridView>(R.id.gridView)
            val fristIndex = if (presenter.getGridStyle()) gridView.firstVisiblePosition else layoutManager!!.findFirstVisibleItemPosition()
            val lastIndex = if (presenter.getGridStyle()) gridView.lastVisiblePosition else layoutManager!!.findLastVisibleItemPosition()
            // Throws when the event carries a null symbol.
            presenter.onStockUpdate(messageStockUpdate.symbol!!, fristIndex, lastIndex)
        }
    }

    /**
     * updateAdapter sets refresh true, and it is then cleared right away. The timer sets it back
     * after about one second, so on-screen updates are throttled to roughly one per second.
     * updateAdapter catches its own errors, so this catch handles setBlink or timer.start.
     */
    override fun showStockUpdateOnScreen() {
        try {
            updateAdapter()
            refresh = false
            listAdapter.setBlink(true)
            timer.start()
        }catch (e : Exception){
            timer.cancel()
        }
    }

    /**
     * One 1000 ms interval with a single tick; only onFinish does any work, reopening the refresh
     * gate.
     */
    private val timer = object : CountDownTimer(1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            refresh = true
        }
    }

    //TIMER
    override fun onResume() {
        super.onResume()

        mBus.register(this)
        // The first tick comes 60 s after resume, then every 60 s after that. Ticks are delivered
        // on the main thread to presenter.onTimerTicker.
        disposables!!.add(Observable.interval(60, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()))

        if (isFirst) {
            isFirst=false
            return
        }

        presenter.initUI(saveGridStyle)
    }

    override fun onPause() {
        super.onPause()

        mBus.unregister(this)
        // Disposing here stops ticks while paused; a new interval is subscribed on each resume.
        disposables!!.clear()
        saveGridStyle = presenter.getGridStyle()
    }

    /**
     * Returns a fresh observer on each call, because each resume subscribes again. Errors end the
     * ticker and are only logged.
     */
    private fun getObserver(): DisposableObserver<Long> {
        return object : DisposableObserver<Long>() {

            override fun onNext(value: Long) {
                presenter.onTimerTicker()
            }

            override fun onError(e: Throwable) {
                Timber.e(e.localizedMessage)
            }

            override fun onComplete() {
                Timber.d("onComplete")
            }
        }
    }

    /**
     * Only the text "Most Active Value" has an effect. It makes the next resume restore list mode
     * and, after 200 ms, selects spinner entry 0. The view must still exist when that delayed
     * selection runs.
     */
    fun setSpinnerFromAnother(txt: String) {
        if (txt == "" || txt != "") {
            if (txt == "Most Active Value") {
                saveGridStyle = false
                val handler = Handler()
                handler.postDelayed({ requireView().findViewById<Spinner>(R.id.spinner).setSelection(0) }, 200)
            }
        }
    }
}
