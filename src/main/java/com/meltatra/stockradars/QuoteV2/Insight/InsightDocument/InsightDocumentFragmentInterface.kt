/*
 * MVP contract for the company-document screen. The presenter takes a symbol, loads the document
 * list and turns taps into PDF download requests. The view shows a label for each document type,
 * loading state, toasts and the finished PDF. Download results come back through downloadDone or
 * downloadFail.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDocument

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class InsightDocumentFragmentInterface {
    interface View :  BaseMvpInterface.View{
        fun showLoading()
        fun dismissLoading()
        fun showPDF(path: String)
        fun showToast(msg: String)
        /**
         * Receives the full file URL built by the presenter, the docType string exactly as passed
         * to onClick, and the symbol.
         */
        fun downloadPDF(url: String,typeofDoc :String,symbol:String)
        fun hideNoData(); fun showNoData() ; fun showBusinessText();fun hideBusinessText()
        fun showManagementText() ; fun hideManagementText();fun showFinancialText() ; fun hideFinancialText()
        fun showAnnualReportText(); fun hideAnnualReportText()

    }
    interface  Presenter :  BaseMvpInterface.Presenter<View>{
        fun setSymbol(symbol: String)
        fun callDocumentList()
        fun onResume(); fun onPause()
        fun downloadFail(reason: String)
        fun downloadDone(reason: String)
        fun onClick(docType: String)
    }

}
