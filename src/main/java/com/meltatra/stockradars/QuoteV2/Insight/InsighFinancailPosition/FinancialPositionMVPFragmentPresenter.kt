/*
 * Loads yearly equity and total-liability figures for a symbol, turns them into average growth
 * percentages and passes them to an attached view. checkUserType gates by the user's account type
 * and country, then calls checkStockAvailiable, which decides whether to fetch.
 * callFinancialPosition requests the data off the main thread and paresJsonForCompanyProfileInCome
 * fills inComeList. onResponseCallBack then runs processChartData before sending the numbers and
 * list to the view. inComeList, the two averages and yearCount are shared state, written by the
 * parse and process steps and read by the view updates and getFinancialPosition.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsighFinancailPosition

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.QuoteV2.Model.FinancialPosition
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class FinancialPositionMVPFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<FinancialPositionMVPFragmentInterface.View>(), FinancialPositionMVPFragmentInterface.Presenter {
    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): FinancialPositionMVPFragmentInterface.Presenter = FinancialPositionMVPFragmentPresenter(stockRadarsAPI)
    }

    /**
     * Average year-over-year percent change of the equity column, despite the name; it holds the
     * raw sum until processChartData divides it.
     */
    var avgGrowthRevenue = 0.0
    /**
     * Same as avgGrowthRevenue but computed from the liabilities column.
     */
    var avgGrowthNetProfit = 0.0

    /**
     * Number of parsed entries, shown in the labels as "Growth N Y".
     */
    var yearCount: Int = 0

    /**
     * The in-flight request; replaced on each fetch and cancelled by unRegister.
     */
    private var disposable: Disposable? = null

    var inComeList: List<FinancialPosition> = listOf()
    /**
     * Two fixed decimals, so an average of 2.5 shows as "2.50%".
     */
    internal var dec = DecimalFormat("0.00")

    /**
     * "eod" and "delay" users outside "th" get the not-available state; those in "th" get the
     * block message and its click handler; all other users have the block hidden. The availability
     * check always runs afterwards and may hide the not-available state again.
     */
    override fun checkUserType() {
        when {
            stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay" -> {
                when {
                    stockRadarsAPI.userModel.countryCode != "th" && (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") -> {
                        view.showNotAvailable()
                    }
                    else -> {
                        view.hideSeeMore()
                        view.hideNotAvailable()
                        view.showBlockMessage()
                        view.addOnClickBlockListener()
                    }
                }
            }
            else -> {
                view.hideBlockMessage()
            }
        }
        checkStockAvailiable()

    }

    override fun checkStockAvailiable() {
        when {
            stockRadarsAPI.CheckStock(stockRadarsAPI.isShowingSymbol) -> {
                view.hideNotAvailable()
                // Fetches only while nothing is loaded, so a later call reuses the list already
                // held.
                if (inComeList.isEmpty())
                    callFinancialPosition(stockRadarsAPI.isShowingSymbol)
                else
                    Timber.d("Do Nothing")
            }
            else -> {
                view.showNotAvailable()
            }
        }
    }

    override fun onClickBlockMessage() {
        view.openStoreActivity()
    }

    override fun onClickChart() {
        view.openInsightDetailActivity(inComeList)
    }

    /**
     * The list must be parsed before this runs, because processChartData fills the averages and
     * yearCount that the setters read.
     */
    override fun onResponseCallBack(dataSet: List<FinancialPosition>) {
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

    override fun callFinancialPosition(symbol: String) {
        val url = "${stockRadarsAPI.urlFundamental()}/financial/financial_position/$symbol/10"
        // Cancels any earlier request so that only the latest response reaches the view.
        RxUtil.dispose(disposable)
        disposable = HttpManager.getInstance()
                .services
                .requestCompanyProfileFinancialPosition(
                        url,
                        stockRadarsAPI.userAgent,
                        stockRadarsAPI.userModel.user_id,
                        stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it -> run {
                    paresJsonForCompanyProfileInCome(it.string())
                    onResponseCallBack(inComeList)
                }
                }, {
                    // The view may already be detached when the error arrives, so its calls are
                    // guarded.
                    it -> Timber.e(it.localizedMessage)
                    try {
                        view.showNotAvailable()
                        view.hideSeeMore()
                    } catch (e: MvpViewNotAttachedException) {
                        Timber.e("View is gone.")
                    }
                })
    }

    fun paresJsonForCompanyProfileInCome(jsontext: String) {
        // Reset first: if parsing throws, the list stays empty and processChartData shows the
        // not-available state.
        inComeList = listOf()
        try {
            val responseObjectData = JSONObject(jsontext)
            val responseDataArray = responseObjectData.getJSONArray("data")

            val arrayList = ArrayList<FinancialPosition>()
            for (i in 0 until responseDataArray.length()) {
                val financialPosition = FinancialPosition()
                val responseDataObject = responseDataArray.getJSONObject(i)

                val equity = responseDataObject.getString("R_SHAREHOLDERS_EQUITY").replace(",", "")
                val liability = responseDataObject.getString("R_TOTAL_LIABILITIES").replace(",", "")
                if (equity.replace(",", "") == "null" || liability.replace(",", "") == "null") {
                    continue
                } else {
                    financialPosition.year = responseDataObject.getString("I_YEAR")
                    financialPosition.equity = responseDataObject.getString("R_SHAREHOLDERS_EQUITY").replace(",", "")
                    financialPosition.liabilities = responseDataObject.getString("R_TOTAL_LIABILITIES").replace(",", "")

                    arrayList.add(financialPosition)
                }
            }

            inComeList = arrayList
        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)

        } catch (e: Exception) {
            Timber.e(e.localizedMessage)

        }

    }

    override fun unRegister() {
        disposable?.dispose()
    }

    fun processChartData(dataSet: List<FinancialPosition>) {
        if (dataSet.isNotEmpty()) {
            try {
                yearCount = dataSet.size
                // Growth Revenue
                avgGrowthRevenue = 0.0
                avgGrowthNetProfit = 0.0

                // Each entry is compared with the one before it. Equity of 100, 120 and 90 gives
                // 20 and -25, summed to -5.
                for (i in dataSet.indices) {
                    if (i >= 1) {
                        avgGrowthRevenue += findGrowth(dataSet[i].equity.toDouble(), dataSet[i - 1].equity.toDouble())
                        avgGrowthNetProfit += findGrowth(dataSet[i].liabilities.toDouble(), dataSet[i - 1].liabilities.toDouble())
                    }
                }
                // With one entry the loop added nothing, so the averages stay 0 and no division by
                // zero occurs.
                if (inComeList.size <= 1) {
                    return
                }

                // Divides by the number of year pairs: -5 / 2 = -2.5.
                avgGrowthRevenue = (avgGrowthRevenue / (dataSet.size - 1))
                avgGrowthNetProfit = (avgGrowthNetProfit / (dataSet.size - 1))
            } catch (e: NumberFormatException) {
                Timber.e(e.localizedMessage)
                avgGrowthRevenue = 0.0
                avgGrowthNetProfit = 0.0
            }

        } else {
            view.showNotAvailable()
            view.hideSeeMore()
        }
    }

    private fun findGrowth(newValue: Double, oldValue: Double): Double {
        // The absolute value keeps the sign meaningful for negative bases: a change from -100 to
        // -50 gives +50.
        return (newValue - oldValue) * 100 / Math.abs(oldValue)
    }

    override fun getFinancialPosition(): List<FinancialPosition> {
        return inComeList
    }

    /**
     * Clamps to 0..100 for the arc, truncating decimals: -2.5 gives 0, 57.8 gives 57, 150 gives
     * 100.
     */
    fun progressToShow(revenue: Double): Int {

        var progress = 0
        if (revenue <= 0)
            progress = 0
        else if (revenue > 100)
            progress = 100
        else
            progress = revenue.toInt()

        return progress
    }
}
