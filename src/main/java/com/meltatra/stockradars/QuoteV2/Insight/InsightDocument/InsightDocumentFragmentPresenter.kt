/*
 * Loads the list of company documents for one symbol, shows a label for each document type found,
 * and builds the PDF URL when a type is tapped. setSymbol must be called before onResume, which
 * checks the symbol with StockRadarsAPI and fetches only while docList is empty. The fetched JSON
 * is flattened into docList, and entries containing "20" set yearOfData for later URLs. onClick
 * sets isLock until the view calls downloadDone or downloadFail, so only one download runs at a
 * time.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDocument

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.data.network.StockRadarsFileService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONException

import timber.log.Timber

class InsightDocumentFragmentPresenter() : BaseMvpPresenter<InsightDocumentFragmentInterface.View>(),InsightDocumentFragmentInterface.Presenter {

    companion object {
        fun create(): InsightDocumentFragmentInterface.Presenter {
            return InsightDocumentFragmentPresenter()
        }
    }

    /**
     * Held so that onPause can dispose the pending list request.
     */
    var disposable: Disposable? = null
    private var symbol= ""
    /**
     * Empty until parsing finds an entry containing "20". If several entries match, the last one
     * wins.
     */
    private var yearOfData =""
    private var docList : java.util.ArrayList<String> = arrayListOf()
    /**
     * Set by onClick and cleared only by downloadFail or downloadDone.
     */
    private var isLock = false

    override fun onViewCreate() {
        super.onViewCreate()

    }
    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    fun errorResponse() {
        // Either exception raised while reaching the view is swallowed instead of crashing.
        try {
            view?.showNoData()
        }catch (e : java.lang.NullPointerException){
        }catch (e : MvpViewNotAttachedException){
        }

    }
    override fun callDocumentList(){
        // The network call runs on a new thread, and the result is observed on the main thread, so
        // parsing and the view calls happen there.
        disposable = StockRadarsFileService.create().loadDocumentList(symbol,symbol)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({

                    result ->
                    parseJsonForCompanyDocument(result)
                },{
                    error ->
                    errorResponse()
                })
    }

    // Each entry is [year, [document types]]
    fun parseJsonForCompanyDocument(jsontext : String){
        // An empty response is treated like an error.
        if(jsontext.equals("")) {
            errorResponse()
            return
        }
        // Replaced before parsing, so onResume's isEmpty check sees only the latest response.
        docList = arrayListOf()
        try {
            val jsonArray = JSONArray(jsontext)
            (0 until jsonArray.length()).forEach {
                val jArray = JSONArray(jsonArray.getJSONArray(it).toString())
                (0 until jArray.length()).forEach {
                    // Index 0 of each pair is added as a plain string, index 1 is an array whose
                    // strings are appended, and any other index is ignored. For example,
                    // [["Y",["Business","Management"]]] gives [Y, Business, Management].
                    if(it ==0){
                        docList.add(jArray.getString(it))

                    }else if(it ==1){
                        val jArray2 = JSONArray(jArray.getJSONArray(it).toString())
                        (0 until jArray2.length()).forEach {
                            docList.add(jArray2.getString(it))
                        }
                    }


                }
            }
            checkDocListAndShowButton(docList)

        } catch (e: JSONException){
            e.printStackTrace()
            errorResponse()
        }catch (e: Exception){
            e.printStackTrace()
            errorResponse()
        }
    }
    fun checkDocListAndShowButton(docList : ArrayList<String>){
        docList.indices.forEach {
            // Only turns labels on and never hides them. Strings that match no case are skipped.
            if(docList[it].contains("20")){
                yearOfData = docList[it]
            }else if(docList[it].equals("Business")){
                view.showBusinessText()
            }else if(docList[it].equals("Financial")){
                view.showFinancialText()
            }else if(docList[it].equals("Management")){
                view.showManagementText()
            }else if(docList[it].equals("AnnualReport")){
                view.showAnnualReportText()
            }
        }
    }

    override fun onClick(docType : String){
        if(docType.equals("")) return
        // While isLock is true there is no branch, so taps are ignored until the current download
        // reports back.
        when (isLock){
            false -> {
                isLock = true
                view.showLoading()
                var url =""
                // For example, docType "Business", symbol "ABC" and yearOfData "Y" produce
                // urlFileServer()+"/stocksymbol/56-1/ABC/Y/Business.pdf". "AnnualReport" in any
                // letter case skips the year.
                if(docType.equals("AnnualReport",true)){
                    url = StockRadarsAPI.INSTANCE.urlFileServer()+"/annual-report/"+symbol+".pdf"
                }else{
                    url = StockRadarsAPI.INSTANCE.urlFileServer()+"/stocksymbol/56-1/"+symbol+"/"+yearOfData+"/"+docType+".pdf"

                }
                view.downloadPDF(url,docType,symbol)
            }
        }
    }

    override fun downloadFail(reason : String){
        isLock = false
        view.dismissLoading()
        view.showToast(reason)
    }
    override fun downloadDone(reason : String){

        isLock = false
        view.dismissLoading()
        // The string passed in here is handed to showPDF as its path.
        view.showPDF(reason)
    }

    override fun onPause() {
        disposable?.dispose()
    }

    override fun onResume(){
        // An unknown symbol shows no data and skips the fetch. A list that is already loaded is
        // reused on later resumes.
        if(!StockRadarsAPI.INSTANCE.CheckStock(symbol)){
            view.showNoData()
        }else {
            when (docList.isEmpty()) {
                true -> {
                    callDocumentList()
                }
                false -> {
                    // Do Nothing
                    Timber.d("Do Nothing")
                }
            }

        }



    }





}
