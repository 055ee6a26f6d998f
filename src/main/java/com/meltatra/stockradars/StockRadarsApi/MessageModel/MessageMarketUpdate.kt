package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * Posted when the realtime data of one market index changed; symbol is the market name.
 */
class MessageMarketUpdate(val symbol: String)
