/*
 * Fetches the shareholders moving in or out of one stock and gives the view a short preview list.
 * setSymbol must be called before callInOutService, because the request is sent with the stored
 * symbol and the user id and token. The response arrives on the main thread, where it is cached
 * whole, cut down to three entries and sent to the view; any failure shows the no-data state
 * instead. The cached full list is later handed to the see-more screen, and unRegister cancels a
 * request that is still running.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightInOut

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholderByStock
import com.meltatra.stockradars.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class InsightInOutMvpFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<InsightInOutMvpFragmentInterface.View>(), InsightInOutMvpFragmentInterface.Presenter {

    private var symbol: String = ""
    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }
    override fun getSymbol(): String = symbol
    private var disposable: Disposable? = null
    var shareholderAllList = ArrayList<InOutShareholderByStock>()
    var shareholderShowingList = ArrayList<InOutShareholderByStock>()

    override fun callInOutService() {
        // Once a non-empty list is cached, later calls do not fetch again; an empty result leaves
        // the cache empty, so the next call fetches again.
        if (shareholderAllList.isNotEmpty()) {
            return
        }

        var url = stockRadarsAPI.urlTopShareholder()
        url = "$url/profile/get_shareholder_in_out_by_stock"

        // Cancelling the previous request first means only one response at a time can call back
        // into the view.
        RxUtil.dispose(disposable)
        disposable = HttpManager.getInstance()
                .getServices()
                .shareholderInOutBySymbol(url, symbol, stockRadarsAPI.getUserModel().getUser_id(), stockRadarsAPI.getUserModel().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    shinkList(it as ArrayList<InOutShareholderByStock>)
                    updateAdapter(shareholderShowingList)
                }, {
                    Timber.e(it.localizedMessage)
                    view.showNoData()
                })
    }

    // Keeps the full list and shows only its first three entries
    fun shinkList(allList: ArrayList<InOutShareholderByStock>){
        shareholderAllList = allList
        // The same showing list object is reused, so it is cleared before refilling; with five
        // entries indices 0 to 2 are copied, and with two entries both are copied.
        shareholderShowingList.clear()

        for(i in 0 until shareholderAllList.size){
            if(i<3){
                shareholderShowingList.add(shareholderAllList[i])
            }
        }
    }

    fun updateAdapter(showingList: ArrayList<InOutShareholderByStock>){
        // An empty result shows no data rather than an empty adapter.
        if(showingList.size>0){
            view.setupShareholderAdapter(showingList)
        }else{
            view.showNoData()
        }
    }

    override fun onShareholderClick(shareHolderId: Int) {
        view.openShareholderProfile(shareHolderId)
    }

    override fun onSeeMoreClick() {
        // See more receives the full cached list, not the three-entry preview.
        view.openSeeMore(shareholderAllList)
    }

    override fun unRegister() {
        disposable?.dispose()
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): InsightInOutMvpFragmentInterface.Presenter {
            return InsightInOutMvpFragmentPresenter(stockRadarsAPI)
        }
    }
}
