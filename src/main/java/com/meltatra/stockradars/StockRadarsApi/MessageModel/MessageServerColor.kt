/*
 * Holds a color string passed in at construction; the field can be reassigned afterwards.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageServerColor(color: String) {
    var color: String = ""

    init {
        this.color = color
    }

}
