/*
 * Holds a search status, a reason, a result list and a result type, which start as false, "", an
 * empty list and "".
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel

class MessageSearchResult {
    var status: Boolean = false
    var reason: String? = ""
    var resultModelList: List<SearchResultModel>? = emptyList()
    var resultType: String? = ""

    constructor()

    /**
     * Sets only the status and reason, leaving the list and type at their defaults.
     */
    constructor(status: Boolean, reason: String) {
        this.status = status
        this.reason = reason
    }
}
