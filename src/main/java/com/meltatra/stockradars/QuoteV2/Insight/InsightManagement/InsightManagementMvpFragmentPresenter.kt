/*
 * Fetches a stock's management list from the fundamental API, parses it into Management objects
 * and tells the view what to show. checkUserType is the entry point: it runs checkStockAvailiable,
 * which starts the request for a symbol the API recognises, then sets the premium block or no-data
 * panel for eod and delay users. Each response replaces managementList, which the click handlers
 * later index into. Only the first three entries are displayed, while see-more passes the whole
 * list. One disposable holds the current request; it is replaced on each call and disposed by
 * unRegister.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightManagement

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.QuoteV2.Model.Management
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class InsightManagementMvpFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<InsightManagementMvpFragmentInterface.View>(), InsightManagementMvpFragmentInterface.Presenter {

    private var disposable: Disposable? = null
    private var symbol = ""
    /**
     * Assigned only by the parser. It stays empty until a response parses, and it is reset to
     * empty whenever a new response arrives.
     */
    var managementList = emptyList<Management>()

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun checkUserType() {
        checkStockAvailiable()

        // Any isRealtimeUser value other than eod or delay only hides the block. For example,
        // delay with country th shows the block and hides see-more, while delay with country us
        // shows no data.
        if (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") {
            // Non-realtime users outside Thailand get no data; the rest see the premium block
            if (stockRadarsAPI.userModel.countryCode != "th" && (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay")) {
                view.showNotAvailable()
                view.hideSeeMore()
            } else {
                view.hideNotAvailable()
                view.showBlockMessage()
                view.addOnClickBlockListener()
                view.hideSeeMore()
            }
        } else {
            view.hideBlockMessage()
        }
    }

    override fun checkStockAvailiable() {
        // Unknown symbols skip the request entirely.
        if (!stockRadarsAPI.CheckStock(symbol)) {
            view.showNotAvailable()
            view.hideSeeMore()
        } else {
            view.hideNotAvailable()

            // callManagement only subscribes here. The response comes later on the main thread, so
            // the hideNotAvailable below runs before any data arrives.
            if(managementList.isEmpty()){
                view.showNotAvailable()
            }else{
                Timber.d("Do Nothing")
            }
            callManagement(symbol)
            view.hideNotAvailable()
        }
    }

    override fun onResponseCallBack(dataSet: List<Management>) {
        // An empty list, including the one a failed parse leaves, shows the no-data panel.
        if(dataSet.isNotEmpty()){
            // At most three entries fit in the summary
            view.updateData(dataSet.subList(0, Math.min(dataSet.size, 3)))
        }else {
            view.showNotAvailable()
            view.hideSeeMore()
        }
    }

    override fun callManagement(symbol: String) {
        // For symbol ABC the URL is the fundamental base followed by
        // /Shareholder_and_management/management/ABC.
        val url = stockRadarsAPI.urlFundamental() + "/Shareholder_and_management/management/" + symbol

        // The previous request is disposed first, so only the latest response reaches the view.
        RxUtil.dispose(disposable)
        disposable = HttpManager.getInstance()
                .services.requestCompanyProfileManagement(url, stockRadarsAPI.userAgent, stockRadarsAPI.userModel.user_id, stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The raw body is parsed into managementList before the callback reads that
                    // list.
                    paresJsonForCompanyProfileManagement(it.string())
                    onResponseCallBack(managementList)

                }, { throwable ->
                    Timber.e(throwable.localizedMessage)
                    // On error managementList is left unchanged, so rows loaded earlier still
                    // resolve on click.
                    view.showNotAvailable()
                })
    }

    private fun paresJsonForCompanyProfileManagement(jsontext: String) {
        // Cleared first, so a malformed body leaves an empty list rather than the previous one.
        // tempList is assigned only after every item parses, so one bad entry discards the whole
        // response.
        managementList = emptyList()
        try {
            val tempList = ArrayList<Management>()
            val jsonOBJ = JSONObject(jsontext)
            val jsonArr = jsonOBJ.getJSONArray("data")

            for(i in 0..jsonArr.length()-1){
                val mgm = Management()
                val subObj = jsonArr.getJSONObject(i)
                mgm.id = subObj.getString("I_SHAREHOLDER_ID")
                mgm.n_FULLNAME_TH = subObj.getString("N_FULLNAME_TH")
                mgm.n_POSITION_TH = subObj.getString("N_POSITION_TH")

                tempList.add(mgm)
            }

            managementList = tempList

        } catch (ex: JSONException) {
            Timber.e(ex.localizedMessage)
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    override fun unRegister() {
        // Before any request, disposable is null and nothing happens.
        disposable?.dispose()
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): InsightManagementMvpFragmentInterface.Presenter {
            return InsightManagementMvpFragmentPresenter(stockRadarsAPI)
        }
    }

    override fun onClickBlockMessage() {
        view.openStoreActivity()
    }

    override fun onClickManagement(index: Int) {
        // The index comes from a clicked row, and the shown rows are the first entries of
        // managementList. An id that is empty or 0 opens nothing.
        if(managementList.get(index).id != "" && managementList.get(index).id  != "0")
            view.openShareholder(managementList.get(index).id)
    }

    override fun onSeeMoreClick() {
        // Passes the full list, not only the three rows shown.
        view.openSeeMore(managementList)
    }

}
