package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageVerifiedEmail {
    internal var status: String? = null
    internal var reason: String? = null

    // A missing value or the literal text "null" is reported as an empty string
    fun getStatus(): String {
        if (status == null || status.equals("null", ignoreCase = true)) {
            return ""
        }
        // The check above rules out null, so the !! cannot throw here.
        return status!!
    }

    fun setStatus(status: String) {
        this.status = status
    }

    /**
     * Same rule as getStatus: null or the text "null" in any case gives "".
     */
    fun getReason(): String {
        if (reason == null || reason.equals("null", ignoreCase = true)) {
            return ""
        }
        return reason!!
    }

    fun setReason(reason: String) {
        this.reason = reason
    }
}
