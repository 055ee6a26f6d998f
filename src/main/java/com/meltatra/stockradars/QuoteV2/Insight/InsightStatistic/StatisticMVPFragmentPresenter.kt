/*
 * Decides what the statistics screen shows and loads its data. On each resume checkUserType
 * chooses between a no-data message, a premium block, or neither. checkStockAvailiable then
 * verifies the current symbol and requests statistics only when none are cached. The response is
 * parsed into StatisticsPerYear rows held in statisticList, reversed, and pushed to the view one
 * row per column index. statisticList and the single disposable are the shared state, and
 * unRegister cancels a pending request.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStatistic

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Model.StatisticsPerYear
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class StatisticMVPFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) :
    BaseMvpPresenter<StatisticMVPFragmentInterface.View>(),
    StatisticMVPFragmentInterface.Presenter {

    private var disposable: Disposable? = null
    /**
     * Acts as a cache across resumes. An empty list means nothing has loaded yet or the last parse
     * failed, and it triggers a fresh request.
     */
    var statisticList: List<StatisticsPerYear> = emptyList()

    override fun checkUserType() {

        // eod and delay users get a restricted view. Outside country code th they see the no-data
        // text; in th they see the premium block with its click listener. Any other value hides
        // the block.
        if ((stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay")) {
            if (stockRadarsAPI.userModel.countryCode != "th" && (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay")) {
                //show not available data, unsupported market quote
                view.showNotAvailable()
            }else{
                view.hideNotAvailable()
                view.showBlockMessage()
                view.addOnClickBlockListener()
            }
        } else {
            view.hideBlockMessage()
        }
        // Runs in every branch and sets the no-data text's visibility again, so its result decides
        // that text's final state.
        checkStockAvailiable()
    }

    override fun checkStockAvailiable() {
        if (!stockRadarsAPI.CheckStock(stockRadarsAPI.isShowingSymbol)) {
            //unsupported market quote
            view.showNotAvailable()
        } else {
            view.hideNotAvailable()
            if (statisticList.isEmpty()) {
                callStatistic(stockRadarsAPI.isShowingSymbol)
            } else {
                Timber.d("Do Nothing")
            }
        }
    }

    override fun onClickBlockMessage() {
        view.openStoreActivity()
    }

    override fun callStatistic(symbol: String) {
        val url = stockRadarsAPI.urlFundamental() + "/financial/statistic/" + symbol
        // Cancels any earlier request so that two responses cannot both write statisticList.
        RxUtil.dispose(disposable)
        disposable = HttpManager.getInstance()
            .services
            .requestCompanyProfileStatistics(
                url,
                stockRadarsAPI.userAgent,
                stockRadarsAPI.userModel.user_id,
                stockRadarsAPI.userModel.token
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responseBody ->
                val responseString = responseBody.string()
                // Parsing fills statisticList, and onResponseCallBack then stores the reversed
                // copy back into it.
                paresJsonForCompanyProfileStatistics(responseString)
                onResponseCallBack(statisticList)
            }, { throwable ->
                Timber.e(throwable.localizedMessage)
                // A network or HTTP error shows the no-data text and leaves statisticList
                // untouched.
                view.showNotAvailable()
            })
    }

    fun paresJsonForCompanyProfileStatistics(jsontext: String) {
        // Resetting first means a failed parse leaves an empty list, which processChartData turns
        // into the no-data message.
        statisticList = emptyList()
        val transfomStockList = mutableListOf<StatisticsPerYear>()
        try {
            val jsonObjectResponse = JSONObject(jsontext)
            val jsonArray = jsonObjectResponse.getJSONArray("data")
            val length = jsonArray.length()
            for (x in 0 until length) {
                val statisticsPerYear = StatisticsPerYear()
                val jsonObject = jsonArray.getJSONObject(x)
                // Every field goes through checkNullOrNAValue, so blank values are shown as N/A.
                statisticsPerYear.year = checkNullOrNAValue(jsonObject.getString("I_YEAR"))
                statisticsPerYear.listedShare =
                    checkNullOrNAValue(jsonObject.getString("R_LISTED_SHARE"))
                statisticsPerYear.parValue = checkNullOrNAValue(jsonObject.getString("R_PAR"))
                statisticsPerYear.marketCap = checkNullOrNAValue(jsonObject.getString("R_MARKET_CAP"))
                statisticsPerYear.priceChange =
                    checkNullOrNAValue(jsonObject.getString("P_PRICE_CHANGE"))
                transfomStockList.add(statisticsPerYear)
            }
            // The list is assigned only after every row parses, so a missing key in any row throws
            // and discards the whole response.
            statisticList = transfomStockList

        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }

    }

    /**
     * Maps null, "" and the literal text "null" to "N/A". Any other value, such as "2020", passes
     * through unchanged.
     */
    private fun checkNullOrNAValue(s: String?): String {
        var s = s
        if (s == null || s == "") {
            s = "N/A"
        }
        if (s == "null") {
            s = "N/A"
        }
        return s
    }

    override fun unRegister() {
        // Cancels the pending request. The reference is kept, and callStatistic disposes it again
        // before starting a new request.
        disposable?.let { it.dispose() }
    }

    override fun onResponseCallBack(dataSet: List<StatisticsPerYear>) {
        // Reverses the response order: rows [A, B, C] become [C, B, A], so C goes to position 0,
        // which is the fragment's head3 column.
        statisticList = dataSet.reversed()
        processChartData(statisticList)
    }

    fun processChartData(dataSet: List<StatisticsPerYear>) {
        // Empty data, including the result of a failed parse, shows the no-data message and leaves
        // the text views as they were.
        if (!dataSet.isEmpty()) {
            var x = 0
            val dataSetSize = dataSet.size
            while (x < dataSetSize) {

                // The year is sent raw, while the four numeric fields go through checkTextNotNull
                // for formatting.
                view.setTextYear(x,dataSet.get(x).year)
                view.setTextListedShare(x,checkTextNotNull(dataSet.get(x).listedShare))
                view.setTextMarketCap(x,checkTextNotNull(dataSet.get(x).marketCap))
                view.setTextParValue(x,checkTextNotNull(dataSet.get(x).parValue))
                view.setTextPriceChange(x,checkTextNotNull(dataSet.get(x).priceChange))
                x++
            }
        } else {
            view.showNotAvailable()
        }

    }

    fun checkTextNotNull(value: String): String {
        var value = value
        try {
            // If Util.formatPriceWithMillionFormat throws NumberFormatException or
            // NullPointerException, the raw text is returned unchanged.
            value = Util.formatPriceWithMillionFormat(value)
        } catch (e: NumberFormatException) {
            // not a number, keep the raw text
        } catch (e: NullPointerException) {
        }

        return value
    }

    companion object {

        /**
         * Factory called by the fragment's createPresenter.
         */
        fun create(stockRadarsAPI: StockRadarsAPI): StatisticMVPFragmentInterface.Presenter {

            return StatisticMVPFragmentPresenter(stockRadarsAPI)
        }
    }
}
