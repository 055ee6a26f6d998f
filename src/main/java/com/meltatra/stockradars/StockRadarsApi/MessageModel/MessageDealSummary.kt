/*
 * Pairs a status flag with a reason. getReason gives "" when the stored reason is null, empty or
 * any-case "null" text.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageDealSummary {
    var isStatus: Boolean = false
    internal var reason: String? = null

    fun getReason(): String {
        return if (reason.isNullOrEmpty() || reason.equals("null", true)) ""
                else
                    reason as String
    }

    fun setReason(reason: String) {
        this.reason = reason
    }
}
