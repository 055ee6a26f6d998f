/*
 * Loads the sector P/E list for one symbol and pushes it to the view. callDataFromServer builds a
 * URL from the fundamental base path and the symbol, and runs the request on the IO scheduler. On
 * the main thread, it parses the JSON data array into CompanyDataModel objects and then calls
 * setPeSector and setChartData. The loaded list is kept between calls, so later calls return
 * early, and unRegister disposes the pending request. Without a prior setSymbol call, the URL ends
 * in an empty symbol segment.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightPEonSector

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

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class PEonSectorFragmentPresenter(val stockRadarsAPI: StockRadarsAPI):
                                                        BaseMvpPresenter<PEonSectorFragmentInterface.View>(),
                                                        PEonSectorFragmentInterface.Presenter {
    private var disposablePe: Disposable? = null
    /**
     * This is the cached result. Once it is non-empty, it blocks further requests from this
     * presenter instance.
     */
    private var ratioData: ArrayList<CompanyDataModel> = ArrayList<CompanyDataModel>()
    private var symbol: String = ""

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): PEonSectorFragmentInterface.Presenter {
            return PEonSectorFragmentPresenter(stockRadarsAPI)
        }
    }

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun callDataFromServer() {
        // An empty parse result leaves the cache empty, so the next call sends the request again.
        if(ratioData.isNotEmpty()) {
            // Do Nothing
            return
        }
        Timber.d("Do Nothing")

        ratioData.clear()
        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_pe_sector/" +
                  symbol + "/"

        // Passes the previous subscription to RxUtil.dispose before a new request replaces it.
        RxUtil.dispose(disposablePe)
        disposablePe = HttpManager.getInstance().services.requestCompanyRatioHistory(url,
                                                                                      stockRadarsAPI.userAgent,
                                                                                      stockRadarsAPI.userModel.user_id,
                                                                                      stockRadarsAPI.userModel.token
                                                                                      ).
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
            subscribe({ result ->
                          ratioData = paresJsonForRatio(result.string())
                          view.setPeSector(14.8)
                          // Example: names X, Y and Z with ratios 10, 20 and 15, and symbol Y,
                          // give highlight index 1 and an average of 15.0. An empty list averages
                          // to NaN.
                          view.setChartData(ratioData, findSymbolPosition(ratioData, symbol), ratioData.map { it.ratio }.average().toFloat())
            }, { error -> Timber.e(error.localizedMessage)})
    }

    /**
     * Returns an empty list when the text is not JSON or has no data array, because JSONException
     * is caught.
     */
    fun paresJsonForRatio(jsontext: String): ArrayList<CompanyDataModel> {
        val gson = Gson()
        var ratioArray = ArrayList<CompanyDataModel>()

        try {
            val obj = JSONObject(jsontext)
            val jsonData = obj.getJSONArray("data")

            val ratioArrayListType = object : TypeToken<ArrayList<CompanyDataModel>>() {}.type

            ratioArray = gson.fromJson(jsonData.toString(), ratioArrayListType)
        } catch (error: JSONException) {
            Timber.e(error.localizedMessage)
        }

        return ratioArray
    }

    override fun unRegister() {
        disposablePe?.dispose()
    }

    /**
     * Returns the first index whose name equals the symbol, or -1 when no entry matches.
     */
    private fun findSymbolPosition(ratioData: ArrayList<CompanyDataModel>, symbol: String): Int {
        for(i in 0 until ratioData.size) {
            if(ratioData[i].name == symbol) {
                return i
            }
        }

        return -1
    }
}
