/*
 * Shows the market-overview list: a RecyclerView backed by MainCardAdapter plus a child index-feed
 * fragment, with a presenter that decides what to show and calls back into the view methods here.
 * Data arrives three ways: EventBus messages handled by the onEventMainThread methods while the
 * fragment is resumed, a request-model callback for the quick menu, and a one-minute timer that
 * re-pulls gainers and losers. Gainer and loser lists are zipped row by row into StockGainerLoser
 * items; the first set is sent whole and later sets are diffed against the kept previous set.
 * Portfolio totals are computed here from the portfolio list and cached stock data, then handed to
 * the presenter as formatted strings. setupInstance must run before onResume, because the timer
 * and the handlers use the fields it sets.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.Controller.Quote.FullChartActivity
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenu
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter.CurrencyAdapter
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter.MainCardAdapter
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.diffutil.GainerLoserCallBack
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.BaseDetailItem
import com.meltatra.stockradars.Model.StockGainerLoser
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.Quote.QuoteActivity
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview.MessageSymbol
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview.MessageTechnicalChart
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMarketUpdate
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSectorUpdate
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio
import com.meltatra.stockradars.View.IndexFeed.IndexFeedFragment

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class MainListFragment : BaseMvpFragment <MainListFragmentInterface.Presenter>(),
    MainListFragmentInterface.View, CurrencyAdapter.CurrencyAdapterListener {

    private lateinit var mainCardAdapter: MainCardAdapter
    /**
     * Holds the timer subscription. It is cleared on each pause and disposed on destroy, and it is
     * dereferenced with !!, so it must be created in setupInstance before onResume runs.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Latest gainer and loser lists taken from MessageMost events. Both are emptied after each
     * pairing, so a new row set is built only once both lists have arrived again.
     */
    lateinit var gainerList:ArrayList<ITStockDetail>
    lateinit var loserList:ArrayList<ITStockDetail>
    /**
     * Rows last sent to the presenter, used as the old side of the diff. While empty, nothing has
     * been sent yet, so the next pairing is delivered as a full list.
     */
    private lateinit var oldGainerLoserList:List<StockGainerLoser>
    private lateinit var stockRadarsRequestModel: StockRadarsRequestModel
    /**
     * Request-model listener: only a successful requestQuickMenuTimeLine reply is used, and every
     * other method or a failed status is ignored.
     */
    private val mRequestCallBack = object  : OnRequestCallBack {

        override fun onRequestCallBack(method: String?, status: Boolean, responseCode: String?, mData: Any?) {
            if(method == "requestQuickMenuTimeLine" && status){
                // Fixed Inbox and Timeline entries come before the menus from the server
                val nList = ArrayList<QuickMenu>()
                val mitem1 =QuickMenu().apply {

                    deeplink_url = "stockradars://inbox"
                    image_url =  "images/quick_menu/inbox.png"
                    name = "Inbox"
                }
                nList.add(mitem1)
                val mitem2 = QuickMenu().apply {
                    deeplink_url = "stockradars://timeline"
                    image_url =  "images/quick_menu/timeline.png"
                    name = "Timeline"

                }
                nList.add(mitem2)

                // The reply data is cast to a QuickMenu list and appended after the two fixed
                // entries, keeping the server order.
                nList.addAll(mData as List<QuickMenu>)
                presenter.onQuickMenuCallBack(nList)
            }
        }
    }

    private var stockRadarsAPI: StockRadarsAPI? = null

    override fun createPresenter(): MainListFragmentInterface.Presenter {
        return MainListFragmentPresenter.create()
    }

    companion object {


        fun newInstance(): MainListFragment {
            return MainListFragment().apply {
                val bundle = Bundle()
                arguments = bundle
            }
        }
    }

    /**
     * Creates the lists, the composite and the API handles that later calls dereference, and hooks
     * the quick-menu listener into the request model of the shared API instance.
     */
    override fun setupInstance() {
        disposables = CompositeDisposable()
        gainerList = arrayListOf()
        loserList = arrayListOf()
        oldGainerLoserList = arrayListOf()
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        stockRadarsRequestModel = stockRadarsAPI!!.stockRadarsRequestModel
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_marketoverview_mainlist
    }

    override fun bindView(view: View) {

    }

    /**
     * Wires the RecyclerView to a vertical LinearLayoutManager and the main adapter, then places
     * the index feed in its own container through the child fragment manager.
     */
    override fun setupView() {

        mainCardAdapter = MainCardAdapter(context)
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rv_marketoverview).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_marketoverview).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.rv_marketoverview).adapter = mainCardAdapter
        (requireView().findViewById<RecyclerView>(R.id.rv_marketoverview).itemAnimator!! as SimpleItemAnimator).supportsChangeAnimations = false

        // replace rather than add, so a second setupView swaps the feed fragment instead of
        // stacking another one.
        childFragmentManager.beginTransaction().replace(R.id.newfeed_view, IndexFeedFragment.newInstance("", "")).commit()


    }



    override fun initialize() {

    }

    /**
     * The interval's first tick comes after a 60-second initial delay, not at once, and ticks are
     * observed on the main thread, so pullMostGainerLoser runs there.
     */
    override fun onResume() {
        super.onResume()
        // Refresh the gainers and losers every minute
        disposables!!.add(Observable.interval(60, 60, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(getObserver()))
        // Registering here and unregistering in onPause limits event delivery to the resumed
        // state. EventBus routes each message type to the onEventMainThread overload with the
        // matching parameter and runs it on the main thread.
        EventBus.getDefault().register(this)
        presenter.onResume()

    }

    /**
     * clear disposes the timer but leaves the composite usable, so the next onResume can add a
     * fresh interval.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        presenter.onPause()
        disposables!!.clear()

    }

    /**
     * dispose, unlike clear, makes the composite reject anything added later, so it is done only
     * at final teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables!!.dispose()


    }

    /**
     * Recomputes portfolio totals only when the update reports success; a false status leaves the
     * last shown values.
     */
    fun onEventMainThread(message: MessagePortfolioUpdate) {
        if (message.status) {
            calculatePort()
        }

    }

    /**
     * Records the symbol as the one being shown on the shared API, then opens QuoteActivity for a
     * white-label broker that fails the up-core check, and NewQuoteActivity in every other case.
     */
    override fun goToQuoteActivity(symbol: String) {
        val intent = Intent()
        StockRadarsAPI.INSTANCE.setIsShowingSymbol(symbol)
        intent.setClass(
            requireContext(), if (Util.isWhiteLabelBroker() && !Util.isWhiteLabelUpCore()) {
                QuoteActivity::class.java
            } else {
                NewQuoteActivity::class.java
            }
        )
        intent.putExtra("SYMBOL", symbol)
        startActivity(intent)

    }

    /**
     * Opens the full chart with the symbol uppercased under the default locale; the shared showing
     * symbol keeps the caller's casing.
     */
    override fun goToTechnicalChartActivity(symbol: String) {
        val intent = Intent()
        StockRadarsAPI.INSTANCE.setIsShowingSymbol(symbol)
        intent.setClass(requireContext(), FullChartActivity::class.java)
        intent.putExtra("SYMBOL", symbol.uppercase(Locale.getDefault()))
        startActivity(intent)

    }

    /**
     * Market, stock and sector messages carry only a symbol or name, so each handler fetches the
     * current object from the API's cache and passes that to the presenter.
     */
    fun onEventMainThread(message: MessageMarketUpdate) {
        presenter.onMarketUpdate(stockRadarsAPI!!.getMarket(message.symbol))
    }

    fun onEventMainThread(message: MessageStockUpdate) {

        presenter.onStockUpdate(stockRadarsAPI!!.getStockBySymbol(message.symbol))

    }

    fun onEventMainThread(message: MessageSectorUpdate) {

        presenter.onSectorUpdate(stockRadarsAPI!!.getSecterByName(message.symbol))

    }

    /**
     * Tap messages from the cards are forwarded to the presenter, which decides whether to call
     * goToQuoteActivity or goToTechnicalChartActivity.
     */
    fun onEventMainThread(message: MessageSymbol) {
        presenter.onQuoteCallBack(message.symbol)
    }

    fun onEventMainThread(message: MessageTechnicalChart) {
        presenter.onTechnicalChartCallBack(message.symbol)
    }

    /**
     * Handles the three list types: "MA" goes straight to the presenter, while "FG" and "FL" are
     * stored until both are present and are then zipped into rows.
     */
    fun onEventMainThread(messageMost: MessageMost) {

        // A successful message whose list has one item or none is not stored; size must be above
        // 1.
        if (messageMost.status && messageMost.mostType == "MA" && messageMost.mostList.size > 1) {

            presenter.onMostActiveValueCallBack(messageMost.mostList)

        }
        else if (messageMost.status && messageMost.mostType == "FG" && messageMost.mostList.size > 1) {

           gainerList = messageMost.mostList

        }
        else if (messageMost.status && messageMost.mostType == "FL" && messageMost.mostList.size > 1) {

            loserList = messageMost.mostList

        }


        // Runs after an "FG" or "FL" message even when that message's list was not stored, but
        // rows are built only when both stored lists are non-empty.
        if(messageMost.status && (messageMost.mostType == "FG" || messageMost.mostType == "FL")){
            if(gainerList.isNotEmpty() && loserList.isNotEmpty()){
                // The longer list sets the row count, so no entry is dropped; on equal sizes this
                // branch is taken.
                if(gainerList.size >= loserList.size){
                    val finalList = arrayListOf<StockGainerLoser>()
                    for (i in gainerList.indices){
                        // Indexing past the end of the shorter list throws, and the catch turns
                        // that index into a one-sided row.
                        try {
                           val gainer = gainerList[i].symbol
                            val loser = loserList[i].symbol
                            val gainerPercent = gainerList[i].percentChange
                            val loserPercent = loserList[i].percentChange
                            finalList.add(
                                StockGainerLoser(gainer,loser,gainerPercent,loserPercent)
                            )
                        } catch (e : Exception){
                            // Reached when loserList has no index i. For example, 5 gainers and 3
                            // losers give rows 0–2 fully paired and rows 3–4 with an empty loser
                            // symbol and 0.0 percent.
                            val gainer = gainerList[i].symbol
                            val gainerPercent = gainerList[i].percentChange
                            finalList.add(
                                StockGainerLoser(gainer,"",gainerPercent,0.0)
                            )
                        }
                    }

                    // The first complete pair is sent whole and kept as the baseline. Every later
                    // pair goes to the update callback, which diffs it against the previous list.
                    if(oldGainerLoserList.isEmpty()){
                        presenter.onMostGainerLoserCallBack(finalList)

                        oldGainerLoserList = finalList

                    }
                    else{
                        presenter.onMostGainerLoserUpdateCallBack(oldGainerLoserList,finalList)
                        oldGainerLoserList = finalList
                    }
                    // Both lists are emptied so that the next pairing waits for a fresh gainer
                    // list and a fresh loser list.
                    gainerList.clear()
                    loserList.clear()

                }else{
                    // Mirror of the branch above for more losers than gainers; missing gainers
                    // become an empty symbol with 0.0 percent.
                    val finalList = arrayListOf<StockGainerLoser>()
                    for (i in loserList.indices){
                        try {
                            val gainer = gainerList[i].symbol
                            val loser = loserList[i].symbol
                            val gainerPercent = gainerList[i].percentChange
                            val loserPercent = loserList[i].percentChange
                            finalList.add(
                                StockGainerLoser(gainer,loser,gainerPercent,loserPercent)
                            )
                        } catch (e : Exception){
                            val loser = loserList[i].symbol
                            val loserPercer = loserList[i].percentChange
                            finalList.add(
                                StockGainerLoser("",loser,0.0,loserPercer)
                            )
                        }
                    }

                    if(oldGainerLoserList.isEmpty()){
                        presenter.onMostGainerLoserCallBack(finalList)

                        oldGainerLoserList = finalList

                    }
                    else{
                        presenter.onMostGainerLoserUpdateCallBack(oldGainerLoserList,finalList)
                        oldGainerLoserList = finalList
                    }
                    gainerList.clear()
                    loserList.clear()

                }

            }

        }







    }

    /**
     * Looks up each index symbol's market in order, so the presenter gets markets in the same
     * order as the names it passed.
     */
    override fun createIndexList(indexList: List<String>) {
        var marketList = ArrayList<ITEquityMarket>()
        indexList.forEach {
            marketList.add(StockRadarsAPI.INSTANCE.getMarket(it))
        }
        presenter.onCreatedIndexList(marketList)

    }

    override fun notifyIntradayItemChange(position: Int) {
        mainCardAdapter.notifyIntradayItemChange(position)
    }

    override fun setTimeSeriesIntrayDay(timeSeries: List<String>) {

        mainCardAdapter.setTimeSeriesIntraday(timeSeries)
    }

    /**
     * Diffs the old and new rows with GainerLoserCallBack and sends only the changed positions to
     * the nested gainer/loser adapter, not to the main list adapter.
     */
    override fun notifyMostGainerLoserAdapter(
        oldList: List<StockGainerLoser>,
        newList: List<StockGainerLoser>
    ) {

        val dRes = DiffUtil.calculateDiff(GainerLoserCallBack(oldList,newList))
        dRes.dispatchUpdatesTo(mainCardAdapter.getGainerLoserCardAdapter())
    }

    /**
     * Fallback quick menu from a bundled JSON asset. Only an IOException from reading the asset is
     * caught and printed, and in that case the presenter gets nothing.
     */
    override fun getQuickMenuFromAsset() {

        val gson = Gson()

        val listType: Type = object : TypeToken<List<QuickMenu>>() {}.type


        try {
            val jo =
                gson.fromJson<List<QuickMenu>>(getJSONQuickMenuFromAsset(), listType)

            presenter.onQuickMenuCallBack(jo)

        } catch (e: IOException) {
            e.printStackTrace()
        }


    }

    /**
     * Needs the fragment to be attached, since it reads assets through the host activity with !!.
     */
    private fun getJSONQuickMenuFromAsset() : String{
        var stringBuilder = StringBuilder()
        val activity = activity!!
        val reader = BufferedReader(
            InputStreamReader(activity.assets.open("json/quick_menu.json"), "UTF-8")
        )

        // Lines are joined without separators, which keeps the content parseable as JSON because
        // line breaks are only whitespace there.
        var line = reader.readLine()
        while (line != null) {
            stringBuilder.append(line)
            line = reader.readLine()
        }

        reader.close()

        return stringBuilder.toString()
    }

    /**
     * Replaces the whole card list and redraws every row; single-row changes go through
     * notifyAdapterPosition instead.
     */
    override fun setData(detail: List<BaseDetailItem>) {
        mainCardAdapter.setBaseDetailItemList(detail)
        mainCardAdapter.notifyDataSetChanged()
    }

    override fun notifyAdapterPosition(position: Int) {
       mainCardAdapter.notifyItemChanged(position)

    }

    override fun notifyMostActiveValueItemChange(position: Int) {
        mainCardAdapter.notifyMostActiveValueItemChange(position)
    }

    /**
     * Sends both requests together; the MessageMost handler builds rows only once it holds both a
     * gainer list and a loser list.
     */
    override fun pullMostGainerLoser() {
        stockRadarsAPI!!.pullFilterMostGainer(context)
        stockRadarsAPI!!.pullFilterMostLoser(context)
    }

    override fun pullMostActiveValue() {
        stockRadarsAPI!!.pullMostActiveVal(context)
    }

    override fun onCurrencySelect(position: Int) {
    }

    override fun pullQuickMenu() {
        stockRadarsRequestModel.requestQuickMenuTimeLine()
    }

    override fun pullStock(symbol: String) {
        stockRadarsAPI!!.pullStock(symbol)
    }

    override fun pullSector(symbol: String) {
        stockRadarsAPI!!.pullSector(symbol)
    }


    /**
     * Builds the portfolio card values and passes the investor name, account label, market value,
     * unrealized text and sign state to the presenter.
     */
    override fun calculatePort() {

        val portList: ArrayList<Portfolio> = StockRadarsAPI.INSTANCE.getPortfolioList()
        val stockList: ArrayList<ITStockDetail> = arrayListOf()
        val timeT:String

        if (portList.isNotEmpty()) {
            // stockList is filled in the same order as portList, and the sum helpers rely on
            // stockList[i] matching portList[i].
            for (i in 0 until portList.size) {

                stockList.add(
                    stockRadarsAPI!!.getStockBySymbol(
                        portList[i].symbol
                    )
                )
            }
            val mktValue = sumMktValue(portList, stockList)
            val unRealized = sumUpl(portList, stockList)
            val percentUnRealized = sumPercentUnrealized(portList, stockList)
            val unRealizedFormat: String
            val unRealizedState :Int
            // The sign state is 1 for a gain, -1 for a loss and 0 for break-even, and break-even
            // always shows "(0.00%)" instead of a computed percent.
            when {
                (unRealized > 0) -> {
                    unRealizedFormat = UtilFormater.formatValueNotMillion(unRealized) +
                            " (" + UtilFormater.formatPercent(percentUnRealized) + ")"
                    unRealizedState = 1
                }
                (unRealized < 0) -> {
                    unRealizedFormat = UtilFormater.formatValueNotMillion(unRealized) +
                            " (" + UtilFormater.formatPercent(percentUnRealized) + ")"
                    unRealizedState = -1
                }
                else -> {
                    unRealizedFormat = UtilFormater.formatValueNotMillion(unRealized) + " (0.00%)"
                    unRealizedState = 0
                }
            }

            // The account label is a fixed prefix joined to user_id for the one broker name tested
            // here, and the investorNumber for every other broker.
            if(stockRadarsAPI!!.getUserModel().brokerName == "StockRadars"){
                timeT = "068" + stockRadarsAPI!!.getUserModel().user_id
            }
            else{
                timeT = stockRadarsAPI!!.getUserModel().investorNumber
            }

            presenter.onPortfolioUpdate(
                getInvestorName(),
                timeT,
                UtilFormater.formatValueNotMillion(mktValue),
                unRealizedFormat,
               unRealizedState
            )
        } else {

            // With an empty portfolio, no sums are computed and zero placeholders are sent with
            // state 0, but the name and account label are still resolved.
            if(stockRadarsAPI!!.getUserModel().brokerName == "StockRadars"){
                timeT = "068" + stockRadarsAPI!!.getUserModel().user_id
            }
            else{
                timeT = stockRadarsAPI!!.getUserModel().investorNumber
            }

            presenter.onPortfolioUpdate(
                getInvestorName(),
                timeT,
                "0.00",
                "0.00 (0.00%)",
                0)
        }
    }

    /**
     * Returns an empty string unless a rule below finds a name.
     */
    private fun getInvestorName(): String {
        var investorName = ""

        // Plug-in brokers are matched by name, ignoring case, and each uses either fullName or
        // investorName; an unlisted broker name leaves the result empty.
        if (Util.isPlugInBroker()) {

            when {
                stockRadarsAPI!!.getUserModel().brokerName.equals("rhb", ignoreCase = true) -> {

                    if (stockRadarsAPI!!.getUserModel().fullName != null)
                        investorName = stockRadarsAPI!!.getUserModel().fullName
                }
                stockRadarsAPI!!.getUserModel().brokerName.equals("globlex", ignoreCase = true) -> {

                    if (stockRadarsAPI!!.getUserModel().fullName != null)
                        investorName = stockRadarsAPI!!.getUserModel().fullName
                }
                stockRadarsAPI!!.getUserModel().brokerName.equals("yuanta", ignoreCase = true) -> {

                    investorName = if (stockRadarsAPI!!.getUserModel().investorName != null)
                        stockRadarsAPI!!.getUserModel().investorName
                    else
                        ""
                }
                stockRadarsAPI!!.getUserModel().brokerName.equals("keitrade", ignoreCase = true) -> {

                    investorName = if (stockRadarsAPI!!.getUserModel().investorName != null)
                        stockRadarsAPI!!.getUserModel().investorName
                    else
                        ""
                }
                stockRadarsAPI!!.brokerName.equals("krungsri", ignoreCase = true) -> {

                    investorName = if (stockRadarsAPI!!.getUserModel().investorName != null)
                        stockRadarsAPI!!.getUserModel().investorName
                    else
                        ""
                }
            }
        } else {

            // A non-plug-in broker with an investorName uses it; otherwise the name is built from
            // firstName and lastName, and only when both are non-null.
            if (Util.isBroker() && stockRadarsAPI!!.getUserModel().investorName != null) {

                investorName = stockRadarsAPI!!.getUserModel().investorName
            } else {

                if (stockRadarsAPI!!.getUserModel().firstName != null && stockRadarsAPI!!.getUserModel().lastName != null) {
                    // A field holding the literal text "null" counts as blank, so first "A" with
                    // last "null" yields "A " with a trailing space.
                    val firstName = if (stockRadarsAPI!!.getUserModel().firstName != "null")
                        stockRadarsAPI!!.getUserModel().firstName
                    else
                        ""

                    val lastName = if (stockRadarsAPI!!.getUserModel().lastName != "null")
                        stockRadarsAPI!!.getUserModel().lastName
                    else
                        ""

                    investorName = "$firstName $lastName"
                }


            }
        }
        return investorName
    }

    /**
     * Adds up each holding's market value. For the tested broker name or the white-label case, and
     * for any broker build, the stored totalMarketValue is used; otherwise it is live price times
     * volume, e.g. 10.5 × 100 = 1050.
     */
    private fun sumMktValue(portList: ArrayList<Portfolio>, stockList: ArrayList<ITStockDetail>): Double {

        var mktValue= 0.0
        for (i in 0 until portList.size) {

            mktValue += if (!stockRadarsAPI!!.getBrokerName().equals("yuanta", ignoreCase = true)
                && !Util.isWhiteLabelKimeng()) {
                if (Util.isBroker())
                    portList[i].totalMarketValue

                else
                    stockList[i].price * portList[i].volume
            } else
                portList[i].totalMarketValue

        }
        return mktValue
    }



    /**
     * Unrealized profit or loss, with the formula chosen by build and broker type; the same branch
     * is taken on every iteration.
     */
    private fun sumUpl(portList: ArrayList<Portfolio>, stockList: ArrayList<ITStockDetail>): Double {
        var uPL = 0.0
        var mktV:Double
        var amount:Double

        for (i in 0 until portList.size) {

            when {

                BuildConfig.APPLICATION_ID.contains("yuanta") || Util.isWhiteLabelKimeng() -> {

                    // Adds market value minus total cost per holding, e.g. 1200 − 1000 adds 200.
                    uPL = portList[i].totalMarketValue + uPL - portList[i].totalCost
                }
                BuildConfig.APPLICATION_ID.contains("stockradars") && Util.isPlugInBroker() -> {

                    // Here uPL is assigned rather than added, so the result is total market value
                    // minus total amount whatever the holding count.
                    mktV = sumMktValue(portList, stockList)
                    amount = sumAmount(portList)

                    uPL = mktV - amount
                }
                Util.isBroker() -> {

                    // Adds the gain/loss the portfolio already carries for each holding.
                    uPL = portList[i].getGainLoss() + uPL
                }
                else -> {
                    // Adds (price − average price) × volume, e.g. (12 − 10) × 100 = 200.
                    uPL = (stockList[i].price - portList[i].getAvgPrice()) *
                            portList[i].volume + uPL
                }
            }
        }
        return uPL
    }

    /**
     * Total cost basis, using cost per holding normally and totalCost for the tested broker name
     * or the white-label case.
     */
    private fun sumAmount(portList: ArrayList<Portfolio>) : Double {
        var amount = 0.0

        for (i  in 0 until portList.size) {
            amount += if (!stockRadarsAPI!!.brokerName.equals("yuanta", ignoreCase = true)
                && !Util.isWhiteLabelKimeng())
                portList[i].cost

            else
                portList[i].totalCost
        }
        return amount
    }



    /**
     * Percent gain over cost, e.g. market value 1200 and cost 1000 give (200 / 1000) × 100 = 20.0.
     */
    private fun sumPercentUnrealized(portList: ArrayList<Portfolio>, stockList: ArrayList<ITStockDetail>): Double {

        val costAmount = sumAmount(portList)

        return ((sumMktValue(portList, stockList) - costAmount) / costAmount) * 100.0
    }

    /**
     * Formats today's date as the day without a leading zero, the abbreviated month and a
     * four-digit year, in the default locale.
     */
    override fun todayDate(): String {
        val currentDate = Date()
        return SimpleDateFormat("d MMM yyyy").format(currentDate)

    }

    /**
     * Timer observer: each tick re-requests the gainer and loser lists, while errors and
     * completion are ignored.
     */
    private fun getObserver(): DisposableObserver<Long> {
        return object : DisposableObserver<Long>() {
            override fun onNext(t: Long) {
                pullMostGainerLoser()

            }

            override fun onError(e: Throwable) {


            }

            override fun onComplete() {

            }
        }
    }



}
