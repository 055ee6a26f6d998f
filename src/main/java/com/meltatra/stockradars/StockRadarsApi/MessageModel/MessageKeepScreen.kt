package com.meltatra.stockradars.StockRadarsApi.MessageModel

/**
 * The "stay awake" setting changed; screens keep the display on while isKeepScreen is true.
 */
class MessageKeepScreen {
    var isKeepScreen: Boolean = false
}
