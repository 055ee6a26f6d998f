/*
 * Loads a stock's financial ratios from the server and pushes each one to the attached view as
 * display text. Call `setSymbol` first. `onResume` checks the symbol and, if no ratios are cached
 * yet, starts the HTTP request. The response is parsed on the main thread into a string map and
 * stored by `setDataFromServer`, which fills the view. Any request or parse failure goes to
 * `errorResponse`, which shows the no-data state, and `onPause` cancels a pending request.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRatios

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class InsightRatiosFragmentPresenter: BaseMvpPresenter<InsightRatiosFragmentInterface.View>(),
    InsightRatiosFragmentInterface.Presenter {
    override fun onViewCreate() {
    }

    companion object {

        fun create(): InsightRatiosFragmentInterface.Presenter {
            return InsightRatiosFragmentPresenter()
        }
    }

    /**
     * Appended to the request URL and passed to `openSeeMore`, so it must be set before `onResume`
     * runs.
     */
    private var symbol: String = ""
    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    /**
     * Stays null until a response parses successfully; `onResume` fetches only while it is null,
     * so a loaded presenter does not fetch again.
     */
    private var ratios: Map<String, String>? = null
    override fun setDataFromServer(ratios: Map<String, String>) {
        this.ratios = ratios
        updateData()
    }

    private fun updateData() {
            // Assumes `ratios` was set; a key absent from the map reaches the view as null.
            view.showPE(ratios!!["R_PE"])
            view.showPBV(ratios!!["R_PBV"])
            // A sector P/E of "0.00" means no sector value is available
            if (ratios!!["R_PE_SECTOR"].equals("0.00")) {
                view.showPESector("N/A")
            } else {
                view.showPESector(ratios!!["R_PE_SECTOR"])
            }
            // Of all the values, only EPS is reformatted; the others are shown exactly as the
            // server sent them.
            view.showEPS(convertValueToString(ratios!!["R_EPS"]))
            view.showGPM(ratios!!["R_GPM"])
            view.showNPM(ratios!!["R_NPM"])
            view.showCurrentRatio(ratios!!["R_CURRENT_RATIO"])
            view.showDE(ratios!!["R_DE"])
            view.showRoE(ratios!!["R_ROE"])
            view.showRoA(ratios!!["R_ROA"])
            view.showYield(ratios!!["R_YIELD"])
            view.showYieldDate(ratios!!["D_PAYMENT"])

            view.hideNoData()
    }

    /**
     * Parses the text as a double and formats it to two decimals, e.g. "3.456" becomes "3.46" and
     * "5" becomes "5.00"; text that does not parse is returned unchanged.
     */
    private fun convertValueToString(data: String?): String {
        try {
            val value =     java.lang.Double.parseDouble(data!!)
            return String.format("%.2f", value)
        } catch (e: Exception) {
            return data!!
        }
    }

    override fun clickLabel(label: String) {
        view.openWebView(label)
    }

    /**
     * Swallows both exceptions so an error arriving after the view has detached is ignored.
     */
    override fun errorResponse() {
        try {
            if (view != null) {
                view.showNoData()
            }
        } catch (e: NullPointerException) {

        } catch (e: MvpViewNotAttachedException) {

        }
    }

    override fun onResume() {
        // If the symbol fails this check, the view shows no data and no request is made.
        if (StockRadarsAPI.INSTANCE.CheckStock(symbol)) {
            view.hideNoData()
            if (ratios == null)
                callCompanyProfileRatio()
        } else {
            view.showNoData()
        }
    }

    override fun onPause() {
        // Disposing cancels an in-flight request, so its callbacks never reach a paused view.
        disposable?.dispose()
    }

    private var disposable: Disposable? = null

    private fun callCompanyProfileRatio() {
        val urlFundamental = StockRadarsAPI.INSTANCE.urlFundamental() + "/ratio/get_ratio/" + symbol
        val instance = StockRadarsAPI.INSTANCE

        // The request runs on the IO scheduler and the callbacks run on the main thread, because
        // both of them update the view.
        disposable = HttpManager.getInstance().services.requestCompanyProfileRatios(urlFundamental,
                instance.userAgent,instance.userModel.user_id, instance.userModel.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    paresJsonForCompanyProfileRatios(it.string())
                }, Consumer {
                    errorResponse()
                })
    }

    /**
     * Each of the twelve keys is read with `getString`, which throws if a key is missing. One
     * missing field therefore discards the whole response and triggers `errorResponse`.
     */
    private fun paresJsonForCompanyProfileRatios(jsontext: String) {
        val ratios = HashMap<String, String>()
        try {
            val jsonObjectData = JSONObject(jsontext).getJSONObject("data")
            val r_pe = jsonObjectData.getString("R_PE")
            ratios.put("R_PE", r_pe)
            val r_pbv = jsonObjectData.getString("R_PBV")
            ratios.put("R_PBV", r_pbv)
            val r_pe_sector = jsonObjectData.getString("R_PE_SECTOR")
            ratios.put("R_PE_SECTOR", r_pe_sector)
            val r_eps = jsonObjectData.getString("R_EPS")
            ratios.put("R_EPS", r_eps)
            val r_gpm = jsonObjectData.getString("R_GPM")
            ratios.put("R_GPM", r_gpm)
            val r_npm = jsonObjectData.getString("R_NPM")
            ratios.put("R_NPM", r_npm)
            val r_current = jsonObjectData.getString("R_CURRENT_RATIO")
            ratios.put("R_CURRENT_RATIO", r_current)
            val r_de = jsonObjectData.getString("R_DE")
            ratios.put("R_DE", r_de)
            val r_roe = jsonObjectData.getString("R_ROE")
            ratios.put("R_ROE", r_roe)
            val r_roa = jsonObjectData.getString("R_ROA")
            ratios.put("R_ROA", r_roa)
            val r_yield = jsonObjectData.getString("R_YIELD")
            ratios.put("R_YIELD", r_yield)
            val d_payment = jsonObjectData.getString("D_PAYMENT")
            ratios.put("D_PAYMENT", d_payment)
            setDataFromServer(ratios)
        } catch (e: Exception) {
            e.printStackTrace()
            errorResponse()
        }
    }

    override fun onSeeMoreClick() {
        // Hands the current symbol to the view, which opens the extended page.
        view.openSeeMore(symbol)
    }
}
