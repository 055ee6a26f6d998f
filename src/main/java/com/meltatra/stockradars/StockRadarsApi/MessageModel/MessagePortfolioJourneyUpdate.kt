/*
 * Holds a status flag, a reason and a journey response, each starting with a default value.
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessagePortfolioJourneyUpdate {
    var status = false
    var reason: String? = ""
    var newPortJourneyResponse: MessageTransactionResponse? = MessageTransactionResponse()

}
