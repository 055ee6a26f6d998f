/*
 * Loads five ratio histories for one symbol and hands each parsed list to the matching chart
 * setter on the view. setSymbol must run before onViewCreate, because onViewCreate fires all five
 * requests and each URL is built from the stored symbol and period. Each request runs on the io
 * scheduler and delivers on the Android main thread. Its Disposable is kept in a per-metric field,
 * so a refetch or unRegister can cancel it. The yearly and quarter clicks change the shared
 * period, clear the charts and refetch everything.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRatiosActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.Model.CompanyDataModel
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class InsightRatiosActivityPresenter constructor(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<InsightRatiosActivityInterface.View>(),
        InsightRatiosActivityInterface.Presenter {

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): InsightRatiosActivityInterface.Presenter {
            return InsightRatiosActivityPresenter(stockRadarsAPI)
        }
    }

    /**
     * One subscription per metric, so a new request for a metric cancels only that metric's
     * previous one.
     */
    private var disposablePe: Disposable? = null
    private var disposableEps: Disposable? = null
    private var disposableGpm: Disposable? = null
    private var disposableCurrent: Disposable? = null
    private var disposableRoe: Disposable? = null

    private var symbol = ""
    /**
     * Holds "Y" or "Q", set by the yearly and quarter clicks; it is read both as the URL's last
     * segment and by getAmountByPeriod.
     */
    private var period = "Y"
    var peData = ArrayList<CompanyDataModel>()
    private var epsData = ArrayList<CompanyDataModel>()
    private var gpmData = ArrayList<CompanyDataModel>()
    private var currentData = ArrayList<CompanyDataModel>()
    private var roeData = ArrayList<CompanyDataModel>()

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun onViewCreate() {
        super.onViewCreate()
        callService()
        view.setSymbol(symbol)
    }

    /**
     * For example, "Y" gives 10 and "Q", or any other value, gives 16; the count is sent as the
     * URL segment before the period.
     */
    private fun getAmountByPeriod(period: String): Int {
        return if (period == "Y") 10 else 16
    }

    /**
     * Fires all five requests at once without waiting for any of them, so the charts fill in
     * whatever order the responses arrive.
     */
    override fun callService() {
        callServicePE()
        callServiceEPS()
        callServiceGPM()
        callServiceCurrent()
        callServiceROE()
    }

    /**
     * Reads the top-level "data" array and maps it to CompanyDataModel with Gson; a JSONException
     * is logged and an empty list is returned instead.
     */
    fun paresJsonForRatio(jsontext: String) : ArrayList<CompanyDataModel>{
        var dataSet = ArrayList<CompanyDataModel>()
        try {
            val jsonObject = JSONObject(jsontext)
            val jsonArray = jsonObject.getJSONArray("data")
            val listType = object : TypeToken<ArrayList<CompanyDataModel>>() {}.type
            dataSet = Gson().fromJson<ArrayList<CompanyDataModel>>(jsonArray.toString(), listType)
        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        }
        return dataSet
    }



    fun callServicePE() {
        // Clears the list object last handed to the view; on success the field is replaced by a
        // newly parsed list rather than refilled.
        peData.clear()
        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_ratio_history/$symbol/PE,PBV/${getAmountByPeriod(period)}/$period"
        // Disposing the previous request first stops a late response for the old period from
        // overwriting the chart after a period switch.
        RxUtil.dispose(disposablePe)

        disposablePe = HttpManager.getInstance().services
                .requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    peData = paresJsonForRatio(it.string())
                    view.setDataPE(peData)
                }, {
                    // A failure here is only logged, so the PE chart is simply left as it was.
                    Timber.e(it.localizedMessage)
                })
    }

    fun callServiceEPS() {
        epsData.clear()
        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_ratio_history/$symbol/EPS/${getAmountByPeriod(period)}/$period"
        RxUtil.dispose(disposableEps)

        disposableEps = HttpManager.getInstance().services
                .requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    epsData = paresJsonForRatio(it.string())
                    view.setDataEPS(epsData)
                }, {
                    Timber.e(it.localizedMessage)
                })
    }

    fun callServiceGPM() {
        gpmData.clear()
        // Requests the GPM and NPM pair; each item carries both as ratio and ratio2, and
        // validateValue decides which chart form to show.
        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_ratio_history/$symbol/GPM,NPM/${getAmountByPeriod(period)}/$period"
        RxUtil.dispose(disposableGpm)

        disposableGpm = HttpManager.getInstance().services
                .requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    gpmData = paresJsonForRatio(it.string())
                    // An empty list skips validateValue and shows the not-available notice
                    // directly.
                    if(gpmData.size > 0) {
                        when (validateValue(gpmData)) {
                            0 -> {
                                view.setDataGpmOnly(gpmData)
                                view.hideGpmNotAvailable()
                            }
                            1 -> {
                                view.setDataNpmOnly(gpmData)
                                view.hideGpmNotAvailable()
                            }
                            2 -> {
                                view.setDataGPM(gpmData)
                                view.hideGpmNotAvailable()
                            }
                            else -> {
                                view.showGpmNotAvailable()
                            }
                        }
                    } else {
                        view.showGpmNotAvailable()
                    }
                }, {
                    // Unlike PE, EPS and ROE, a failed request here shows the not-available notice
                    // instead of only logging.
                    view.showGpmNotAvailable()
                })
    }

    fun callServiceCurrent() {
        currentData.clear()
        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_ratio_history/$symbol/CURRENT_RATIO,DE/${getAmountByPeriod(period)}/$period"
        RxUtil.dispose(disposableCurrent)

        disposableCurrent = HttpManager.getInstance().services
                .requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    currentData = paresJsonForRatio(it.string())
                    // There is no size check here; an empty list still ends in
                    // showCurrentNotAvailable, because all() on an empty list is true for both
                    // series and validateValue returns 3.
                    when(validateValue(currentData)){
                        0 -> {
                            view.setDataCurrentOnly(currentData)
                            view.hideCurrentNotAvailable()
                        }
                        1 -> {
                            view.setDataDeOnly(currentData)
                            view.hideCurrentNotAvailable()
                        }
                        2 -> {
                            view.setDataCurrent(currentData)
                            view.hideCurrentNotAvailable()
                        }
                        else ->{
                            view.showCurrentNotAvailable()
                        }
                    }
                }, {
                    view.showCurrentNotAvailable()
                })
    }

    fun callServiceROE() {
        roeData.clear()
        // Requests the ROE and ROA pair; the whole list goes to setDataROE without a validateValue
        // check.
        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_ratio_history/$symbol/ROE,ROA/${getAmountByPeriod(period)}/$period"
        RxUtil.dispose(disposableRoe)

        disposableRoe = HttpManager.getInstance().services
                .requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    roeData = paresJsonForRatio(it.string())
                    view.setDataROE(roeData)
                }, {
                    Timber.e(it.localizedMessage)
                })
    }

    // 0: only ratio has values, 1: only ratio2 has values, 2: both have values, 3: neither has values
    private fun validateValue(itemsList: ArrayList<CompanyDataModel>): Int {
        // A series counts as empty only if every item is exactly 0f. Example: ratio [0, 1.5] and
        // ratio2 [0, 0] make ratioAllIsNull false and ratio2AllIsNull true, which gives 0.
        val ratioAllIsNull = itemsList.all { it.ratio == 0f }
        val ratio2AllIsNull = itemsList.all { it.ratio2 == 0f }
        return if (ratioAllIsNull || ratio2AllIsNull){
            when {
                !ratioAllIsNull -> 0
                !ratio2AllIsNull -> 1
                else -> 3
            }
        }else{
            2
        }
    }

    /**
     * Cancels all five in-flight requests so no callback reaches the view afterwards; the fields
     * keep the disposed objects, which RxUtil.dispose receives on the next request.
     */
    override fun unRegister() {
        disposablePe?.dispose()
        disposableEps?.dispose()
        disposableGpm?.dispose()
        disposableCurrent?.dispose()
        disposableRoe?.dispose()
    }

    override fun onCloseClick() {
        view.closeActivity()
    }

    override fun onYearlyClick() {
        // The charts are cleared before refetching, so the old period's data does not stay on
        // screen while the new requests are pending.
        period = "Y"
        view.clearAllChart()
        callService()
    }

    override fun onQuarterClick() {
        // Switching to quarterly also raises the requested point count from 10 to 16 through
        // getAmountByPeriod.
        period = "Q"
        view.clearAllChart()
        callService()
    }

    override fun onPremiumClick() {
        view.openRadarsStore()
    }

}
