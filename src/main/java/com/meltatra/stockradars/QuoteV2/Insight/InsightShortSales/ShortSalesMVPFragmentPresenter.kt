/*
 * Decides what the short-sale panel shows and loads its data. checkUserType first runs the stock
 * check, which fetches the feed for the symbol being shown when nothing is cached, and then
 * applies the membership rules. A successful response is parsed into shortSaleList, reversed and
 * pushed to the view. Clicks lead to the store or the detail screen.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightShortSales

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade
import com.meltatra.stockradars.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class ShortSalesMVPFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<ShortSalesMVPFragmentInterface.View>(), ShortSalesMVPFragmentInterface.Presenter {

    private var disposable: Disposable? = null
    /**
     * Last parsed feed, kept in reversed order; while it is empty, each stock check requests the
     * feed again.
     */
    var shortSaleList: List<SpecialTrade> = listOf()

    override fun checkUserType() {

        checkStockAvailiable()
        // Users marked "eod" or "delay" outside "th" see not-available; those in "th" keep the
        // panel but get a clickable block overlay. Any other value hides the overlay.
        if (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay") {
            if (stockRadarsAPI.userModel.countryCode != "th" && (stockRadarsAPI.userModel.isRealtimeUser == "eod" || stockRadarsAPI.userModel.isRealtimeUser == "delay")) {
                getView().showNotAvailable()
            } else {
                getView().hideNotAvailable()

                getView().showBlockMessage()
                getView().addOnClickBlockListener()
            }
        } else {
            getView().hideBlockMessage()
        }
    }

    override fun checkStockAvailiable() {
        if (!stockRadarsAPI.CheckStock(stockRadarsAPI.isShowingSymbol)) {
            view.showNotAvailable()
        } else {
            view.hideNotAvailable()
            // A non-empty cache skips the request, so resuming doesn't fetch again.
            if (shortSaleList.isEmpty()) {
                val symbol = stockRadarsAPI.isShowingSymbol
                callShortSaleFeed(symbol)
            }
        }
    }

    override fun onClickBlockMessage() {
        view.openStoreActivity()
    }

    override fun onResponseCallBack(dataSet: List<SpecialTrade>) {
        // Reverses the rows from paresJsonForShortSale, so bar 0 of the chart is the feed's last
        // row.
        shortSaleList = dataSet.reversed()
        processChartData(shortSaleList)
    }

    fun processChartData(dataSet: List<SpecialTrade>) {
        if (dataSet.isNotEmpty()) {
            // The range label joins the first and last dates, with dashes turned into slashes;
            // with one or two rows the earlier label is left as it was.
            if (dataSet.size >= 3) {
                view.setDate(shortSaleList[0].dataDate!!.replace("-", "/") + " - " + shortSaleList[shortSaleList.size - 1].dataDate!!.replace("-", "/"))
            }


            view.setShortSalesData(shortSaleList)
            view.showLabel()
            view.hideNotAvailable()

        } else {
            view.showNotAvailable()
        }
    }

    override fun onClickChart() {
        view.openInsightDetailActivity(shortSaleList)
    }

    override fun callShortSaleFeed(symbol: String) {
        val urlFundamental: String = stockRadarsAPI.urlFundamental()
        val urlFullShortSales: String = urlFundamental + "/Special_trade/shortsale/" + symbol + "/90"

        // Drops any earlier request first, so only the latest symbol's response can update the
        // view.
        RxUtil.dispose(this.disposable)
        this.disposable = HttpManager.getInstance()
                .getServices()
                .requestFundamentalShortSaleFeed(urlFullShortSales, stockRadarsAPI.getUserAgent(), stockRadarsAPI.getUserModel().getUser_id(), stockRadarsAPI.getUserModel().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The parse replaces shortSaleList, which is then passed on; errors are only
                    // logged and leave the view unchanged.
                    paresJsonForShortSale(it.string())
                    onResponseCallBack(shortSaleList)
                }, { error ->
                    Timber.e(error.localizedMessage)
                })
    }

    fun paresJsonForShortSale(jsontext: String) {
        // Cleared first, so a malformed body or a missing "shortsale" array ends as an empty list,
        // which processChartData shows as not available.
        shortSaleList = emptyList()
        try {
            val jsonShortSale = JSONObject(jsontext)
            val shortSaleJSON = jsonShortSale.getJSONArray("shortsale")
            val type = object : TypeToken<List<SpecialTrade>>() {}.type

            shortSaleList =
                    Gson().fromJson(shortSaleJSON.toString(), type)


        } catch (e: JSONException) {

            Timber.e(e.localizedMessage)
        } catch (e: Exception) {

            Timber.e(e.localizedMessage)
        }


    }

    override fun unRegister() {
        disposable?.dispose()
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): ShortSalesMVPFragmentInterface.Presenter {
            return ShortSalesMVPFragmentPresenter(stockRadarsAPI)
        }
    }

}
