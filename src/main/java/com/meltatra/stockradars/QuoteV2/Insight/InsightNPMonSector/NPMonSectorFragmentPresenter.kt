/*
 * Fetches one symbol's sector ratio list over HTTP on the io scheduler, parses the "data" array
 * with Gson and hands it to the view on the main thread, along with the symbol's index and the
 * mean ratio. setSymbol must be called before callDataFromServer, because the symbol is built into
 * the request URL. Results are cached in ratioData, which also serves as the guard against
 * repeated fetches. A single Disposable lets unRegister cancel the current request.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightNPMonSector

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

import java.lang.reflect.Type

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class NPMonSectorFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<NPMonSectorFragmentInterface.View>(), NPMonSectorFragmentInterface.Presenter {
    /**
     * Holds the one outstanding request; it is disposed before a new one is made and on
     * unRegister.
     */
    private var disposableGpmNpm: Disposable? = null
    private var symbol : String = ""

    private var ratioData = ArrayList<CompanyDataModel>()

    override fun setSymbol(symbol : String) {
        this.symbol = symbol
    }

    override fun callDataFromServer() {
        // Non-empty ratioData means an earlier response already drew the chart, so later calls
        // return without making a request.
        if (ratioData.isNotEmpty()) {
            return
        }
        Timber.d("Do Nothing")
        ratioData.clear()

        val url = stockRadarsAPI.urlFundamental() + "/Ratio/get_ratio_npm/" + symbol + "/"
        RxUtil.dispose(disposableGpmNpm)
        disposableGpmNpm = HttpManager.getInstance().services.requestCompanyRatioHistory(
                url,
                stockRadarsAPI.userAgent,
                stockRadarsAPI.userModel.user_id,
                stockRadarsAPI.userModel.token
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An unparseable body yields an empty list, which takes the showNotAvailable
                    // branch.
                    ratioData = paresJsonForRatio(it.string())

                    if (ratioData.size > 0) {
                        // Arithmetic mean of ratio2 over all rows, N/A rows included; for example,
                        // 5.0 and 15.0 give 10.0.
                        val avrrage = ratioData.map { it.ratio2 }.average().toFloat()
                        view.setChartData(ratioData, findSymbolPosition(ratioData, symbol), avrrage)
                        view.hideNotAvailable()
                    } else {
                        view.showNotAvailable()
                    }

                }, {
                    // Network or HTTP errors show the not-available state and leave ratioData
                    // empty, so the next call tries again.
                    view.showNotAvailable()
                })
    }

    /**
     * Returns an empty list when the body is not JSON or has no "data" array. Only JSONException
     * is caught, so Gson errors are not handled here.
     */
    fun paresJsonForRatio(jsontext: String): ArrayList<CompanyDataModel> {
        var companyDataModel: java.util.ArrayList<CompanyDataModel> = java.util.ArrayList()

        try {
            val jsonObject = JSONObject(jsontext)
            val jsondata = jsonObject.getJSONArray("data")

            val listType: Type = object : TypeToken<java.util.ArrayList<CompanyDataModel?>?>() {}.type
            companyDataModel = Gson().fromJson(jsondata.toString(), listType)
        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        }

        return companyDataModel
    }

    /**
     * Linear search by exact name match that returns the first match's index, or -1 when the
     * symbol is absent; for example, "B" in [A, B, C] gives 1.
     */
    private fun findSymbolPosition(ratioData: ArrayList<CompanyDataModel>, symbol: String): Int{
        for (i in 0 until ratioData.count()) {
            if (ratioData[i].name == symbol) {
                return i
            }
        }
        return -1
    }

    override fun unRegister() {
        disposableGpmNpm?.dispose()
    }

    override fun onPremiumClick() {
        view.openRadarsStore()
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): NPMonSectorFragmentInterface.Presenter {
            return NPMonSectorFragmentPresenter(stockRadarsAPI)
        }
    }
}
