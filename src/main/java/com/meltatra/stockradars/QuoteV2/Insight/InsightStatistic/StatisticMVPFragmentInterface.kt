/*
 * Defines the MVP contract for the statistics screen. The presenter handles user-type and symbol
 * checks, the request and its result, and block taps. The view offers visibility toggles,
 * per-column text setters and opening the store, all driven by the presenter.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStatistic

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Model.StatisticsPerYear

class StatisticMVPFragmentInterface {

    interface Presenter : BaseMvpInterface.Presenter<View> {

        fun checkUserType()

        fun checkStockAvailiable()

        fun callStatistic(symbol: String)

        fun onResponseCallBack(dataSet: List<StatisticsPerYear>)

        fun onClickBlockMessage()

        fun unRegister()
    }

    interface View : BaseMvpInterface.View {

        fun showNotAvailable()

        fun hideNotAvailable()

        fun showBlockMessage()

        fun hideBlockMessage()

        fun addOnClickBlockListener()

        /**
         * position is a column index starting at 0 and matches the fragment's view lists.
         */
        fun setTextYear(position: Int, text: String)
        fun setTextListedShare(position: Int, text: String)
        fun setTextMarketCap(position: Int, text: String)
        fun setTextParValue(position: Int, text: String)
        fun setTextPriceChange(position: Int, text: String)

        fun openStoreActivity()
    }
}
