/*
 * Holds a status flag and a reason. getReason reports "" when the reason is null, empty or reads
 * "null" in any case.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageLoginRealtimeUpdate {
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
