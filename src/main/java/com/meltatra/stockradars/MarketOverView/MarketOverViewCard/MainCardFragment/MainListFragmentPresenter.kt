/*
 * Drives a market-overview screen whose rows are held in one list of detail items. The list is
 * built once and handed to the view, and each data source later fills in its own row. On resume,
 * callServices asks the view or the shared API object for local data and starts several HTTP
 * requests. These requests run on a new thread and deliver on the main thread, and onPause
 * disposes their subscriptions. Every result, whether from a response or a callback, is routed by
 * finding the first item of the matching type in details, setting its fields and notifying the
 * view of that item's index.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenu
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.BaseDetailItem
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.CommoditiesDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.DetailConverter
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.ExchangeDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.GainerLoserDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.IndicesDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.InterestRateDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.IntradayDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.InvestorTypeDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.MarketIndexDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.MostActiveValueDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.NewsDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.PortfolioDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.QuickMenuDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.RadarsDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.SectorDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.StockRadarsNewsConverter
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.TodayEventDetailItems
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.UpComingDetailItems
import com.meltatra.stockradars.Model.CommoditieModel
import com.meltatra.stockradars.Model.StockGainerLoser
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Model.TimeLine
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.Category
import com.meltatra.stockradars.StockRadarsApi.model.Currency
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket
import com.meltatra.stockradars.StockRadarsApi.model.ITSector
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail
import com.meltatra.stockradars.StockRadarsApi.model.NewsResult
import com.meltatra.stockradars.StockRadarsApi.model.SectorDetailResponse
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndexResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Built through create(). onViewCreate must run before any call* method, because it assigns
 * stockRadarsAPI and builds details; the other methods assume both exist.
 */
