/*
 * Carries a command and one parameter, built either empty or from a command alone. Both getters
 * read null, empty or any-case "null" as "".
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageF2A {
    var command: String? = null
        get() = if (field.isNullOrEmpty() || field.equals("null", true)) ""
        else
            field

    var param: String? = null
    get() = if (field.isNullOrEmpty() || field.equals("null", true)) ""
        else
            field

    constructor()

    constructor(command: String) {
        this.command = command
    }
}
