/*
 * Pairs a cancel status flag with a reason. getReason returns "" whenever the stored reason is
 * null, empty or any-case "null".
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageCancelOrderUpdate {
    fun getReason(): String {
        return if (reason.isNullOrEmpty() || reason.equals("null", true)) ""
            else
                reason as String
    }

    fun setReason(reason: String) {
        this.reason = reason
    }

    var status = false
    internal var reason: String? = null


}
