/*
 * Groups a country name with its list of market entries; both stay null unless the second
 * constructor sets them.
 */
package com.meltatra.stockradars.StockRadarsApi.model

class CountryDataModel {
    var countryName : String? = null
    var marketList : ArrayList<CountryMarketDataModel>? = null

    constructor()
    constructor(countryName: String, marketList: ArrayList<CountryMarketDataModel>) {
        this.countryName = countryName
        this.marketList = marketList
    }
}
