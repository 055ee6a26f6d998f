/*
 * Loads a symbol's free-float figures from the fundamentals API and turns them into view calls.
 * callFleeFloat fetches the raw JSON off the main thread and hands it to the view's parseJsonData.
 * setFreeFloatData then draws a two-slice pie, sets the percent text and picks the Thai or
 * non-Thai layout by country code. The stored percent doubles as a loaded flag, so onResume
 * fetches only while it is empty, and onPause disposes any pending request.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightFreeFloat

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class InsightFreeFloatFragmentPresenter : BaseMvpPresenter<InsightFreeFloatFragmentInterface.View>(), InsightFreeFloatFragmentInterface.Presenter {


    var disposable: Disposable?=null
    companion object {
        fun create(): InsightFreeFloatFragmentInterface.Presenter {
            return InsightFreeFloatFragmentPresenter()
        }
    }
    /**
     * Must be set before callFleeFloat or onResume; it ends the request URL and is passed to
     * CheckStock.
     */
    override var symbol: String = ""

    private var countryCode =""
    private var percent = ""

    override fun onViewCreate() {
        super.onViewCreate()
    }

    override fun setCountryCode(countryCode: String) {
        this.countryCode = countryCode
    }


    override fun callFleeFloat(){
        val url = StockRadarsAPI.INSTANCE.urlFundamental() + "/Business/free_float/" + symbol
        // Subscribes on a new thread and delivers on the main thread, so the view calls below run
        // on the UI thread; the Disposable is kept so onPause can cancel it.
        disposable = HttpManager.getInstance().getServices().requestCompanyProfileFleeFloat(
                url,
                StockRadarsAPI.INSTANCE.getUserAgent(),
                StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                StockRadarsAPI.INSTANCE.getUserModel().getToken()
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { fleeFloat ->
                            val jsonData = fleeFloat.string()
                            view.parseJsonData(jsonData ?: "")
                        },{
                    // RxJava routes both request failures and exceptions thrown inside the success
                    // lambda here, and the only effect is the no-data view.
                    errorResponse()
                })
    }

    override fun setFreeFloatData(percent: String, valoume: String) {
        // An empty percent hides every figure and shows the no-data view instead.
        if (percent != "") {
            this.percent = percent
            val percent = percent.toDouble()
            val dataFreeFloat = valoume.toInt()
            // The slices are the free float and the rest of 100; for example, percent "35.5" gives
            // [35.5, 64.5].
            val fleeFloatPieValue = DoubleArray(2)
            fleeFloatPieValue[0] = percent
            val InsiderPct = 100.0 - percent
            fleeFloatPieValue[1] = InsiderPct

            view.setChart(fleeFloatPieValue)
            view.setTextPercent(percent)
            // Only "th" uses the Thai free-float display and shows the listed-share and market-cap
            // rows; every other code hides them.
            if (countryCode != "th") {
                view.showFreeFloat(dataFreeFloat)
                view.hideListShare()
                view.hideMarketCap()
            } else {
                view.showFreeFloatTh(dataFreeFloat)
                view.showListShare()
                view.showMarketCap()
            }


        } else {
            view.hideMarketCap()
            view.hideFreeFloat()
            view.hideListShare()
            view.showNoData()
        }
    }

    override fun onResume() {
        if(!StockRadarsAPI.INSTANCE.CheckStock(symbol)){
            view.showNoData()
        }else{
            // percent is filled only by setFreeFloatData, so once data has been shown, later
            // resumes skip the request.
            if (percent == "") {
                callFleeFloat()
            }else{
                Timber.d("Do Nothing")
            }
        }
    }
    override fun onPause(){
        if (disposable != null) disposable?.dispose()
    }
    
    override fun errorResponse() {
        try {
            // A null or detached view is ignored, so an error that arrives after the view is gone
            // does nothing.
            if (this.getView() != null)
                getView().showNoData()

        } catch (e: NullPointerException) {
        } catch (e: MvpViewNotAttachedException) {
        }
    }
    override fun onBlockClick() {
        view.openStoreActivity ()
    }
    

}
