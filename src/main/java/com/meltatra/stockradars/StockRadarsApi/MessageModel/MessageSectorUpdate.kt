package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * Posted when the realtime data of one sector changed; symbol is the sector name.
 */
class MessageSectorUpdate(val symbol: String)
