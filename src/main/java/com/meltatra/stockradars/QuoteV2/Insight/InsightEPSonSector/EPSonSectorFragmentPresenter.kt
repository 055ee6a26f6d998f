/*
 * Loads the EPS sector comparison for one stock symbol and hands it to the view as chart data.
 * `setSymbol` must run before `callDataFromServer`, because the symbol is part of the request URL.
 * The response body is parsed into a list of `CompanyDataModel` and kept in `ratioData`. That list
 * is averaged and searched for the symbol's own row before being passed to `view.setChartData`.
 * The subscription is kept in `disposableEps` so that `unRegister` can cancel it.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightEPSonSector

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

class EPSonSectorFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<EPSonSectorFragmentInterface.View>(),
    EPSonSectorFragmentInterface.Presenter {

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI) : EPSonSectorFragmentInterface.Presenter =
                EPSonSectorFragmentPresenter(stockRadarsAPI)
    }

    /**
     * Holds the in-flight request so that it can be replaced or cancelled.
     */
    private var disposableEps: Disposable? = null
    private var symbol = ""
    /**
     * Acts as a cache: once a response has filled it, later calls skip the network.
     */
    private var ratioData: ArrayList<CompanyDataModel> = ArrayList()

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }


    override fun callDataFromServer() {
        // Returns early when data is already loaded, so repeated calls (for example on each
        // resume) issue no new request.
        if (ratioData.isNotEmpty()) return
        else Timber.d("Do Nothing")

        ratioData.clear()

        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_eps_sector/" + symbol + "/"
        // Drops any earlier subscription before starting a new one, so only one response reaches
        // the view.
        RxUtil.dispose(disposableEps)
        disposableEps = HttpManager.getInstance().services
            .requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responseBody ->
                ratioData = paresJsonForRatio(responseBody.string())
                // Mean of all `ratio` values; for example ratios 2, 4 and 6 give 4.0. On an empty
                // list Kotlin's `average()` yields NaN.
                val average = ratioData.map { it.ratio }.average().toFloat()
                // The position is -1 when the symbol's own row is not in the list.
                view.setChartData(ratioData, findSymbolPosition(ratioData, symbol), average)
            }, {
                Timber.e(it.localizedMessage)
            })
    }

    /**
     * Takes the `data` array of the response JSON and maps it with Gson. Only a JSONException (a
     * missing or non-array `data`) is caught, and in that case an empty list is returned.
     */
    fun paresJsonForRatio(jsontext: String) : ArrayList<CompanyDataModel> {
        try {
            val obj = JSONObject(jsontext)
            val data = obj.getJSONArray("data")
            val listOfObj = object : TypeToken<ArrayList<CompanyDataModel>>() {

            }.type
            // Re-serialises the array to text because Gson reads a string here, not an org.json
            // object.
            return Gson().fromJson<ArrayList<CompanyDataModel>>(data.toString(), listOfObj)
        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        }

        return arrayListOf()
    }

    /**
     * Finds the index of the first entry whose `name` equals the symbol, or returns -1 when none
     * matches.
     */
    private fun findSymbolPosition(ratioData: ArrayList<CompanyDataModel>, string: String) : Int {
        for (index in ratioData.indices) {
            val company = ratioData[index]
            if (company.name == string) return index
        }
        return -1
    }

    override fun unRegister() {
        disposableEps?.dispose()
    }

    override fun onPremiumClick() {
        view.openRadarsStore()
    }

}
