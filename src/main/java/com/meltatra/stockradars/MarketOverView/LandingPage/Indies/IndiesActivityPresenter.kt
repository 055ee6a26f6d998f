/*
 * Fetches the indices card over HTTP with RxJava and hands non-empty results to the view.
 * onViewCreate must run before callIndies, because the request reads userAgent from the lateinit
 * stockRadarsAPI. Each call stores its subscription so that onPause can dispose it.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.Indies

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.ApiServices
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndexResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class IndiesActivityPresenter : BaseMvpPresenter<IndiesActivityInterface.View>(), IndiesActivityInterface.Presenter {
    override fun onViewCreate() {
        super.onViewCreate()
        stockRadarsAPI = StockRadarsAPI.INSTANCE
    }

    override fun onPause() {
        if (disposableIndices !== null) {
            disposableIndices!!.dispose()
        }
    }

    lateinit var stockRadarsAPI: StockRadarsAPI
    /**
     * Holds only the latest call's subscription; a second callIndies overwrites it, so onPause
     * disposes only that one.
     */
    private var disposableIndices: Disposable? = null

    override fun callIndies() {
        val urlRadars = StockRadarsAPI.INSTANCE.urlRadarService()

        val strUrl = "$urlRadars/marketoverview/indices"

        disposableIndices = HttpManager.getInstance().services
                .callIndicesCard(strUrl, stockRadarsAPI.userAgent, StockRadarsAPI.INSTANCE.userModel.user_id, StockRadarsAPI.INSTANCE.userModel.token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    (this::updateIndices)(result)
                }, { error ->
                    Timber.e("Error:" + error.localizedMessage)
                })
    }

    private fun updateIndices(result: WorldIndexResponse) {
        // An empty data list changes nothing, so the screen keeps its earlier timestamp and
        // entries.
        if (result.data.isNotEmpty()){
            view.showLastUpdate(result.lastUpdate)
            view.setupIndies(result.data)
        }
    }

    companion object {
        fun create(): IndiesActivityInterface.Presenter {
            return IndiesActivityPresenter()
        }
    }
}
