/*
 * Pairs the view and presenter contracts for the short-sale insight: the presenter decides
 * visibility, fetching and navigation, while the view only renders or opens screens.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightShortSales

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade

class ShortSalesMVPFragmentInterface {

    interface View : BaseMvpInterface.View {
        fun showNotAvailable()
        fun hideNotAvailable()
        fun showBlockMessage()
        fun hideBlockMessage()
        fun addOnClickBlockListener()
        fun openStoreActivity()
        fun openInsightDetailActivity(shortSalesdataSet: List<SpecialTrade>)
        fun setShortSalesData(data: List<SpecialTrade>)
        fun showLabel()
        fun hideLabel()
        fun setDate(text: String)
    }

    /**
     * onResponseCallBack receives the parsed feed rows; the fragment calls unRegister from onPause
     * to cancel the request in flight.
     */
    interface Presenter : BaseMvpInterface.Presenter<ShortSalesMVPFragmentInterface.View> {
        fun checkStockAvailiable()
        fun checkUserType()
        fun onClickBlockMessage()
        fun onClickChart()
        fun callShortSaleFeed(symbol: String)
        fun onResponseCallBack(dataSet: List<SpecialTrade>)
        fun unRegister()
    }
}
