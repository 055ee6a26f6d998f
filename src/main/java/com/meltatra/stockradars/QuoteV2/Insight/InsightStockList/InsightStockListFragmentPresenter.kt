/*
 * Holds the symbol and the last received stock list, chooses how to request the list, and maps
 * tapped rows back to their symbols.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStockList

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.StockRadarsApi.model.SecurityInfoItem

class InsightStockListFragmentPresenter:BaseMvpPresenter<InsightStockListFragmentInterface.View>(), InsightStockListFragmentInterface.Presenter{

    var symbol = ""
    var stockList:List<SecurityInfoItem> = listOf()
    override fun setSymbolName(symbol: String) {
        this.symbol = symbol
    }

    override fun callStockList() {
        // Nothing is requested until setSymbolName has stored a non-empty symbol, and nothing is
        // requested again once a list has been received.
        if(symbol == "") return
        if(stockList.isEmpty()) {
            // Market names (SET..., MAI) are listed by market, anything else by sector
            if(isMarket(symbol)){
                view.callStockListByMarket(symbol)
            } else {
                view.callStockListBySector(symbol)
            }
        }
    }

    /**
     * The check ignores case: "set100" becomes "SET100", contains SET and counts as a market;
     * "mai" matches MAI exactly; "BANK" matches neither and is treated as a sector.
     */
    fun isMarket(name:String):Boolean{
        name.toUpperCase().let{
            return it.contains("SET") || it.equals("MAI")
        }
    }

    override fun onResponseCallBack(dataSet: List<SecurityInfoItem>) {
        stockList = dataSet
        view.setStockData(stockList)
    }

    override fun onClickItem(position: Int) {
        // The adapter shows this same list, so the row position indexes it directly.
        view.openQuote(stockList[position].symbol!!)
    }

    companion object {
        fun create(): InsightStockListFragmentInterface.Presenter = InsightStockListFragmentPresenter()
    }
}
