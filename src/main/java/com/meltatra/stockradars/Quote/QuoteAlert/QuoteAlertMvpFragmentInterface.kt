/*
 * Declares the contract between the quote alert fragment and its presenter: the presenter takes
 * the symbol and click events, and answers through the view's navigation and dialog methods.
 */
package com.meltatra.stockradars.Quote.QuoteAlert

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class QuoteAlertMvpFragmentInterface {
    interface Presenter : BaseMvpInterface.Presenter<QuoteAlertMvpFragmentInterface.View> {
        fun onSetSymbol(symbol:String)
        fun onAlertClick()
        fun onTradeClick(side:String)
    }

    interface View : BaseMvpInterface.View {
        fun pullAlert()
        fun showPurchaseDialog()
        fun openTrade(symbol:String,side:String)
        fun openAlert(symbol:String,index:Int, isChecked:Boolean)
    }
}
