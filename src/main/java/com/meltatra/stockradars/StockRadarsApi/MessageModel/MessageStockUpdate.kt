package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * Posted when the realtime data of one stock changed; receivers look it up by symbol.
 */
class MessageStockUpdate(val symbol: String)
