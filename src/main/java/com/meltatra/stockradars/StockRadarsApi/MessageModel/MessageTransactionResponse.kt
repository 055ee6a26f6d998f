package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * Gson target of the broker's GetTransactionInfo reply (ApiServices.requestNewPortJourney),
 * carried by MessagePortfolioJourneyUpdate; no caller reads a field of it.
 */
class MessageTransactionResponse
