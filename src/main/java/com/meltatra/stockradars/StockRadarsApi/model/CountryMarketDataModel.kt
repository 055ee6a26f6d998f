/*
 * Describes one market or country row: the no-argument constructor leaves the strings null,
 * decimal at 0 and isCountry false, while the full constructor sets all seven fields.
 */
package com.meltatra.stockradars.StockRadarsApi.model

class CountryMarketDataModel {
    var acronym : String? = null
    var country_code : String? = null
    /**
     * A plain Int, so it defaults to 0 rather than null.
     */
    var decimal : Int = 0
    var mic : String? = null
    var name : String? = null
    var country_name : String? = null
    var isCountry : Boolean = false

    constructor()
    constructor(
        acronym: String,
        country_code: String,
        decimal: Int,
        mic: String,
        name: String,
        country_name: String,
        isCountry : Boolean
    ) {
        this.acronym = acronym
        this.country_code = country_code
        this.decimal = decimal
        this.mic = mic
        this.name = name
        this.country_name = country_name
        this.isCountry = isCountry
    }
}
