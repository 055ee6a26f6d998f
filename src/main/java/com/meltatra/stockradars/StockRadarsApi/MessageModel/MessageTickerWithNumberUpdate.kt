/*
 * Holds a status flag, symbol, nullable reason and a LastExecuteItem list, each starting empty or
 * false.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem

class MessageTickerWithNumberUpdate {
    var status  =  false
    var symbol = ""
    var reason: String? = ""
    var tickerList: ArrayList<LastExecuteItem> = ArrayList()
}
