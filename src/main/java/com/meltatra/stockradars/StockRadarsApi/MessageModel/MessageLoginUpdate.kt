package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageLoginUpdate {
    var status = false

    /**
     * The reason reads "" when it is empty or any-case "null" text.
     */
    var reason: String = ""
        get() = if (field.isEmpty() || field.equals("null", true)) "" else field


}
