package com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview

/**
 * A market overview card asks for the technical chart of symbol (an index is "." + its name).
 */
class MessageTechnicalChart(val symbol: String)
