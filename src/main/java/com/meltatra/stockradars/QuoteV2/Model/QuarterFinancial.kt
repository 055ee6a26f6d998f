/*
 * Holds one period's revenue, profit, dept and equity values as strings, all initially empty.
 */
package com.meltatra.stockradars.QuoteV2.Model

class QuarterFinancial {
    var year: String
    var revenue: String
    var profit: String
    var dept: String
    var equity: String

    init {
        revenue = ""
        year = revenue
        profit = year
        dept = profit
        equity = dept
    }
}
