package com.meltatra.stockradars.StockRadarsApi.model

/**
 * The seven currency series of the currency chart, one list per column, index-aligned by date.
 */
class CurrencyChart {
    var currencyList1: List<Currency> = ArrayList()
    var currencyList2: List<Currency> = ArrayList()
    var currencyList3: List<Currency> = ArrayList()
    var currencyList4: List<Currency> = ArrayList()
    var currencyList5: List<Currency> = ArrayList()
    var currencyList6: List<Currency> = ArrayList()
    var currencyList7: List<Currency> = ArrayList()
}
