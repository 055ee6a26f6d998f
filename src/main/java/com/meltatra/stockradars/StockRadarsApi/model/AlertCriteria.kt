/*
 * Holds three nullable string fields, filled by the constructor or set to empty strings by
 * default.
 */
package com.meltatra.stockradars.StockRadarsApi.model

class AlertCriteria(name: String, unit : String, criteria_status : String) {
    var name: String? = name
    var unit: String? = unit
    var criteria_status: String? = criteria_status

    constructor() : this("", "", "")
}
