/*
 * Loads up to ten years of rate-of-return rows for the symbol being shown and turns them into
 * averages, arc progress values, labels and chart data for the view. checkUserType picks which
 * block or not-available messages to show, then calls checkStockAvailiable. If the symbol is
 * supported and nothing is cached yet, callRateOfReturn fetches the JSON on the io scheduler. On
 * the main thread it parses the JSON into inComeList, then onResponseCallBack averages the rows
 * and updates the view. yearCount, the two averages and inComeList are shared across these steps,
 * and unRegister disposes any pending request.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRateOfReturn

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.QuoteV2.Model.RateOfReturn
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.util.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class RateOfReturnMVPFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<RateOfReturnMVPFragmentInterface.View>(), RateOfReturnMVPFragmentInterface.Presenter {
    var yearCount: Int = 0
    var inComeList: List<RateOfReturn> = emptyList()
    var avgGrowthRevenue = 0.0
    var avgGrowthNetProfit = 0.0
    private var disposable: Disposable? = null
    internal var dec = DecimalFormat("0.00")

    override fun checkUserType() {
        // Users whose isRealtimeUser is neither "eod" nor "delay" get no block message. Eod or
        // delay users outside "th" see not-available, and eod or delay users in "th" get the block
        // message with its click listener.
        if (stockRadarsAPI.userModel.isRealtimeUser != "eod" && stockRadarsAPI.userModel.isRealtimeUser != "delay") {
            view.hideBlockMessage()
        } else {
            if (stockRadarsAPI.userModel.countryCode != "th" && (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay")) {
                view.showNotAvailable()
            } else {
                view.hideSeeMore()
                view.hideNotAvailable()
                view.showBlockMessage()
                view.addOnClickBlockListener()
            }
        }

        // This runs whichever branch was taken, so the stock check and the possible fetch happen
        // for every user type.
        checkStockAvailiable()

    }

    override fun checkStockAvailiable() {
        if (!stockRadarsAPI.CheckStock(stockRadarsAPI.isShowingSymbol)) {
            view.showNotAvailable()
        } else {
            view.hideNotAvailable()
            // A non-empty list from an earlier load is reused, so the request is not repeated
            // while inComeList holds rows.
            if (inComeList.isEmpty()) {
                callRateOfReturn(stockRadarsAPI.isShowingSymbol)
            } else {
                Timber.d("Do Nothing")
            }
        }
    }

    override fun onClickBlockMessage() {
        view.openStoreActivity()
    }

    override fun onClickChart() {
        view.openInsightDetailActivity(inComeList)
    }

    override fun onResponseCallBack(dataSet: List<RateOfReturn>) {
        this.inComeList = dataSet
        processChartData(inComeList)


        // The catch swallows MvpViewNotAttachedException, so a response that arrives after the
        // view is detached stops updating quietly.
        try {
            //update ui

            view.setArcProgressRevenue(progressToShow(avgGrowthRevenue))
            view.setArcProgressNetProfit(progressToShow(avgGrowthNetProfit))

            // The revenue figure is the average priceChange and net profit is the average
            // dividendValue, each shown with two decimals, e.g. 12.3 becomes "12.30%".
            view.setRevenueValue("${dec.format(avgGrowthRevenue)}%")

            view.setNetProfitValue("${dec.format(avgGrowthNetProfit)}฿")

            view.setRevenueLabel("Avg. $yearCount Y")
            view.setNetProfitLabel("Avg. $yearCount Y")

            //view histogram
            view.clearChart()
            view.setDataRevenue(dataSet)
            view.setDataNetProfit(dataSet)
        } catch (e: MvpViewNotAttachedException) {
        }

    }

    /**
     * Clamps an average into the 0..100 arc range by truncation: -3.2 gives 0, 45.9 gives 45 and
     * 150.0 gives 100.
     */
    fun progressToShow(avgGrowth: Double): Int {
        return if (avgGrowth <= 0) 0 else {
            if (avgGrowth > 100) 100 else avgGrowth.toInt()
        }
    }

    /**
     * yearCount is the number of parsed rows, not a year span. Both averages are reset first, so a
     * field that fails to parse leaves 0.0 rather than a stale value. For example, priceChange
     * "10", "20" and "-6" gives (10+20-6)/3 = 8.0.
     */
    fun processChartData(dataSet: List<RateOfReturn>) {
        if (!dataSet.isEmpty()) {
            yearCount = dataSet.size
            avgGrowthRevenue = 0.0
            avgGrowthNetProfit = 0.0

            try {
                // One unparsable value aborts the whole average for that field, and the other
                // field is still averaged on its own.
                val array = dataSet.map { it.priceChange.toDouble() }.toDoubleArray()
                avgGrowthRevenue = array.average()
            } catch (e: NumberFormatException) {
                Timber.e(e.localizedMessage)
            }


            try {
                val array = dataSet.map { it.dividendValue.toDouble() }.toDoubleArray()
                avgGrowthNetProfit = array.average()
            } catch (e: NumberFormatException) {
                Timber.e(e.localizedMessage)
            }
        } else {
            // An empty list, including one left by a failed parse, ends in the not-available
            // state.
            view.showNotAvailable()
            view.hideSeeMore()

        }
    }

    override fun callRateOfReturn(symbol: String) {
        //CompanyProfileAPI
        val url = stockRadarsAPI.urlFundamental() + "/financial/rate_of_return/" +
                symbol + "/10"
        // Disposing the previous subscription first means only the latest request can deliver a
        // result.
        RxUtil.dispose(disposable)
        disposable = HttpManager.getInstance()
                .getServices()
                .requestCompanyProfileRateOfReturn(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseBody ->
                    paresJsonForCompanyRateOfReturn(responseBody.string())
                    // The parse step has just refilled inComeList, so it is passed straight on for
                    // averaging and display.
                    onResponseCallBack(inComeList)

                }) { throwable ->
                    Timber.e(throwable.localizedMessage)
                    view.showNotAvailable()
                    view.hideSeeMore()
                }

    }

    /**
     * A field holding JSON null comes back from getString as the text "null", which is why the row
     * check compares against that string.
     */
    fun paresJsonForCompanyRateOfReturn(jsontext: String) {
        inComeList = emptyList()

        try {
            val list = mutableListOf<RateOfReturn>()
            val data = JSONObject(jsontext).getJSONArray("data")
            val count = data.length()

            for (i in 0 until count) {
                val model = RateOfReturn()
                val objData = data.getJSONObject(i)

                val priceChange = objData.getString("P_PRICE_CHANGE")
                val yeild = objData.getString("DIVIDEND_YIELD")
                val dividentValue = objData.getString("R_DIVIDEND")

                // rows with any missing value are skipped
                if (priceChange == null || priceChange == "null"
                        || yeild == null || yeild == "null"
                        || dividentValue == null || dividentValue == "null"
                ) {
                } else {

                    val year = objData.getString("I_YEAR")

                    model.year = year
                    model.priceChange = priceChange
                    model.dividendYield = yeild
                    model.dividendValue = dividentValue

                    list.add(model)
                }
            }

            // The list is assigned only after the whole array is read, so any exception part way
            // through leaves inComeList empty from the reset above.
            inComeList = list
        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }

    }

    override fun unRegister() {

        disposable?.dispose()
    }

    /**
     * This returns whatever was last parsed, which is an empty list before a load or after a
     * failed one.
     */
    override fun getRateOfReturn() = inComeList

    companion object {

        fun create(stockRadarsAPI: StockRadarsAPI): RateOfReturnMVPFragmentInterface.Presenter {
            return RateOfReturnMVPFragmentPresenter(stockRadarsAPI)
        }
    }
}
