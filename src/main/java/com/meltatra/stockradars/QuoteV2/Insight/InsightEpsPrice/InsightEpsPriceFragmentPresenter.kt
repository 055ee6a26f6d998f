/*
 * Fetches EPS-versus-price ratio history for one symbol and picks a chart mode for the view.
 * onViewCreate runs checkUserType, which either shows a block or not-available message or starts
 * callServiceGPM. That request runs on the IO scheduler. On the main thread, paresJsonForRatio
 * parses the response body, the result is reversed, and validateValue classifies it to choose
 * which view setter to call. disposableGpm holds the live request until unRegister disposes it.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightEpsPrice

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
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class InsightEpsPriceFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<InsightEpsPriceInterface.View>(), InsightEpsPriceInterface.Presenter {

    private var disposableGpm: Disposable? = null
    /**
     * Empty until setSymbol runs. It becomes a path segment of the request URL, so setSymbol must
     * be called before callService.
     */
    private var symbol = ""
    private var gpmData = ArrayList<CompanyDataModel>()

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun onViewCreate() {
        super.onViewCreate()
        checkUserType()
    }

    override fun onClickBlockMessage() {
        view.openStoreActivity()
    }

    override fun checkUserType() {
        if (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") {
            // In this branch the user is already "eod" or "delay", so the second clause is false
            // and countryCode alone decides: "th" users get the tappable block message, and users
            // in any other country get the not-available message.
            if (stockRadarsAPI.userModel.countryCode == "th" || (stockRadarsAPI.userModel.isRealtimeUser != "eod" && stockRadarsAPI.userModel.isRealtimeUser != "delay")) {

                view.hideNotAvailable()
                view.showBlockMessage()
                view.addOnClickBlockListener()

            } else {
                view.showNotAvailable()
            }
        } else {
            view.hideBlockMessage()
            callService()
        }

    }


    override fun unRegister() {
        disposableGpm?.let {
            it.dispose()
        }
    }

    override fun callService() {
        callServiceGPM()
    }


    /**
     * Re-serialises the "data" array and hands it to Gson, so {"data":[{...},{...}]} gives two
     * items. A JSONException, such as a missing "data" key, is logged and an empty list is
     * returned.
     */
    fun paresJsonForRatio(jsontext: String): ArrayList<CompanyDataModel> {
        var itemsList = ArrayList<CompanyDataModel>()
        try {
            val jObj = JSONObject(jsontext)

            val jArray = jObj.getJSONArray("data")
            val listType = object : TypeToken<ArrayList<CompanyDataModel>>() {

            }.type
            itemsList = Gson().fromJson<ArrayList<CompanyDataModel>>(jArray.toString(), listType)


        } catch (e: JSONException) {
            Timber.e(e.localizedMessage)
        }


        return itemsList
    }


    fun callServiceGPM() {
        gpmData.clear()
        val url = "${stockRadarsAPI.urlFundamental()}/Ratio/get_eps_vs_price/$symbol/200"
        // The earlier request is passed to RxUtil.dispose before the new one is stored in
        // disposableGpm.
        RxUtil.dispose(disposableGpm)
        disposableGpm = HttpManager.getInstance().services
                .requestCompanyRatioHistory(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: ResponseBody ->
                    val json = t.string()
                    gpmData = paresJsonForRatio(json)
                    gpmData.reverse()
                    // An empty list, whether from an empty array or a parse failure, makes no view
                    // call. A validateValue result of 3 matches no branch of the when, so it makes
                    // none either.
                    if (gpmData.size > 0) {
                        when (validateValue(gpmData)) {
                            0 -> view.setDataGpmOnly(gpmData)
                            1 -> view.setDataNpmOnly(gpmData)
                            2 -> view.setDataGPM(gpmData)
                        }
                    }

                }, { error ->
                    Timber.d(error.localizedMessage)
                    // Any request failure replaces the chart with the not-available message.
                    view.showNotAvailable()
                })


    }

    /**
     *  @return 0 mean it have only ratio(not 0)
     *          1 mean it have only ratio2(not 0)
     *          2 mean it have both ratio and ratio2
     *          3 mean there are not have any ratio and ratio2
     * */
    private fun validateValue(itemsList: ArrayList<CompanyDataModel>): Int {
        // Each flag is true when every item has that field at 0f. For example, ratio [0,0] with
        // ratio2 [1.5,0] gives 1. An empty list sets both flags and yields 3.
        val isRatioAllZero = itemsList.all { it.ratio == 0f }
        val isRatio2AllZero = itemsList.all { it.ratio2 == 0f }
        return if (isRatioAllZero || isRatio2AllZero) {
            if (isRatioAllZero) {
                if (isRatio2AllZero) {
                    3
                } else {
                    1
                }
            } else {
                0
            }
        } else {
            2
        }
    }

    companion object {

        fun create(stockRadarsAPI: StockRadarsAPI): InsightEpsPriceInterface.Presenter {
            return InsightEpsPriceFragmentPresenter(stockRadarsAPI)
        }
    }

}
