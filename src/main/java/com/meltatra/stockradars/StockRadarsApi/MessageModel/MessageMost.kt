/*
 * Bundles a status flag, a list of stock details and a list type, which default to false, an empty
 * list and "".
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail

class MessageMost {
    var status: Boolean = false
    var mostList: ArrayList<ITStockDetail> = ArrayList()
    var mostType: String = ""

    constructor()

    constructor(status: Boolean, mostType: String, mostList: ArrayList<ITStockDetail>) {
        this.status = status
        this.mostType = mostType
        this.mostList = mostList
    }

    /**
     * Sets only the status and the list, so mostType keeps its default "".
     */
    constructor(status: Boolean, mostList: ArrayList<ITStockDetail>) : super() {
        this.status = status
        this.mostList = mostList
    }

}
