/*
 * Loads a stock's company-profile text from the fundamentals service and decides what the fragment
 * shows. onResume starts a request only for a symbol accepted by CheckStock, and only until a
 * result has been stored. The response is copied into a map and passed to setDataFromServer, which
 * drives the view's show/hide calls. The request's Disposable is kept so that onPause can cancel
 * it.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightBusiness

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.HttpManager.Response.CompanyProfileBusinessResponse
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class InsightBusinessFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<InsightBusinessFragmentInterface.View>(),
        InsightBusinessFragmentInterface.Presenter {

    /**
     * Stays null until a response has been parsed; onResume checks it so later resumes do not
     * fetch again.
     */
    private var business: Map<String, String>? = null
    private var symbol: String = ""
    var disposable: Disposable? = null

    override fun getStock(): String = symbol

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun setDataFromServer(ratios: Map<String, String>) {
        this.business = ratios
        // Only a non-null, non-empty company_profile counts as data; an empty string, for example,
        // hides the text and link and shows the no-data label.
        if (this.business!!["company_profile"] != null && this.business!!["company_profile"] != "") {
            view.setBusinessText(this.business!!["company_profile"])
            view.showBusinessText()
            view.showSeeMore()
            view.hideNoData()
        } else {
            view.hideSeeMore()
            view.hideBusinessText()
            view.showNoData()
        }
    }

    override fun clickSeeMore() {
        view.openDetailView()
    }

    /**
     * Called from the request's error callback and from parsing failures. Exceptions from a
     * missing or detached view are caught and ignored.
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

    private fun callBusinessDetail() {
        // The URL is the fundamentals base, then "/Business/company_profile/", then the symbol.
        // The request runs on a new thread, and its result is delivered on the main thread because
        // the callbacks touch views.
        val url = stockRadarsAPI.urlFundamental() + "/Business/company_profile/" + this.symbol
        disposable = HttpManager.getInstance().services.requestCompanyProfileBusiness(
                url,
                stockRadarsAPI.userAgent,
                stockRadarsAPI.userModel.user_id,
                stockRadarsAPI.userModel.token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> this.paresJsonForCompanyProfileBusinessRetrofit(response) }, { this.errorResponse() })

    }

    fun paresJsonForCompanyProfileBusinessRetrofit(responseBodyResponse: CompanyProfileBusinessResponse) {
        val ratios = HashMap<String, String>()
        try {
            ratios["company_profile"] = responseBodyResponse.companyProfile
            ratios["dvd_policies"] = responseBodyResponse.dvdPolicies
            ratios["latest_type_of_report"] = responseBodyResponse.latestTypeOfReport
            ratios["website"] = responseBodyResponse.website
            setDataFromServer(ratios)

        } catch (e: Exception) {
            e.printStackTrace()
            errorResponse()
        }
    }

    override fun onResume() {
        // There are three cases. A symbol rejected by CheckStock shows no data. A valid symbol
        // with nothing stored triggers a fetch. Data already stored is left as shown.
        if (!stockRadarsAPI.CheckStock(this.symbol)) {
            view.hideBusinessText()
            view.hideSeeMore()
            view.showNoData()
        } else if (this.business == null) {
            callBusinessDetail()
        } else {
            Timber.d("Do Nothing")
        }
    }

    override fun onPause() {
        disposable?.dispose()
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI):
                InsightBusinessFragmentInterface.Presenter {
            return InsightBusinessFragmentPresenter(stockRadarsAPI)
        }
    }
}
