/*
 * Holds one time-series point, with time and value as text plus a numeric volume; the no-argument
 * constructor leaves volume at 0.0.
 */
package com.meltatra.stockradars.StockRadarsApi.model

class TimeSeriesModel {
    var timeStr: String? = ""
    var value: String? = ""
    var volume: Double = 0.0

    constructor() {
        timeStr = ""
        value = ""
    }

    constructor(timeStr: String, value: String, volume: Double) {
        this.timeStr = timeStr
        this.value = value
        this.volume = volume
    }

}
