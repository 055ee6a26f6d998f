/*
 * Decides what the quote alert screen does for one symbol. An alert click shows a purchase dialog
 * to "eod" and "delay" users; for others it opens the alert editor at the symbol's setting, or
 * pulls alerts when no settings are loaded yet. A trade click passes the stored symbol and the
 * side to the view.
 */
package com.meltatra.stockradars.Quote.QuoteAlert

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

class QuoteAlertMvpFragmentPresenter(val stockRadarsAPI: StockRadarsAPI
) : BaseMvpPresenter<QuoteAlertMvpFragmentInterface.View>(), QuoteAlertMvpFragmentInterface.Presenter{

    private var symbol: String = ""

    override fun onSetSymbol(symbol: String) {
        this.symbol = symbol
        view.pullAlert()
    }

    override fun onAlertClick() {
        if (stockRadarsAPI.userType == "eod" || stockRadarsAPI.userType == "delay") {
            view.showPurchaseDialog()
        } else {
            var index = -1
            var ALERT_CHECK = false
            if(stockRadarsAPI.userModel.alertSetting != null) {
                // Every entry is scanned, so when several share the symbol the last match's index
                // and enable flag win. No match leaves -1 and false.
                for (i in stockRadarsAPI.userModel.alertSetting!!.indices) {
                    if (symbol == stockRadarsAPI.userModel.alertSetting!![i].alertName) {
                        ALERT_CHECK = stockRadarsAPI.userModel.alertSetting!![i].getEnable()
                        index = i
                    }
                }
                view.openAlert(symbol, index, ALERT_CHECK)
            }else{
                view.pullAlert()
            }
        }
    }

    override fun onTradeClick(side: String) {
        view.openTrade(symbol,side)
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): QuoteAlertMvpFragmentInterface.Presenter {
            return QuoteAlertMvpFragmentPresenter(stockRadarsAPI)
        }
    }

}
