/*
 * Defines the contract between the intraday quote fragment and its presenter. The presenter keeps
 * the symbol and loads the stock, while the view has one setter per displayed figure. Price
 * setters also take the prior price; volume, value and frequency setters take only their own
 * value.
 */
package com.meltatra.stockradars.Quote.QuoteIntraday

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class QuoteIntradayMvpFragmentInterface {
    /**
     * setSymbol has to come before initialStock, and onStockUpdate needs initialStock to have
     * loaded a stock before it draws anything.
     */
    interface Presenter : BaseMvpInterface.Presenter<QuoteIntradayMvpFragmentInterface.View> {

        fun getStock(): String
        fun initialStock()
        fun onStockUpdate(blink: Boolean)
        fun setSymbol(symbol: String)
    }

    interface View : BaseMvpInterface.View {
        fun setHigh(highValue: Double, prior: Double)
        fun setLow(lowValue: Double, prior: Double)
        fun setFloor(floorValue: Double, prior: Double)
        fun setCeiling(ceilingValue: Double, prior: Double)
        fun setPrior(priorValue: Double)
        fun setAvg(avgValue: Double, prior: Double)
        fun setOpen(openValue: Double, prior: Double)
        fun setOpen2(open2Value: Double, prior: Double)
        fun setProjectPrice(prjValue: Double, prior: Double)
        fun setProjectVolume(prjvolValue: Double)
        fun setVolume(volumeValue: Double)
        fun setValue(valueData: Double)
        fun setFrequency(text: String)


    }
}
