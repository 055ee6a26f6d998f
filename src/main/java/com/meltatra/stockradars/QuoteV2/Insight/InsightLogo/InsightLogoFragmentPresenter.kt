/*
 * Drives the insight logo screen for one stock symbol by fetching its company badge data and its
 * market-cap ranking over the network and pushing the results to the attached view. Both request
 * URLs are built from symbol, so setSymbol should run before onViewCreate or onResume; otherwise
 * the URLs end with an empty symbol. The badge response is parsed into the businessLogo map, which
 * acts as a cache, since onResume refetches only while it is null. updateData turns that map into
 * companyBadgeList, which onClickItem later reads by position. onPause disposes both
 * subscriptions.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightLogo

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.Model.CompanyBadgeModel
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.RankingList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import timber.log.Timber

class InsightLogoFragmentPresenter : BaseMvpPresenter<InsightLogoFragmentInterface.View>() , InsightLogoFragmentInterface.Presenter {

    /**
     * Holds the parsed sector_id, detail_list and latest_type_of_report values, plus underlying
     * for Warrants or DW; null until the first successful parse.
     */
    private var businessLogo: MutableMap<String, String>? = null
    private var disposable : Disposable? = null
    private var disposableRanking : Disposable? = null
    private var symbol : String = ""
    /**
     * Set once a report badge is prepended at index 0; onClickItem uses it to choose the offset
     * passed to the quote dialog.
     */
    private var hasReport = false
    private var stockRankingList = ArrayList<RankingList>()


    private var mName:ArrayList<String> = ArrayList()
    private var mImage:ArrayList<String> = ArrayList()
    private var companyBadgeList = ArrayList<CompanyBadgeModel>()

    companion object {
        fun create(): InsightLogoFragmentInterface.Presenter {
            return InsightLogoFragmentPresenter()
        }
    }

    override fun getStock() : String = symbol

    override fun setSymbol(symbol:String){
        this.symbol = symbol
    }


    override fun onViewCreate() {
        view.setLogoImage(symbol)
        callStockRanking()
    }
    /**
     * Shows the no-data state and silently ignores a NullPointerException or
     * MvpViewNotAttachedException raised while reaching the view, so a network failure that
     * arrives after detach does nothing.
     */
    fun errorResponse() {
        try {
            if (view != null) {
                view.showNoData()
            }
        } catch (e: NullPointerException) {

        } catch (e: MvpViewNotAttachedException) {
        }
    }


