/*
 * Carries a command and an optional parameter, which the two-argument constructor sets together.
 * Both getters turn null, empty or any-case "null" into "", so a stored "null" reads back as "".
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageF2F {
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

    constructor(command: String, param: String) {
        this.command = command
        this.param = param
    }
}
