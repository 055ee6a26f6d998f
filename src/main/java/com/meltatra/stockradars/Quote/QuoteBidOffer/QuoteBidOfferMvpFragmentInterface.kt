/*
 * Defines the contract between the bid/offer fragment and its presenter. The presenter owns the
 * symbol and state and drives the view through position keys such as "Bid1" or "Offer5". The view
 * forwards data pulls to the API and reports taps as those same keys.
 */
package com.meltatra.stockradars.Quote.QuoteBidOffer

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class QuoteBidOfferMvpFragmentInterface {

    interface View : BaseMvpInterface.View {

        fun pullStockData(symbol: String)
        fun setHeaderView()
        fun setPriceWithWhiteText(position: String, text: String)
        fun setPriceByDoubleAndBlink(position: String, price: Double, prior: Double, blink: Boolean)
        fun setVolumeByDoubleAndBlink(position: String, volume: Double, blink: Boolean)
        fun setPowerBar(position: String, barPercent: Double)
        fun openTradeActivity(symbol: String, price: Double, state: String, isTrade: Boolean)
        fun showVolumeBar()
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {

        fun setSymbolAndState(symbol: String, state: String)
        fun pullStock()
        /**
         * blink controls whether changed cells flash.
         */
        fun onStockUpdate(blink: Boolean)
        fun setHeader()
        fun onClickPrice(pricePosition: String)
        fun initialStock()
        fun getStock() : String
        fun refreshData(symbol: String)
    }
}