class MainListFragmentPresenter : BaseMvpPresenter<MainListFragmentInterface.View>(),
    MainListFragmentInterface.Presenter {

    companion object {
        fun create(): MainListFragmentInterface.Presenter =
            MainListFragmentPresenter()
    }

    /**
     * Assigned only in onViewCreate. Reading userAgent through it before then throws
     * UninitializedPropertyAccessException, although most URLs and user fields are read from
     * StockRadarsAPI.INSTANCE directly.
     */
    lateinit var stockRadarsAPI: StockRadarsAPI
    /**
     * One handle per HTTP request so onPause can cancel each. Every new call overwrites its field
     * with the latest subscription.
     */
    private var disposableExchange: Disposable? = null
    private var disposableRadars: Disposable? = null
    private var disposableInvestorType: Disposable? = null
    private var disposableToday: Disposable? = null
    private var disposableUpCominge: Disposable? = null
    private var disposableSector: Disposable? = null
    private var disposableIndices: Disposable? = null
    private var disposableCommodities: Disposable? = null
    private var disposableInterestRate: Disposable? = null
    private var disposableNews: Disposable? = null
    /**
     * Rows of the screen in display order. The code treats an item's index here as its adapter
     * position, and each update method finds its row by type rather than by a fixed index.
     */
    private var details: ArrayList<BaseDetailItem> = ArrayList()
    /**
     * Symbols of the last most-active list, kept in the same order, so that a live stock update
     * can be mapped to an entry inside that card.
     */
    private var stockListMostActiveValue: ArrayList<String> = ArrayList()


    //                  OVERRIDE FUNCTION ZONE
    override fun onViewCreate() {
        super.onViewCreate()
        // Must be set before initailList and any request, since both read user data through the
        // API object.
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        // Builds rows only when details is empty, but always sends the list to the view.
        initailList()
    }

    override fun onResume() {
        // Every resume restarts all pulls. Since onPause cancels the HTTP ones, each return to the
        // screen fetches again.
        callServices()
    }

    override fun onPause() {
        // Disposing stops delivery to the update methods. A handle is null only if its request was
        // never started, and the safe call skips it.
        disposableExchange?.dispose()
        disposableRadars?.dispose()
        disposableInvestorType?.dispose()
        disposableToday?.dispose()
        disposableUpCominge?.dispose()
        disposableSector?.dispose()
        disposableNews?.dispose()
        disposableIndices?.dispose()
        disposableCommodities?.dispose()
        disposableInterestRate?.dispose()
    }

    //                  NON OVERRDIE FUNCTION ZONE
    fun callTopGainerLoser() {
        getView().pullMostGainerLoser()
    }

    fun callQuickMenu() {
        getView().pullQuickMenu()
    }

    fun callPortfolio() {
        // Skipped for the SCB white label, which also gets no portfolio row in initailList, so
        // there would be no row to fill.
        if (!Util.isWhiteLabelSCB()) getView().calculatePort()
    }

    fun callMostActiveValue() {
        getView().pullMostActiveValue()
    }

    fun callRadars() {
        // The URL is the radar service base plus the card path. User id and token are read from
        // the shared user model on every call, so a changed login is picked up on the next resume.
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/radars"
        disposableRadars = HttpManager.getInstance().services
            .callRadars(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Runs on the main thread because of observeOn, so details is changed only
                    // there for these responses. On error the failure is only logged and the row
                    // keeps its previous data.
                    updateRadars(it.data)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    fun callTodayEvent() {
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/today_events"
        disposableToday = HttpManager.getInstance().services
            .callTodayEvents(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Until a response arrives, the row shows the empty list it was created with
                    // in initailList.
                    updateTodayEvents(it.data)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    fun callUpComing() {
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/upcoming_events"
        // Reuses the today-events request with the upcoming-events path, so both cards are parsed
        // into the same list of TimeLine.
        disposableUpCominge = HttpManager.getInstance().services
            .callTodayEvents(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    updateUpComingEvents(it.data)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    fun callSectorOverview() {
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/sector_overview"
        disposableSector = HttpManager.getInstance().services
            .callSectorOverViewCard(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Passes the whole response rather than just its data, because
                    // updateSectorDetail merges live percentages into each entry before storing
                    // them.
                    updateSectorDetail(it)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    fun callIndices() {
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/indices"
        disposableIndices = HttpManager.getInstance().services
            .callIndicesCard(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The whole response is kept because lastUpdate is needed as well as the list.
                    updateIndices(it)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    private fun callCommoditie() {
        // An absolute URL that is not built from urlRadarService, unlike the radar-service cards.
        val url = "https://commodities.market-data.example/commoditiesPrice2"
        disposableCommodities = HttpManager.getInstance().services
            .callCommodities(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The body is read as text and logged before parsing. ResponseBody.string()
                    // consumes the body, so it can be read only this once.
                    val text = it.string()
                    Timber.d(text)
                    val gson = Gson()
                    // The TypeToken keeps the ArrayList element type that erasure would otherwise
                    // drop, so Gson builds CommoditieModel objects. If parsing throws inside this
                    // success lambda, RxJava passes the exception to the error lambda below, where
                    // it is only logged.
                    val token = object : TypeToken<ArrayList<CommoditieModel>>() {}.type
                    val result =
                        gson.fromJson<Any>(
                            text,
                            token
                        ) as ArrayList<CommoditieModel>
                    updateCommodities(result)
                },
                {
                    Timber.e("Error:${it.localizedMessage}")
                }
            )
    }

    private fun callInterestRate() {
        val url = "https://interest-rates.market-data.example/interestsData"
        disposableInterestRate = HttpManager.getInstance().services
            .callInterestRate(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Parsed exactly like commodities, into the same model type, and then stored
                    // in the interest-rate row.
                    val text = it.string()
                    Timber.d(text)
                    val gson = Gson()
                    val token = object : TypeToken<ArrayList<CommoditieModel>>() {}.type
                    val result =
                        gson.fromJson<Any>(
                            text,
                            token
                        ) as ArrayList<CommoditieModel>
                    updateInterestRate(result)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    fun callInvestorType() {
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/investor_type"
        disposableInvestorType = HttpManager.getInstance().services
            .callInvestorTypeCard(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The TimeLine replaces the empty one created for this row in initailList.
                    updateInvestorType(it)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    fun callMarketIndex() {

    }

    fun callIntradayIndex() {
        // Nine index names. The same list goes to both pulls, and the when block in onMarketUpdate
        // handles exactly these nine names.
        val indexList = ArrayList<String>().apply {
            add("SET")
            add("SET50")
            add("SET100")
            add("sSET")
            add("SETHD")
            add("SETCLMV")
            add("SETTHSI")
            add("SETWB")
            add("MAI")
        }
        stockRadarsAPI.pullIndexAllMarket(indexList)
        stockRadarsAPI.pullChartAllMarket(indexList)
    }

    fun callExchangeRate() {
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/exchange_rate"
        disposableExchange = HttpManager.getInstance().services
            .callExchangeCard(
                url,
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The currency list replaces the row's empty placeholder. Errors leave the
                    // placeholder in place.
                    updateExchange(it.data)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    private fun updateRadars(result: List<Category>) {
        // Stops at the first radar row. If details has no such row, nothing is set and nothing is
        // notified.
        for ((index, item) in details.withIndex()) {
            if (item is RadarsDetailItems) {
                item.radarList = result
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateInvestorType(result: TimeLine) {
        for ((index, item) in details.withIndex()) {
            if (item is InvestorTypeDetailItems) {
                item.timelineData = result
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateIndices(result: WorldIndexResponse) {
        for ((index, item) in details.withIndex()) {
            if (item is IndicesDetailItems) {
                item.indicesList = result.data
                // lastUpdate is written into title, so it replaces the Indices title given to this
                // row in initailList.
                item.title = result.lastUpdate
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    /**
     * Every sector is pulled first. A sector that getSecterByName cannot resolve then raises a
     * NullPointerException, which is caught and gives that sector 0.0. The list is then sorted
     * highest change first, which places those sectors among the flat ones. For the pull, dots are
     * stripped from the name, so "A.B" is requested as "AB".
     */
    private fun updateSectorDetail(result: SectorDetailResponse) {
        for ((index, item) in details.withIndex()) {
            if (item is SectorDetailItems) {

                for (detail in result.data) {
                    // Resolving happens outside the try, so that the try covers both the pull and
                    // the read of percentChange.
                    val itSector = StockRadarsAPI.INSTANCE.getSecterByName(detail.name)
                    try {
                        getView().pullSector(detail.name.replace(".", ""))
                        detail.percent_change = itSector.percentChange
                    } catch (e: NullPointerException) {
                        detail.percent_change = 0.0
                    }
                }
                // A new sorted list is assigned, and result.data keeps its response order. Among
                // equal changes the response order is kept, for example two unresolved sectors at
                // 0.0.
                item.sectorDetailList = result.data.sortedByDescending { it.percent_change }
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateTodayEvents(result: List<TimeLine>) {
        for ((index, item) in details.withIndex()) {
            if (item is TodayEventDetailItems) {
                // Each of these update methods follows the same rule: data is written only to the
                // first row of its type, and that row's index in details is notified.
                item.todayEventList = result
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateUpComingEvents(result: List<TimeLine>) {
        for ((index, item) in details.withIndex()) {
            if (item is UpComingDetailItems) {
                item.timeLineList = result
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateExchange(result: ArrayList<Currency>) {
        for ((index, item) in details.withIndex()) {
            if (item is ExchangeDetailItems) {
                item.currencyList = result
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateStockRadarsNews(result: NewsResult) {
        for ((index, item) in details.withIndex()) {
            if (item is NewsDetailItems) {
                // Only the data part of the news response is stored. The rest of NewsResult is not
                // kept.
                item.newsList = result.data
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateCommodities(result: ArrayList<CommoditieModel>) {
        for ((index, item) in details.withIndex()) {
            if (item is CommoditiesDetailItems) {
                item.commoditiesList = result
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    private fun updateInterestRate(result: ArrayList<CommoditieModel>) {
        for ((index, item) in details.withIndex()) {
            if (item is InterestRateDetailItems) {
                // The interest-rate row also stores its list in a field named commoditiesList.
                item.commoditiesList = result
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    fun callStockRadarsNews() {
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/stockradars_news"
        // The fixed strings "0" and "20" are sent as the two extra request arguments, so every
        // refresh sends identical arguments.
        disposableNews = HttpManager.getInstance().services
            .callStockRadarsNewsCard(
                url,
                "0",
                "20",
                stockRadarsAPI.userAgent,
                StockRadarsAPI.INSTANCE.userModel.user_id,
                StockRadarsAPI.INSTANCE.userModel.token
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    updateStockRadarsNews(it)
                },
                { Timber.e("Error:${it.localizedMessage}") }
            )
    }

    private fun initailList() {
        // The guard keeps existing rows, and the data already filled in them, when onViewCreate
        // runs again on this presenter. Only the first call builds the list.
        if (details.isEmpty()) {
            details = ArrayList()
            // The intraday row is always added first. It therefore sits at index 0, and
            // onMarketUpdate reaches it before the market index row.
            details.add(DetailConverter.createIntradayIndexDetail())
            // With one item present, lastIndex is 0, so the cast takes the intraday row just
            // added.
            val lastIndex = details[details.lastIndex] as IntradayDetailItems
            getView().createIndexList(lastIndex.indexName)
            // The quick menu row is added when the package string lacks "krungsri" or the login
            // type is not "email". When it is left out, onQuickMenuCallBack finds no row.
            if (!"com.example.marketapp".contains("krungsri") || StockRadarsAPI.INSTANCE.userModel.loginType != "email") {
                details.add(DetailConverter.createQuiclMenuDetail(arrayListOf()))
            }

            // The KSS promote row, when present, comes after the quick menu row and before the
            // portfolio row.
            if (Util.isWhiteLabelKSS()) {
                details.add(
                    DetailConverter.createPromoteRadarsDetail(
                        "Promote Radars",
                        "",
                        R.drawable.kss_promote_radar,
                        "10035"
                    )
                )
            }

            if (!"com.example.marketapp".contains("krungsri") || StockRadarsAPI.INSTANCE.userModel.loginType != "email") {
                // The portfolio row needs the same check as the quick menu and also a non-SCB
                // build.
                if (!Util.isWhiteLabelSCB()) details.add(DetailConverter.createPortfolioDetail("", "", "", ""))
            }

            // From here on, rows are added unconditionally. Their positions shift by the number of
            // optional rows above them, and lookups by type keep working whatever that shift is.
            details.add(DetailConverter.createGainerLoserDetail())
            details.add(DetailConverter.createMostActiveValueDetail())

            details.add(DetailConverter.createRadarsDetail("Radars", arrayListOf()))

            details.add(DetailConverter.createTodayEventDetail("Today Events", arrayListOf()))

            details.add(DetailConverter.createUpComingDetail("This Week Events", arrayListOf()))

            details.add(DetailConverter.createSectorOverviewDetail("Sector Overview", arrayListOf()))

            details.add(DetailConverter.createIndicesDetail("Indices", arrayListOf()))

            // Starts with an empty TimeLine, which updateInvestorType later replaces.
            details.add(DetailConverter.createInvestorTypeDetail("Investors Type", TimeLine()))

            details.add(DetailConverter.createMarketIndexDetail())

            details.add(DetailConverter.createExchangeDetail("Exchange Rate", arrayListOf()))

            details.add(DetailConverter.createCommodities("Commodities", arrayListOf()))

            details.add(DetailConverter.createInterestRate("Interest Rate", arrayListOf()))

            details.add(StockRadarsNewsConverter.createStockRadarsNewsDetail(arrayListOf()))
        }

        // Sent even when the list already existed, so the view receives the same rows on every
        // onViewCreate.
        getView().setData(details)
    }

    fun callServices() {
        // The intraday and view-side pulls start first. The HTTP calls after them run
        // concurrently, and their responses can arrive in any order, but each touches only its own
        // row.
        callIntradayIndex()

        callQuickMenu()
        callPortfolio()
        callTopGainerLoser()
        callMostActiveValue()

        callRadars()

        callTodayEvent()

        callUpComing()

        callSectorOverview()

        callIndices()

        callCommoditie()

        callInterestRate()

        callInvestorType()

        callMarketIndex()

        callExchangeRate()

        callStockRadarsNews()
    }


    /**
     * Walks details from the top. The intraday row comes before the market index row, and the loop
     * breaks only at the market index row, so one update reaches both rows.
     */
    override fun onMarketUpdate(market: ITEquityMarket) {
        for ((index, item) in details.withIndex()) {
            if (item is IntradayDetailItems) {
                // A market is charted only if its name is in the row's indexName list. Otherwise
                // only the market index row below reacts.
                if (item.indexName.contains(market.name)) {

                    val chart = market.chartTimeSeriesModel
                    if (chart != null) {
                        val entry = ArrayList<Entry>()
                        val prior = ArrayList<Entry>()
                        val volume = ArrayList<BarEntry>()
                        val timeText = ArrayList<String>()
                        // This float x position shadows the loop's index and counts every chart
                        // point, including those that are skipped.
                        var index = 0F
                        for (chartModel in chart) {
                            var value = chartModel.value!!.toFloat()
                            // The raw value is divided by 100, so 145032 becomes 1450.32. A result
                            // of exactly 0 is left out of the price and volume series.
                            value = value / 100
                            if (value != 0F) {
                                entry.add(Entry(index, value))
                                volume.add(
                                    BarEntry(
                                        index,
                                        chartModel.volume.toFloat()
                                    )
                                )
                            }
                            // The prior line and the time label are added for every point, zero or
                            // not, so x positions keep matching the labels. For example, if the
                            // second of three points is zero, prices sit at x 0 and 2 while labels
                            // cover 0, 1 and 2.
                            prior.add(
                                Entry(
                                    index,
                                    market.prior.toFloat()
                                )
                            )
                            // timeStr must have at least four characters or substring throws. For
                            // example, "0930" becomes "09:30".
                            val timeTextFormat = "${chartModel.timeStr!!
                                .substring(0, 2)}:${chartModel.timeStr!!
                                .substring(2, 4)}"
                            timeText.add(timeTextFormat)
                            index++
                        }

                        // Series are stored per market name, so each index in the row keeps its
                        // own chart. timeSeries is shared by all of them and holds the labels of
                        // the latest market.
                        item.valuesMap[market.name] = entry
                        item.priorMap[market.name] = prior
                        item.volumesMap[market.name] = volume
                        item.timeSeries = timeText
                    }

                    // Runs even when chart is null, resending the labels the row already had. The
                    // notify uses the market's position in indexName, not the row's position in
                    // details.
                    getView().setTimeSeriesIntrayDay(item.timeSeries)
                    val indexOf = item.indexName.indexOf(market.name)
                    getView().notifyIntradayItemChange(indexOf)
                }
            }
            if (item is MarketIndexDetailItems) {
                // A name outside these nine leaves the item unchanged, but the row is still
                // notified.
                when {
                    market.name == "SET" -> item.setMarketSET(market)
                    market.name == "SET50" -> item.setMarketSET50(market)
                    market.name == "SET100" -> item.setMarketSET100(market)
                    market.name == "sSET" -> item.setMarketsSET(market)
                    market.name == "SETHD" -> item.setMarketSETHD(market)
                    market.name == "SETCLMV" -> item.setMarketSETCLMV(market)
                    market.name == "SETTHSI" -> item.setMarketSETTHSI(market)
                    market.name == "SETWB" -> item.setMarketSETWB(market)
                    market.name == "MAI" -> item.setMarketMAI(market)
                }
                // The break ends the walk here, so rows after the market index row are never
                // checked.
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    override fun onQuoteCallBack(symbol: String) {
        getView().goToQuoteActivity(symbol)
    }

    override fun onTechnicalChartCallBack(symbol: String) {
        getView().goToTechnicalChartActivity(symbol)
    }

    /**
     * Notifies only one entry inside the card, at the symbol's position in
     * stockListMostActiveValue, which mirrors the list last given to onMostActiveValueCallBack. A
     * duplicate symbol maps to its first position, and an unknown symbol changes nothing.
     */
    override fun onStockUpdate(stock: ITStockDetail) {
        for ((index, item) in details.withIndex()) {
            if (item is MostActiveValueDetailItems) {
                if (stockListMostActiveValue.contains(stock.symbol)) {

                    getView().notifyMostActiveValueItemChange(
                        stockListMostActiveValue.indexOf(stock.symbol)
                    )
                    break

                }
            }
        }
    }

    /**
     * Only the first sector row is examined. The method returns after it whether or not a sector
     * with a matching name was found.
     */
    override fun onSectorUpdate(sectorUpdate: ITSector) {
        for ((index, item) in details.withIndex()) {
            if (item is SectorDetailItems) {
                for (sector in item.sectorDetailList) {
                    if (sector.name == sectorUpdate.name) {

                        // If resolving yields null, the NullPointerException is caught, and change
                        // and id fall back to 0.0 and 0.
                        val itSecter = StockRadarsAPI.INSTANCE.getSecterByName(sector.name)
                        try {
                            sector.percent_change = itSecter.percentChange
                            sector.id = itSecter.sectorID.toInt()
                        } catch (e: NullPointerException) {
                            sector.percent_change = 0.0
                            sector.id = 0
                        }

                        // The list is re-sorted after each update, so a single change can move a
                        // sector. For example, one rising from 0.3 to 2.0 moves above one at 1.5.
                        item.sectorDetailList =
                            item.sectorDetailList.sortedByDescending { it.percent_change }
                        getView().notifyAdapterPosition(index)
                        return
                    }
                }
                return
            }
        }
    }

    override fun onMostGainerLoserUpdateCallBack(
        oldList: List<StockGainerLoser>,
        newList: List<StockGainerLoser>
    ) {
        for ((index, item) in details.withIndex()) {
            if (item is GainerLoserDetailItems) {
                // Same effect as onMostGainerLoserCallBack: newList replaces the row's list.
                item.gainerLosers = newList
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    override fun onMostGainerLoserCallBack(stockList: List<StockGainerLoser>) {
        for ((index, item) in details.withIndex()) {
            if (item is GainerLoserDetailItems) {
                item.gainerLosers = stockList
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    override fun onMostActiveValueCallBack(stockList: List<ITStockDetail>) {
        for ((index, item) in details.withIndex()) {
            if (item is MostActiveValueDetailItems) {
                // The symbol list is rebuilt in the same order as stockList, so a position in it
                // matches a position in the card for onStockUpdate.
                item.stocksList = stockList
                getView().notifyAdapterPosition(index)
                stockListMostActiveValue.clear()
                for (stock in stockList) {
                    stockListMostActiveValue.add(stock.symbol)
                }
                break
            }
        }
    }

    override fun onCreatedIndexList(marketList: List<ITEquityMarket>) {
        for ((index, item) in details.withIndex()) {
            if (item is IntradayDetailItems) {
                // Only the market list is replaced. The names the row charts still come from
                // indexName, set when the row was created.
                item.marketList = marketList
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }

    override fun onQuickMenuCallBack(quickMenu: List<QuickMenu>) {
        for ((index, item) in details.withIndex()) {
            if (item is QuickMenuDetailItems) {
                item.quickMenusList = quickMenu
                // Only this callback guards the notify. If it throws MvpViewNotAttachedException,
                // the exception is logged, and the new list stays stored in the row.
                try {
                    getView().notifyAdapterPosition(index)
                } catch (e: MvpViewNotAttachedException) {
                    Timber.e(e.localizedMessage)
                }
                break
            }
        }
    }

    override fun onPortfolioUpdate(
        name: String,
        accNum: String,
        value: String,
        change: String,
        state: Int
    ) {
        // When no portfolio row exists, because of the SCB white label or the quick-menu
        // condition, this update is dropped without effect.
        for ((index, item) in details.withIndex()) {
            if (item is PortfolioDetailItems) {
                item.name = name
                item.accNum = accNum
                item.value = value
                item.change = change
                item.state = state
                getView().notifyAdapterPosition(index)
                break
            }
        }
    }
}
