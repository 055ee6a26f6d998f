/*
 * Carries a command and two parameters. Every getter turns null, empty or any-case "null" text
 * into "", so reading a field never yields null, even one that was never set.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageA2F {
    var command: String? = null
        get() = if (field.isNullOrEmpty() || field.equals("null", true)) ""
        else
        field

    var param: String? = null
    get() = if (field.isNullOrEmpty() || field.equals("null", true)) ""
            else
            field

    var param2: String? = null
        get() = if (field.isNullOrEmpty() || field.equals("null", true)) ""
        else
        field

    constructor()

    constructor(command: String) {
        this.command = command
    }
}