private fun updateData() {

    if (businessLogo!!["sector_id"]!! != "") {
        view.setBgImage(businessLogo!!["sector_id"]!!)
    }


    val resultArray = businessLogo!!["detail_list"]!!
    // Strips brackets and quotes from the JSON-like text, then splits on commas. For example,
    // ["A","B"] becomes A,B and yields [A, B], while [] becomes an empty string whose single empty
    // item dropLastWhile removes.
    val toArray = resultArray.replace("[", "").replace("]", "").replace("\"", "")
    mName = ArrayList(toArray.split(",").dropLastWhile { it.isEmpty() })
    // mImage is filled from the same text as mName, so each sector badge's image name equals its
    // label.
    mImage  = ArrayList(toArray.split(",").dropLastWhile { it.isEmpty() })

    companyBadgeList.clear()

    for (i in mName.indices) {
        companyBadgeList.add(CompanyBadgeModel(mName[i],mImage[i],"sector"))
    }

    if (businessLogo!!["latest_type_of_report"] != null &&
        businessLogo!!["latest_type_of_report"] != "null" &&
        businessLogo!!["latest_type_of_report"] != "") {


        // The report badge goes first, with every hyphen in its image name replaced by "nothing";
        // the literal string "null" counts as no report.
        mName.add(0, businessLogo!!["latest_type_of_report"]!!)
        mImage.add(0, businessLogo!!["latest_type_of_report"]!!.replace("-", "nothing"))
        hasReport = true

        companyBadgeList.add(0, CompanyBadgeModel(businessLogo!!["latest_type_of_report"]!!,businessLogo!!["latest_type_of_report"]!!.replace("-", "nothing"),"report"))

    }



    // Walk backwards so removing an item doesn't shift the ones still to be checked
    for(i in companyBadgeList.size - 1 downTo 0){
        if(companyBadgeList[i].name == ""){
            companyBadgeList.removeAt(i)
        }
    }

    view.setUpAdapter(companyBadgeList)
}


    /**
     * Report badges open the radar dialog with dots removed from the name. Other badges open the
     * quote dialog with offset 2 when a report badge sits at index 0, otherwise 3. Nothing happens
     * while the list is empty.
     */
    override fun onClickItem(pos:Int) {
        if(companyBadgeList.size != 0){
            if(companyBadgeList[pos].type == "report"){
                val quotationName = companyBadgeList[pos].name.replace(".","")
                view.openInfoRadarDialog(quotationName)
            }else{
                if(!hasReport){
                    view.openQuoteInfoDialog(companyBadgeList[pos].name,pos,3)
                }else{
                    view.openQuoteInfoDialog(companyBadgeList[pos].name,pos,2)
                }
            }
        }
    }

    override fun onResume() {
        if (StockRadarsAPI.INSTANCE.CheckStock(symbol) == false) {
            view.showNoData()
        } else {
            view.hideNoData()
            // Badge data is fetched only when nothing has been parsed yet; the ranking below is
            // refreshed on every resume regardless.
            if (businessLogo == null) {
                callCompanyProfileLog()
            } else {
                Timber.d("Do Nothing")
            }

        }
        callStockRanking()
        //update Ranking
    }

    override fun onPause() {
        // Cancels in-flight requests so their callbacks do not reach the view while paused.
        disposable?.dispose()
        disposableRanking?.dispose()
    }


    private fun callCompanyProfileLog() {
        val theurl = StockRadarsAPI.INSTANCE.urlFundamental() + "/Business/company_logo/" + symbol
        val s = StockRadarsAPI.INSTANCE
        val postrequest = HttpManager.getInstance().services.requestCompanyProfileLogo(
            theurl,
            s.userAgent,
            s.userModel.user_id,
            s.userModel.token
        )
        // The response is parsed on the main thread; an empty body or any request error ends in
        // the no-data state.
        disposable = postrequest.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ jsonreturn ->
                paresJsonForCompanyProfileLogo(jsonreturn.string() ?: "")
            }, { error ->
                errorResponse()
            })
    }

    private fun callStockRanking(){
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/marketoverview/market_cap_ranking/?symbol=" + symbol
        val s = StockRadarsAPI.INSTANCE
        stockRankingList.clear()
        // Drops the previous ranking request so an older response cannot overwrite a newer one.
        disposableRanking?.dispose()
        disposableRanking = HttpManager.getInstance().services.requestStockRanking(url,s.userModel.token,s.userModel.user_id).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                //Success
                if(response.symbol.count()>0){
                    // Only the first ranking entry is shown, with ranking and diffRanking
                    // converted to Int.
                    stockRankingList = response.rankingList
                    //update
                    view.showStockRanking(stockRankingList[0].ranking.toInt(),stockRankingList[0].diffRanking.toInt())
                }

            }, {error ->
                Timber.d(error.localizedMessage)
            })
    }

    private fun updateStockRanking(){

    }

    fun paresJsonForCompanyProfileLogo(jsontext: String) {
        // An empty body is handled the same way as a failed request.
        if (jsontext == "") {
            errorResponse()
            return
        }
        val keyvalue = mutableMapOf<String, String>()
        try {
            val jObj = JSONObject(jsontext)
            // getString throws when a key is missing, which the catch below turns into the no-data
            // state.
            keyvalue["sector_id"] = jObj.getString("sector_id")
            keyvalue["detail_list"] = jObj.getString("detail_list")
            keyvalue["latest_type_of_report"] = jObj.getString("latest_type_of_report")

            // underlying is read only for the Warrants and DW detail types.
            if (jObj.getString("detail_list") == "Warrants" || jObj.getString("detail_list") == "DW") {
                keyvalue["underlying"] = jObj.getString("underlying")
            }
            businessLogo = keyvalue
            updateData()

        } catch (e: Exception) {
            e.printStackTrace()
            errorResponse()
        }
    }
}
