package com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview

/**
 * A market overview card asks for the quote of symbol.
 */
class MessageSymbol(val symbol: String)
