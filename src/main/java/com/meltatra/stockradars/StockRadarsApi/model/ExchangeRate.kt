package com.meltatra.stockradars.StockRadarsApi.model

/**
 * One currency of the world view's exchange-rate list; prices are kept as the text sent.
 * currentcyName (sic) is also the key of the flag icon.
 */
class ExchangeRate {
    var currentcyName: String? = ""
    var buyPrice: String? = ""
    var sellPrice: String? = ""
    var updateDate: String? = ""
    var updateDateTime: String? = ""
}
