/*
 * Defines the view and presenter contracts: the presenter gives each of the three bars a label
 * with buy, sell and unknown volumes, and can hide the sector bar.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeBuySell

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class QuoteVolumeBuySellMvpFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun setStockData(symbol: String, buyVol: Double, sellVol: Double, unknowVol: Double)
        fun setSectorData(symbol: String, buyVol: Double, sellVol: Double, unknowVol: Double)
        fun setMarketData(symbol: String, buyVol: Double, sellVol: Double, unknowVol: Double)

        fun hideSectorView()
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun setSymbol(symbol: String)
        fun onStockUpdate()
        fun unRegister()
    }
}
