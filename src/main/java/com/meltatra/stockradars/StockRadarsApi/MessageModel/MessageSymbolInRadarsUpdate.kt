/*
 * Event carrying the result of a symbol-in-radars request: success flag, failure reason and the
 * parsed response.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

import com.meltatra.stockradars.HttpManager.Response.SymbolInRadarsResponse

class MessageSymbolInRadarsUpdate {
    var status = false
    var reason: String? = ""
    /**
     * Null when status is false.
     */
    var symbolInRadarsResponse: SymbolInRadarsResponse? = null
}
