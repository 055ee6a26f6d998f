/*
 * Holds a status flag, a reason defaulting to "" and a clinic response that is created up front
 * and typed as non-null.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

import com.meltatra.stockradars.HttpManager.Response.NewPortClinicResponse

class MessagePortfolioClinicUpdate {
    var status = false
    var reason: String? = ""
    var newPortClinicResponse: NewPortClinicResponse = NewPortClinicResponse()

}
