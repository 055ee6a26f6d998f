package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * isConnecting true asks MainActivity to check the realtime socket, false to close it.
 */
class MessageConnectingEvent(val isConnecting: Boolean)
