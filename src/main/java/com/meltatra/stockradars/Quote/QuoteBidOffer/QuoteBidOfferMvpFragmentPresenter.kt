/*
 * Presenter for a five-level bid/offer quote screen. It keeps a symbol and a state string, loads
 * an ITStockDetail for that symbol from StockRadarsAPI, and pushes every price, volume and
 * percentage bar to the view when the stock updates. Call setSymbolAndState or refreshData before
 * initialStock. onStockUpdate and onClickPrice read stock, so initialStock must already have run
 * with a non-empty symbol. Otherwise the lateinit access throws
 * UninitializedPropertyAccessException. A state of "trade" turns on the header and the trade flag.
 */
package com.meltatra.stockradars.Quote.QuoteBidOffer

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail

class QuoteBidOfferMvpFragmentPresenter(val stockRadarsAPI: StockRadarsAPI) : BaseMvpPresenter<QuoteBidOfferMvpFragmentInterface.View>(), QuoteBidOfferMvpFragmentInterface.Presenter {

    /**
     * Assigned only inside initialStock, and only when symbol is non-empty.
     */
    lateinit var stock: ITStockDetail
    /**
     * An empty string means no symbol is set: initialStock and pullStock then do nothing.
     */
    var symbol = ""
    /**
     * Only ever compared with "trade"; any other value acts as the non-trade mode.
     */
    var state = ""

    companion object {
        /**
         * Returns the interface type, so callers see only the Presenter contract.
         */
        fun create(stockRadarsAPI: StockRadarsAPI):QuoteBidOfferMvpFragmentInterface.Presenter{
            return QuoteBidOfferMvpFragmentPresenter(stockRadarsAPI)
        }
    }

    override fun getStock(): String {
        return symbol
    }

    override fun setSymbolAndState(symbol: String , state: String) {
        this.symbol = symbol
        this.state = state
    }

    /**
     * In any state other than "trade" the view is left untouched.
     */
    override fun setHeader() {
        if(state == "trade"){
            getView().setHeaderView()
        }
    }

    override fun initialStock(){
        // With an empty symbol the fetch is skipped, and any previously loaded stock stays in
        // place.
        if(this.symbol != ""){
            stock = stockRadarsAPI.getStockBySymbol(this.symbol)
        }
    }

    /**
     * Changes the symbol but keeps the existing state, then reloads stock immediately.
     */
    override fun refreshData(symbol: String){
        this.symbol = symbol
        initialStock()
    }

    /**
     * Fetching is delegated to the view with the current symbol; an empty symbol sends no request.
     */
    override fun pullStock(){
        if(symbol != "") {
            getView().pullStockData(symbol)
        }
    }

    override fun onStockUpdate(blink: Boolean) {
        // Recomputes the percentages first, so the power bars set at the end read this update's
        // values.
        stock.updatePercentBidOfferVolume()
        val prior = stock.prior

        // Only level 1 is checked for an "A" in its string; if found, that raw string is shown as
        // white text instead of the number. Levels 2 to 5 are always passed as numbers with prior
        // and blink.
        if(stock.bid1String.contains("A")){
            getView().setPriceWithWhiteText("Bid1" , stock.bid1String)
        }else{
            getView().setPriceByDoubleAndBlink("Bid1" , stock.bid1 , prior , blink)
        }
        getView().setPriceByDoubleAndBlink("Bid2" , stock.bid2 , prior , blink)
        getView().setPriceByDoubleAndBlink("Bid3" , stock.bid3 , prior , blink)
        getView().setPriceByDoubleAndBlink("Bid4" , stock.bid4 , prior , blink)
        getView().setPriceByDoubleAndBlink("Bid5" , stock.bid5 , prior , blink)

        if(stock.offer1String.contains("A")){
            getView().setPriceWithWhiteText("Offer1" , stock.offer1String)
        }else{
            getView().setPriceByDoubleAndBlink("Offer1" , stock.offer1 , prior , blink)
        }
        getView().setPriceByDoubleAndBlink("Offer2" , stock.offer2 , prior , blink)
        getView().setPriceByDoubleAndBlink("Offer3" , stock.offer3 , prior , blink)
        getView().setPriceByDoubleAndBlink("Offer4" , stock.offer4 , prior , blink)
        getView().setPriceByDoubleAndBlink("Offer5" , stock.offer5 , prior , blink)

        getView().setVolumeByDoubleAndBlink("Bid1" , stock.bid1Vol, blink)
        getView().setVolumeByDoubleAndBlink("Bid2" , stock.bid2Vol, blink)
        getView().setVolumeByDoubleAndBlink("Bid3" , stock.bid3Vol, blink)
        getView().setVolumeByDoubleAndBlink("Bid4" , stock.bid4Vol, blink)
        getView().setVolumeByDoubleAndBlink("Bid5" , stock.bid5Vol, blink)
        getView().setVolumeByDoubleAndBlink("Offer1" , stock.offer1Vol, blink)
        getView().setVolumeByDoubleAndBlink("Offer2" , stock.offer2Vol, blink)
        getView().setVolumeByDoubleAndBlink("Offer3" , stock.offer3Vol, blink)
        getView().setVolumeByDoubleAndBlink("Offer4" , stock.offer4Vol, blink)
        getView().setVolumeByDoubleAndBlink("Offer5" , stock.offer5Vol, blink)

        // Shown before the ten bar widths are set below.
        getView().showVolumeBar()

        getView().setPowerBar("Bid1" , stock.percentBid1)
        getView().setPowerBar("Bid2" , stock.percentBid2)
        getView().setPowerBar("Bid3" , stock.percentBid3)
        getView().setPowerBar("Bid4" , stock.percentBid4)
        getView().setPowerBar("Bid5" , stock.percentBid5)
        getView().setPowerBar("Offer1" , stock.percentOffer1)
        getView().setPowerBar("Offer2" , stock.percentOffer2)
        getView().setPowerBar("Offer3" , stock.percentOffer3)
        getView().setPowerBar("Offer4" , stock.percentOffer4)
        getView().setPowerBar("Offer5" , stock.percentOffer5)
    }

    override fun onClickPrice(pricePosition: String){

        // True only for the exact string "trade".
        var trade = if(state == "trade") true else false

        // An unmatched position string falls through and opens nothing. Level 1 passes its own
        // string, while levels 2 to 5 always pass "Normal".
        when(pricePosition){
            "Offer1" -> {
                getView().openTradeActivity(stock.symbol,stock.offer1,stock.offer1String, trade)
            }
            "Offer2" -> {
                getView().openTradeActivity(stock.symbol,stock.offer2,"Normal", trade)
            }
            "Offer3" -> {
                getView().openTradeActivity(stock.symbol,stock.offer3,"Normal", trade)
            }
            "Offer4" -> {
                getView().openTradeActivity(stock.symbol,stock.offer4,"Normal", trade)
            }
            "Offer5" -> {
                getView().openTradeActivity(stock.symbol,stock.offer5,"Normal", trade)
            }
            "Bid1" -> {
                getView().openTradeActivity(stock.symbol,stock.bid1,stock.bid1String, trade)
            }
            "Bid2" -> {
                getView().openTradeActivity(stock.symbol,stock.bid2,"Normal", trade)
            }
            "Bid3" -> {
                getView().openTradeActivity(stock.symbol,stock.bid3,"Normal", trade)
            }
            "Bid4" -> {
                getView().openTradeActivity(stock.symbol,stock.bid4,"Normal", trade)
            }
            "Bid5" -> {
                getView().openTradeActivity(stock.symbol,stock.bid5,"Normal", trade)
            }
        }
    }
}
