/*
 * Carries both status and reason as text. Each getter returns "" when its field is null, empty or
 * any-case "null", so a status that was never set reads as "" rather than null.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageOrderListUpdate {
    fun getStatus(): String {
        return if (status.isNullOrEmpty() || status.equals("null", true)) ""
            else
            status as String
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getReason(): String {
        return if (reason.isNullOrEmpty() || reason.equals("null", true)) ""
            else
            reason as String
    }

    fun setReason(reason: String) {
        this.reason = reason
    }

    internal var status: String? = null
    internal var reason: String? = null


}
