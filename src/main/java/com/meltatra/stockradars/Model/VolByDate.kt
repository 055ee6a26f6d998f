/*
 * Holds one date's close, change, volume and volume change, all as strings.
 */
package com.meltatra.stockradars.Model

data class VolByDate(var date: String,
                     var close: String,
                     var change: String,
                     var volume: String,
                     var volChange: String)
