/*
 * Presents a stock's yearly income history, with revenue, net income and profit margin, as charts
 * and average-growth gauges. checkUserType decides whether a block message or a not-available
 * state is shown, then hands off to checkStockAvailiable, which fetches only when no rows are
 * cached. The HTTP response is parsed into inComeList, and onResponseCallBack computes the
 * averages and pushes values, labels and chart data to the view. inComeList, the growth averages
 * and yearCount are state shared by these methods and later read by onClickChart and getIncome.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightIncome

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.QuoteV2.Model.InCome
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.util.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.text.DecimalFormat

class IncomeMVPFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<IncomeMVPFragmentInterface.View>(), IncomeMVPFragmentInterface.Presenter {

    override fun checkStockAvailiable() {
        if(!stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())){
            view.showNotAvailable()
        }else{
            view.hideNotAvailable()
            // A non-empty list means data for this presenter was already loaded, so the request is
            // skipped and the existing view state is kept.
            if (inComeList.isEmpty()) {
                callShortSaleFeed(stockRadarsAPI.getIsShowingSymbol())
            }else{
                Timber.d("Do Nothing")
            }
        }
    }

    override fun callShortSaleFeed(symbol: String) {

        val companyProfileInComeUri = stockRadarsAPI.urlFundamental() + "/financial/income/" + symbol + "/10"

        // Cancels any in-flight request first, so an older response cannot overwrite inComeList
        // after a newer call.
        RxUtil.dispose(disposable)
        disposable = HttpManager.getInstance().getServices().requestCompanyProfileInCome(companyProfileInComeUri,

                stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseBody ->
                    paresJsonForCompanyProfileInCome(responseBody.string())
                    // Both parse and callback run on the main thread because observeOn moves the
                    // result there before any view method is called.
                    onResponseCallBack(inComeList)
                }, { throwable ->
                    Timber.e(throwable.localizedMessage)
                    view.showNotAvailable()
                    view.hideSeeMore()
                })
    }

    fun paresJsonForCompanyProfileInCome(jsontext: String) {
        // Cleared up front so a JSON or other failure leaves an empty list, which processChartData
        // then reports as not available.
        inComeList = emptyList()
        try {
            val listIncome = arrayListOf<InCome>()
            val rootJsonObject = JSONObject(jsontext)
            val dataArrayJsonObject = rootJsonObject.getJSONArray("data")
            val dataAllValue = dataArrayJsonObject.length()
            for (index in 0 until dataAllValue) {
                val inCome = InCome()
                val valueAtt = dataArrayJsonObject.getJSONObject(index)
                val revenue = valueAtt.getString("R_REVENUE").replace(",", "")
                val netIncome = valueAtt.getString("R_NET_INCOME").replace(",", "")
                val profitMargin = valueAtt.getString("R_PROFIT_MARGINS")

                // Rows whose field holds the literal text "null" are dropped rather than stored,
                // so every kept row has numeric revenue and net income strings.
                if (revenue == null || revenue.replace(",", "") == "null" ||
                        netIncome == null || netIncome.replace(",", "") == "null" ||
                        profitMargin == null || profitMargin.replace(",", "") == "null") {
                    continue
                }
                inCome.year = valueAtt.getString("I_YEAR")
                inCome.revenue =revenue
                inCome.netIncome = netIncome
                inCome.profitMargin = profitMargin
                listIncome.add(inCome)
            }
            inComeList = listIncome

        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    var yearCount: Int = 0
    var avgGrowthRevenue = 0.0
    var avgGrowthNetProfit = 0.0

    private var disposable: Disposable? = null

    var inComeList: List<InCome> = emptyList()

    internal var dec = DecimalFormat("0.00")

    override fun onClickChart() {
        view.openInsightDetailActivity(inComeList)
    }

    override fun unRegister() {
        disposable?.dispose()
    }

    override fun onResponseCallBack(dataSet: List<InCome>) {
        // Must run before the setters below, which read avgGrowthRevenue, avgGrowthNetProfit and
        // yearCount as filled by processChartData.
        inComeList = dataSet
        processChartData(inComeList)

        view.setArcProgressRevenue(progressToShow(avgGrowthRevenue))
        view.setArcProgressNetProfit(progressToShow(avgGrowthNetProfit))
        view.setRevenueValue("${dec.format(avgGrowthRevenue)}%")
        view.setNetProfitValue("${dec.format(avgGrowthNetProfit)}%")

        view.setRevenueLabel("Growth $yearCount Y")
        view.setNetProfitLabel("Growth $yearCount Y")

        view.clearChart()
        view.setDataRevenue(inComeList)
        view.setDataNetProfit(inComeList)

    }

    override fun onClickBlockMessage() {
        view.openStoreActivity()
    }

    override fun checkUserType() {
        if (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") {
            // Reached only for eod or delay users, so users outside "th" get not-available, while
            // "th" users see the block message leading to the store.
            if (stockRadarsAPI.userModel.countryCode != "th" && (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay")) {
                view.showNotAvailable()
            } else {
                view.hideSeeMore()
                view.hideNotAvailable()
                view.showBlockMessage()
                view.addOnClickBlockListener()
            }
        } else {
            view.hideBlockMessage()
        }

        // Runs for every user type, after the block decision above.
        checkStockAvailiable()
    }

    // Averages the year-over-year growth (in percent) of revenue and net income
    fun processChartData(dataSet: List<InCome>) {

        if (dataSet.isEmpty()) {
            view.showNotAvailable()
            view.hideSeeMore()
            return
        }
        try {
            yearCount = dataSet.size
            avgGrowthRevenue = 0.0
            avgGrowthNetProfit = 0.0


            // Revenues 100, 120, 90 give growth 20 then -25, summing to -5; divided by 2 the
            // average is -2.5.
            for (i in dataSet.indices) {
                if (i < 1) {
                    continue
                }
                avgGrowthRevenue +=  findGrowth(dataSet[i].revenue.toDouble(), dataSet[i - 1].revenue.toDouble())
                avgGrowthNetProfit += findGrowth(dataSet[i].netIncome.toDouble(), dataSet[i - 1].netIncome.toDouble())

            }
            // With one row the loop adds nothing and the averages stay 0.0; this also skips
            // division by zero.
            if (inComeList.size <= 1) {
                return
            }
            avgGrowthRevenue /= (dataSet.size - 1).toDouble()
            avgGrowthNetProfit /= (dataSet.size - 1).toDouble()
        } catch (e: NumberFormatException) {
            Timber.e(e.localizedMessage)
        }


    }

    /**
     * Dividing by the absolute old value keeps the sign tied to direction: from -50 to -25 gives
     * +50%. An old value of 0 yields an infinite or NaN result under Double division.
     */
    private fun findGrowth(newValue: Double, oldValue: Double): Double {
        return ((newValue - oldValue) * 100.0 / Math.abs(oldValue))
    }


    /**
     * Clamps to a 0 to 100 gauge, truncating fractions: 37.8 becomes 37, -2.5 becomes 0 and 140
     * becomes 100.
     */
    fun progressToShow(avgGrowthRevenue: Double): Int {
        return when {
            avgGrowthRevenue <= 0 -> 0
            avgGrowthRevenue > 100 -> 100
            else -> avgGrowthRevenue.toInt()
        }
    }

    override fun getIncome(): List<InCome> {
        return inComeList
    }


    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): IncomeMVPFragmentInterface.Presenter {

            return IncomeMVPFragmentPresenter(stockRadarsAPI)
        }
    }
}
