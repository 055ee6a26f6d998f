/*
 * Holds one row of buy, sell and net figures for customer, institute, foreign and proprietary
 * groups, beside the set total and close. Every field has a default, so it can be built with no
 * arguments.
 */
package com.meltatra.stockradars.StockRadarsApi.model

/**
 * Equality and copy cover all fifteen fields; only dataDate may be null.
 */
data class InvestorType(
        var dataDate: String? = "",
        var setTotal: Double = 0.00,
        var setClose: Double = 0.00,
        var netCustomer: Double = 0.00,
        var customerBuy: Double = 0.00,
        var customerSell: Double = 0.00,
        var netInstitute: Double = 0.00,
        var netInstituteBuy: Double = 0.00,
        var netInstituteSell: Double = 0.00,
        var netForeign: Double = 0.00,
        var netForeignBuy: Double = 0.00,
        var netForeignSell: Double = 0.00,
        var netProprietary: Double = 0.00,
        var netProprietaryBuy: Double = 0.00,
        var netProprietarySell: Double = 0.00

)
