/*
 * Plain mutable holder for one trading account's codes, investor details and two trade flags, all
 * defaulting to empty or false.
 */
package com.meltatra.stockradars.StockRadarsApi.model

class StockAccount {
    var accountCode: String = ""
    var accountDescription: String = ""
    var investorNumber: String = ""
    var isCanTrade: Boolean = false
    var isSBL: Boolean = false
    var investorType: String = ""
    var investorStatus: String = ""
}
