/*
 * Loads a stock's revenue-sharing breakdown and drives the view with it. setSymbol must run before
 * callFundamentalRevenueSharing, which builds the URL from the symbol, fetches on an IO thread,
 * then on the main thread parses the body with Gson and hands the model to
 * checkDataReadyToDiaplay. That method either shows the no-data view or pushes list, chart and
 * year to the view and records the year, which blocks later fetches. The click handlers reuse the
 * stored model, and unRegister cancels a request still in flight.
 */
package com.meltatra.stockradars.QuoteV2.Insight.RevenueSharing

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharingModel
import com.meltatra.stockradars.util.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import timber.log.Timber

/**
 * Built through create in the companion object; the view it talks to comes from BaseMvpPresenter.
 */
class RevenueSharingMVPFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) :BaseMvpPresenter<RevenueSharingMVPFragmentInterface.View>() ,RevenueSharingMVPFragmentInterface.Presenter {
    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun onBlockingClicked() {
        view.showBlockingDialog()
    }


    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): RevenueSharingMVPFragmentInterface.Presenter {
            return RevenueSharingMVPFragmentPresenter(stockRadarsAPI)
        }
    }

    override fun onSeeMoreClicked() {
        // Only acts after a successful load: revenueData is lateinit and revenueSharings must be
        // non-null, otherwise nothing happens.
        if (!::revenueData.isInitialized || revenueData.revenueSharings == null) return
        view.openSeeMoreActivity(revenueData.revenueSharings!!)
    }

    override fun onYearClicked() {
        // Same guard and action as onSeeMoreClicked, so tapping the year opens the same list.
        if (!::revenueData.isInitialized || revenueData.revenueSharings == null) return
        view.openSeeMoreActivity(revenueData.revenueSharings!!)
    }


    private var symbol = ""
    private var disposableRevenue: Disposable? = null
    override fun callFundamentalRevenueSharing() {
        // Data is fetched only until a year has been loaded
        if(year!=""){
            return
        }
        // For symbol "ABC" this gives urlFundamental() + "/Revenue/revenue_sharing/ABC"; with no
        // symbol set, the path ends in a bare slash.
        val url = stockRadarsAPI.urlFundamental() + "/Revenue/revenue_sharing/" + symbol
        // Drops any earlier request first, so only one response can reach the view.
        RxUtil.dispose(disposableRevenue)
        disposableRevenue = HttpManager.getInstance().getServices()
                .requestFundamentalRevenueSharingFeed(url, stockRadarsAPI.getUserAgent(),stockRadarsAPI.getUserModel().getUser_id(),stockRadarsAPI.getUserModel().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBody> { body ->
                    revenueData =paresJsonToModel(body.string())
                    checkDataReadyToDiaplay(revenueData)
                },
                        Consumer<Throwable> { throwable ->
                            Timber.e(throwable.localizedMessage)
                            // A failed request leaves year empty, so a later call fetches again.
                            view.showNoDataView()
                        })
    }

    override fun unRegister() {
        disposableRevenue?.dispose()
    }

    private fun checkDataReadyToDiaplay(revenueData: RevenueSharingModel){
        // Only the exact string "true" counts; null, "false" or any other value shows the no-data
        // view.
        if(revenueData.display==null || revenueData.display!="true"){
            view.showNoDataView()
        }else{
            val revenueSharings = revenueData.revenueSharings
            if (revenueSharings != null) {
                view.setListData(revenueSharings)
                view.setChartData(revenueSharings)
            }
            view.setYear(revenueData.year.toString())
            // Once year is set, callFundamentalRevenueSharing returns early from then on.
            year = revenueData.year.toString()

            view.showDataView()
        }
    }
    private lateinit var revenueData :RevenueSharingModel
    private var year = ""
    private fun paresJsonToModel(jsontext: String): RevenueSharingModel {
        var revenueData = RevenueSharingModel()
        try {

            // Gson returns null for an empty body, hence the fallback to an empty model.
            revenueData = Gson().fromJson(jsontext, RevenueSharingModel::class.java) ?: RevenueSharingModel()

        } catch (e: JsonParseException) {
            Timber.e(e.localizedMessage)
        }
        // The empty model is returned when parsing fails or the body is empty.
        return revenueData
    }
}
