/*
 * Defines the contract for the volume-by-date screen: the presenter takes a symbol, fetches on
 * callVolByDate and returns rows through setVolData.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByDate

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.VolByDate

class QuoteVolumeByDateMvpFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun setVolData(data: List<VolByDate>)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun unRegister()
        fun setSymbol(symbol: String)
        fun callVolByDate()
    }
}
