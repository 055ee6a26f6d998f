package com.meltatra.stockradars.Model

/**
 * Input of the portfolio clinic: the credit line and the market value of each stock held. The
 * stocks travel as JSON (PortDetail: symbol, marketvalue).
 */
class PortClinicModel {
    var credit: Double = 0.0
    var portfolioClinics: ArrayList<PortDetail> = ArrayList()

    constructor()

    constructor(credit: Double, portfolioClinics: ArrayList<PortDetail>) {
        this.credit = credit
        this.portfolioClinics = portfolioClinics
    }
}
