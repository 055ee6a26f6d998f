/*
 * Reports a login result as a status flag plus reason and error texts. Both getters return "" for
 * null, empty or any-case "null" values, so an error that was never set reads as "" rather than
 * null.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageLoginBroker {
    var isStatus: Boolean = false

    internal var reason: String? = null

    internal var error: String? = null

    fun getReason(): String {
        return if (reason.isNullOrEmpty() || reason.equals("null", true)) ""
                else
                    reason as String
    }

    fun setReason(reason: String) {
        this.reason = reason
    }

    fun getError(): String {
        return if (error.isNullOrEmpty() || error.equals("null", true)) ""
                else
                    error as String
    }

    fun setError(error: String) {
        this.error = error
    }
}
