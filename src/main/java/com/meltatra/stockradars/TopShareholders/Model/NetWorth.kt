package com.meltatra.stockradars.TopShareholders.Model

/**
 * One day of a shareholder's net-worth history (Gson list; keys are the property names); netWorth
 * is a number sent as text.
 */
class NetWorth {
    var dataDate: String = ""
    var netWorth: String = "0"
}
