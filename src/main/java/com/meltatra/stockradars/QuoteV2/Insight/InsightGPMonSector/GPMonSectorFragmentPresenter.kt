/*
 * Loads a company's GPM ratio list from the fundamental API and hands it to a chart view.
 * setSymbol must run before callDataFromServer, because the symbol is part of the request URL. The
 * response is fetched on an IO thread and handled on the main thread. There it is parsed into
 * CompanyDataModel items, averaged into a sector value, and passed to the view with the index of
 * the symbol's own entry. The request and unRegister share one Disposable, and ratioData is kept
 * between calls.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightGPMonSector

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

class GPMonSectorFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<GPMonSectorFragmentInterface.View>(),
        GPMonSectorFragmentInterface.Presenter {

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): GPMonSectorFragmentInterface.Presenter {
            return GPMonSectorFragmentPresenter(stockRadarsAPI)
        }
    }

    //Disposable
    private var disposableGpmNpm: Disposable? = null

    private var symbol = ""

    /**
     * Cache of the last parsed list. It is replaced by each parse result, so a failed or empty
     * response leaves it empty and the next call requests again.
     */
    private var ratioData: ArrayList<CompanyDataModel> = arrayListOf()


    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun callDataFromServer() {
        // Data is loaded only once; later calls keep the cached ratios
        if (ratioData.isEmpty()) {
            Timber.d("Do Nothing")
            ratioData.clear()
            val url = "${stockRadarsAPI.urlFundamental()}/Ratio/get_ratio_gpm/${symbol}/"

            // Cancels any earlier request still held here, so that only one subscription writes
            // into ratioData.
            RxUtil.dispose(disposableGpmNpm)
            disposableGpmNpm = HttpManager.getInstance().services.requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resBody ->
                        ratioData = paresJsonForRatio(resBody.string())
                        if (ratioData.size > 0) {
                            // The sector figure is the plain mean of all ratios: ratios 10, 20 and
                            // 30 give 20.0.
                            val sector: Float = ratioData.map { it.ratio }.average().toFloat()
                            // The index is -1 when no entry's name matches the symbol.
                            view.setChartData(ratioData, findSymbolPosition(ratioData, symbol), sector)
                            view.hideNotAvailable()
                        } else {
                            view.showNotAvailable()
                        }
                    }, {
                        // Any request or parsing error thrown in the success handler ends here and
                        // shows the not-available state.
                        view.showNotAvailable()
                    })

        }
    }

    /**
     * Reads the "data" array from the response object and maps it through Gson. A JSONException is
     * logged, and the empty list is returned, which the caller treats as not available.
     */
    fun paresJsonForRatio(jsontext: String): ArrayList<CompanyDataModel> {

        var ratioDataList: ArrayList<CompanyDataModel> = arrayListOf()
        try {
            val ratioJsonObject = JSONObject(jsontext)
            val jsonArray = ratioJsonObject.getJSONArray("data")
            val listType = object : TypeToken<List<CompanyDataModel>>() {}.type
            ratioDataList = Gson().fromJson<ArrayList<CompanyDataModel>>(jsonArray.toString(), listType)
        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        }

        return ratioDataList
    }

    /**
     * Linear search by name that returns the first matching index, or -1 when the symbol is
     * absent.
     */
    private fun findSymbolPosition(ratioData: ArrayList<CompanyDataModel>, symbol: String): Int {
        for (i in 0 until ratioData.size) {
            if (ratioData[i].name == symbol) {
                return i
            }
        }
        return -1
    }


    /**
     * Cancels only the pending request. Cached ratios survive, so a later callDataFromServer does
     * nothing if data was already loaded.
     */
    override fun unRegister() {
        disposableGpmNpm?.dispose()
    }

    override fun onPremiumClick() {
        view.openRadarsStore()
    }
}
