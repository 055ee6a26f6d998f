package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * Gson target of the broker's GetTransactionInfo reply (ApiServices.requestNewPortJourney),
 * carried by MessagePortfolioJourneyUpdate: the account's transactions, kept as Gson parsed them.
 */
class MessageTransactionResponse {
    var data: List<Any> = ArrayList()
}
