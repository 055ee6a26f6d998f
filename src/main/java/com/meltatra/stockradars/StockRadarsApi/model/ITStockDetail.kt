/*
 * Holds one listed security's quote state. This covers the last price and change, a five-level bid
 * and offer book with volumes and volume shares, a snapshot of the previous book, a short list of
 * recent trades, and range and timeframe statistics. For call and put warrants it also holds
 * exercise terms and derived figures. Incoming trades go through addNewTickerWithTime, which
 * updates price, change and percentChange, appends to tickerArray and fires "hasUpdate" through
 * changeSupport to listeners registered with the add and remove methods. The warrant figures look
 * up the underlying through StockRadarsAPI.INSTANCE and parse the exercise strings on every read,
 * answering "N/A" when a value is missing or not numeric.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class ITStockDetail {
    /**
     * The last, time, side and vol fields numbered 1 to 5 form five trade slots.
     * addDataToTickerArray turns them into tickerArray entries, with slot 5 ending up first.
     */
    var last1: Double = 0.0
    var last2: Double = 0.0
    var last3: Double = 0.0
    var last4: Double = 0.0
    var last5: Double = 0.0

    var time1: String = ""
    var time2: String = ""
    var time3: String = ""
    var time4: String = ""
    var time5: String = ""

    var side1: String = ""
    var side2: String = ""
    var side3: String = ""
    var side4: String = ""
    var side5: String = ""

    var vol1: Double = 0.0
    var vol2: Double = 0.0
    var vol3: Double = 0.0
    var vol4: Double = 0.0
    var vol5: Double = 0.0

    lateinit var symbol: String

    var sycurityName: String = ""

    /**
     * The getter falls back to prior whenever the stored value is exactly 0.0, so a security with
     * no trade shows its prior price. For example, a stored 0.0 with prior 12.5 reads as 12.5.
     * Setting 0.0 therefore reads back as 0.0 only when prior is also zero.
     */
    var price: Double = 0.0
        get() {
            if (field == 0.0) {
                return prior
            }
            return field
        }
    var change: Double = 0.0
    var volume: Double = 0.0

    var high: Double = 0.0
    var low: Double = 0.0
    var m1Min: Double = 0.0
    var m1Max: Double = 0.0
    var m3Min: Double = 0.0
    var m3Max: Double = 0.0
    var m6Min: Double = 0.0
    var m6Max: Double = 0.0
    var yearMin: Double = 0.0
    var yearMax: Double = 0.0
    var halfFlags: String = ""
    var chartUpdate: Boolean = false
    var chartTimeSeries: ArrayList<Array<String>> = arrayListOf()

    var chartTimeSeriesModel: ArrayList<TimeSeriesModel> = arrayListOf()

    /**
     * Only reads are rewritten and the stored value keeps its commas: a stored "sp,xd" reads as
     * "SP XD".
     */
    var flags: String = ""
        get() = field.replace(",", " ").toUpperCase()

    var id: String = ""
    var fullname: String = ""
    var alias: String = ""
    var type: String = ""

    var industryNumber: String = ""
    var sector_id: String = ""
    var sectorNumber: String = ""
    var sectorType: String = ""

    var ceiling: Double = 0.toDouble()
    var floor: Double = 0.toDouble()
    var bid1: Double = 0.toDouble()
    var bid1Vol: Double = 0.toDouble()
    var bid2: Double = 0.toDouble()
    var bid2Vol: Double = 0.toDouble()
    var bid3: Double = 0.toDouble()
    var bid3Vol: Double = 0.toDouble()
    var bid4: Double = 0.toDouble()
    var bid4Vol: Double = 0.toDouble()
    var bid5: Double = 0.toDouble()
    var bid5Vol: Double = 0.toDouble()
    var bid1String: String = "0"
    var offer1String: String = "0"
    var offer1: Double = 0.toDouble()
    var offer1Vol: Double = 0.toDouble()
    var offer2: Double = 0.toDouble()
    var offer2Vol: Double = 0.toDouble()
    var offer3: Double = 0.toDouble()
    var offer3Vol: Double = 0.toDouble()
    var offer4: Double = 0.toDouble()
    var offer4Vol: Double = 0.toDouble()
    var offer5: Double = 0.toDouble()
    var offer5Vol: Double = 0.toDouble()
    var open: Double = 0.toDouble()
    var market_id: String = ""
    var stockType: String = ""
    var optionType: String? = null
    var pe: String = ""
    var pbv: String = ""
    var yield: String = ""
    var eps: String = ""
    var marketCap: String = ""
    /**
     * prior is the base for change figures: ticker entries use price minus prior, and
     * percentChangeByChange divides by it when it is non-zero.
     */
    var prior: Double = 0.toDouble()
    var avg: Double = 0.toDouble()
    var timeframeChangeYTD: Double = 0.toDouble()
    var timeframeChangeIPO: Double = 0.toDouble()
    var timeframeChange1Y: Double = 0.toDouble()
    var timeframeChange5Y: Double = 0.toDouble()
    var timeframeChange3Y: Double = 0.toDouble()
    var timeframeChange6M: Double = 0.toDouble()
    var timeframeChange3M: Double = 0.toDouble()
    var timeframeChange1M: Double = 0.toDouble()
    var timeframePChangeYTD: Double = 0.toDouble()
    var timeframePChangeIPO: Double = 0.toDouble()
    var timeframePChange1Y: Double = 0.toDouble()
    var timeframePChange5Y: Double = 0.toDouble()
    var timeframePChange3Y: Double = 0.toDouble()
    var timeframePChange6M: Double = 0.toDouble()
    var timeframePChange3M: Double = 0.toDouble()
    var timeframePChange1M: Double = 0.toDouble()
    var datadate: String = ""
    var dividendate: String = ""
    var percentChange: Double = 0.toDouble()
    /**
     * The percentBid and percentOffer fields are fractions between 0 and 1, not percentages. They
     * are written only by updatePercentBidOfferVolume.
     */
    var percentBid1: Double = 0.toDouble()
    var percentBid2: Double = 0.toDouble()
    var percentBid3: Double = 0.toDouble()
    var percentBid4: Double = 0.toDouble()
    var percentBid5: Double = 0.toDouble()
    var percentOffer1: Double = 0.toDouble()
    var percentOffer2: Double = 0.toDouble()
    var percentOffer3: Double = 0.toDouble()
    var percentOffer4: Double = 0.toDouble()
    var percentOffer5: Double = 0.toDouble()
    var totalVolume: Double = 0.toDouble()
    var totalValue: Double = 0.toDouble()
    var threeDayPercentChange: Double = 0.toDouble()
    var pesector: String = ""
    var prjPrice: Double = 0.0
    var prjVol: Double = 0.0
    var acc_Vol: Double = 0.0
    var acc_Val: Double = 0.0
    var ipoPrice: String? = null
    var par: Double = 0.0
    var unKnowVolume: Double = 0.0
    var buyVolume: Double = 0.0
    var sellVolume: Double = 0.0
    var isFinal: Boolean = false
    var isFinalBuffer: Boolean = false
    var isFinalBuy: Boolean = false
    var isFinalSell: Boolean = false
    private var Status: String? = null
    var onradar: String = ""
    /**
     * addNewTickerWithTime sets both flags to true; nothing in this class sets them back to false.
     */
    var isHasUpdate: Boolean = false
    var isLastTickerArrived: Boolean = false

    var underlying: String? = null
    var projectedOpen: Double = 0.0
    /**
     * The old price, bid and offer fields are written only by saveOldBidOffer. They hold whatever
     * the book was at its last call.
     */
    var oldPrice: Double = 0.0
    var oldBid1: Double = 0.0
    var oldBid1Vol: Double = 0.0
    var oldBid2: Double = 0.0
    var oldBid2Vol: Double = 0.0
    var oldBid3: Double = 0.0
    var oldBid3Vol: Double = 0.0
    var oldBid4: Double = 0.0
    var oldBid4Vol: Double = 0.0
    var oldBid5: Double = 0.0
    var oldBid5Vol: Double = 0.0
    var oldOffer1: Double = 0.0
    var oldOffer1Vol: Double = 0.0
    var oldOffer2: Double = 0.0
    var oldOffer2Vol: Double = 0.0
    var oldOffer3: Double = 0.0
    var oldOffer3Vol: Double = 0.0
    var oldOffer4: Double = 0.0
    var oldOffer4Vol: Double = 0.0
    var oldOffer5: Double = 0.0
    var oldOffer5Vol: Double = 0.0

    /**
     * These three fields are set only by addNewTickerWithTime. The timestamp is stored in its
     * reformatted form, with a leading zero and colons added where that method applies them.
     */
    var lastPrice: Double = 0.0
    var lastTickerSide: String = ""
    var lastTickerTimeStamp: String = ""

    var industry: ITIndustry? = null
    var sector: ITSector? = null
    var market: ITEquityMarket? = null

    var open2: Double = 0.0
    var accValue: Double = 0.0
    var accVolume: Double = 0.0
    var value: Double = 0.0
    var threeDayValue: Double = 0.0
    var threeDayVolume: Double = 0.0

    var exercisePrice: String? = null
    var exerciseRatioOld: String? = null
    var exerciseRatioNew: String? = null
    var multiplier: String? = null

    /**
     * The getter maps "E" to "European" and "A" to "American". Any other value, including null,
     * reads as "N/A", so reads never return null and the raw code cannot be read back.
     */
    var optionStyle: String? = null
        get() = if (field == "E") {
            "European"
        } else if (field == "A") {
            "American"
        } else {
            "N/A"
        }
    var listShare: String? = null
    var autoExerciseDate: String? = null
    var exerciseDate: String? = null
    var expireDate: String? = null
    var issueDate: String? = null
    var lastExerciseDate: String? = null
    var lastTradeDate: String? = null
    var firstTrade: String? = null
    /**
     * Same mapping pattern as optionStyle: "C" reads as "Cash", "S" as "Share", and anything else,
     * null included, as "N/A".
     */
    var settlementType: String? = null
        get() = if (field == "C") {
            "Cash"
        } else if (field == "S") {
            "Share"
        } else {
            "N/A"
        }
    var marketMaker: String? = null
    /**
     * When filled by addNewTickerWithTime the list is oldest first and capped at
     * maxTickersArraySize. addDataToTickerArray replaces it outright with five entries.
     */
    var tickerArray: ArrayList<LastExecuteItem> = arrayListOf()
    /**
     * These counts stay null until assigned. sumTickerCount answers null unless both buyTicker and
     * sellTicker are set.
     */
    var buyTicker: Int? = null
    var sellTicker: Int? = null
    var undefinedTicker: Int? = null
    var timeframePrice1M: Double? = 0.0
    var timeframePrice3M: Double? = 0.0
    var timeframePrice6M: Double? = 0.0
    var timeframePrice1Y: Double? = 0.0
    var timeframePrice3Y: Double? = 0.0
    var timeframePrice5Y: Double? = 0.0
    var timeframePriceYTD: Double? = 0.0
    var timeframePriceIPO: Double? = 0.0
    var topPriceTime: String = ""
    var stockInPlayArray: ArrayList<StockInPlay> = arrayListOf()

    val maxTickersArraySize = 8

    constructor()

    /**
     * The no-argument constructor leaves the lateinit symbol unset, so reading symbol before
     * assigning it throws UninitializedPropertyAccessException.
     */
    constructor(symbol: String) {
        this.symbol = symbol
    }

    /**
     * Events name this object as their source. Listeners are called synchronously on whichever
     * thread calls firePropertyChange.
     */
    var changeSupport = PropertyChangeSupport(this)

    /**
     * A new empty list replaces the old one rather than clearing it, so any holder of the previous
     * list keeps its entries.
     */
    fun resetTickerArray() {
        tickerArray = arrayListOf()
    }

    /**
     * Answers how long until lastTradeDate, counted in whole days from today. A date three days
     * ahead gives "3 Days". Tomorrow gives "1 Day", and so does any date that equals tomorrow's
     * formatted string. Today gives "Today", a past date gives "Expired", and a null or unparsable
     * date gives "N/A". Equality with tomorrow is tested by string, so lastTradeDate must be
     * written exactly as yyyy-MM-dd with zero padding for that branch to match.
     */
    fun getCountLastTradeDate(): String {
        var dateToday: Calendar = Calendar.getInstance((TimeZone.getTimeZone("GMT")))
        var nextDatetoday: Calendar = Calendar.getInstance((TimeZone.getTimeZone("GMT")))
        var currentDate: Date = dateToday.time
        // The format has no zone set, so both formatting and parsing use the JVM default time
        // zone.
        var DateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        nextDatetoday.add(Calendar.DAY_OF_YEAR, 1)
        var date1: Date = nextDatetoday.time
        var dateToday1: String = DateFormat.format(currentDate.time)
        var nextDatetoday1: String = DateFormat.format(date1.time)

        // A null lastTradeDate returns "N/A" straight away, before any parsing.
        var lastTradeDate: String? = this.lastTradeDate ?: return "N/A"
        try {
            var dateLastTrade: Date = DateFormat.parse(lastTradeDate)
            var todayDate: Date = DateFormat.parse(dateToday1)

            var diffInMillisec: Long = dateLastTrade.time - todayDate.time
            // The divisor is 86,400,000 ms. Long division truncates toward zero, so a 36-hour gap
            // counts as 1 day.
            var diffInDays = diffInMillisec / (1000 * 60 * 60 * 24)

            if (diffInDays < 0) {
                return "Expired"
            } else if (diffInDays == 0L && nextDatetoday1 != lastTradeDate) {
                return "Today"
            } else if (diffInDays == 1L || nextDatetoday1 == lastTradeDate) {
                return diffInDays.toString() + " Day"
            } else {
                return diffInDays.toString() + " Days"
            }
        } catch (e: ParseException) {
            return "N/A"
        }
    }

    /**
     * Classifies the warrant as ITM, ATM or OTM by comparing the underlying's price, which falls
     * back to its prior, with exercisePrice. "C", " " and "" are treated as calls: with exercise
     * "10" and an underlying at 12, a call is ITM and a put is OTM. Any other optionType,
     * including null, leaves "N/A". A null exercisePrice returns "N/A", and a non-numeric one is
     * caught as NumberFormatException, which also gives "N/A".
     */
    fun getStatus(): String {
        var status: String = "N/A"
        try {
            if (optionType == "C" || optionType == " " || optionType == "") {
                // The underlying is looked up before exercisePrice is parsed, so the lookup runs
                // even when the result ends up "N/A".
                var underlyingStock = StockRadarsAPI.INSTANCE.getStockBySymbol(underlying)
                var s1: String? = exercisePrice
                var s2: Double = s1?.toDouble() ?: return status
                var pvalue: Double = underlyingStock.price

                if (pvalue > s2) {
                    status = "ITM"
                } else if (pvalue == s2) {
                    status = "ATM"
                } else if (pvalue < s2) {
                    status = "OTM"
                }
            } else if (optionType == "P") {
                var underlyingStock = StockRadarsAPI.INSTANCE.getStockBySymbol(underlying)
                var s1: String? = exercisePrice
                var s2: Double = s1?.toDouble() ?: return status
                var pvalue: Double = underlyingStock.price

                if (pvalue < s2) {
                    status = "ITM"
                } else if (pvalue == s2) {
                    status = "ATM"
                } else if (pvalue > s2) {
                    status = "OTM"
                }
            }
        } catch (e: NumberFormatException) {
            status = "N/A"
        }
        return status
    }

    fun addNewTickerWithTime(time: String, side: String, price: Double, volume: Double, change: Double) {
        // A time shorter than five characters is dropped whole: no field changes and no event
        // fires.
        if (time.length < 5) {
            return
        }

        var timestamp = time
        // A time that starts with "9" gains a leading zero, so "93015" becomes "093015" and has
        // the two-digit hour the colon positions below expect.
        if (time.indexOf("9", 0, false) == 0) {
            timestamp = "0$time"
        }


        val sb = StringBuffer(timestamp)
        if (BuildConfig.APPLICATION_ID.contains("znet", false)) {
            // The later position is inserted first so the earlier index still points at the right
            // place: "093015" becomes "0930:15", then "09:30:15". Builds whose application id
            // lacks "znet" keep the digits unchanged.
            sb.insert(4, ":").insert(2, ":")
        }

        val timewithColon = sb.toString()

        this.lastTickerSide = side
        this.lastTickerTimeStamp = timewithColon

        // Because of the price getter, a trade at 0.0 reads back as prior.
        this.price = price
        this.lastPrice = price
        this.volume = volume
        this.change = change

        // percentChangeByChange also assigns percentChange itself. This assignment keeps the
        // returned value, which is 0.0 instead of NaN when the division is 0 by 0.
        this.percentChange = percentChangeByChange(this.change, this.prior)

        // The ticker's change is price minus prior, not the change argument passed in.
        val newTicker = LastExecuteItem(timewithColon, side, price, volume, price - prior)

        try {
            // keep only the most recent tickers
            if (this.tickerArray.size >= maxTickersArraySize) {
                // Dropping index 0 removes the oldest entry, so the list stays at eight.
                this.tickerArray.removeAt(0)
                this.tickerArray.add(newTicker)
            } else {
                this.tickerArray.add(newTicker)
            }
        } catch (error: IndexOutOfBoundsException) {
        }

        isHasUpdate = true
        isLastTickerArrived = true
        // Old and new values differ, so every accepted ticker produces an event for "hasUpdate"
        // and general listeners.
        firePropertyChange("hasUpdate", false, true)
    }

    /**
     * Divides each of the ten book volumes by their total, so the ten fractions add up to 1. For
     * example, bid1Vol 300 and offer1Vol 100 with all other levels 0 give percentBid1 0.75 and
     * percentOffer1 0.25. When every volume is 0, the earlier fractions are left as they were.
     */
    fun updatePercentBidOfferVolume() {
        val volBid1 = bid1Vol
        val volBid2 = bid2Vol
        val volBid3 = bid3Vol
        val volBid4 = bid4Vol
        val volBid5 = bid5Vol

        val volOffer1 = offer1Vol
        val volOffer2 = offer2Vol
        val volOffer3 = offer3Vol
        val volOffer4 = offer4Vol
        val volOffer5 = offer5Vol

        val sumVolume = volBid1 + volBid2 + volBid3 + volBid4 + volBid5 +
                volOffer1 + volOffer2 + volOffer3 + volOffer4 + volOffer5

        if (sumVolume != 0.0) {
            percentBid1 = volBid1 / sumVolume
            percentBid2 = volBid2 / sumVolume
            percentBid3 = volBid3 / sumVolume
            percentBid4 = volBid4 / sumVolume
            percentBid5 = volBid5 / sumVolume

            percentOffer1 = volOffer1 / sumVolume
            percentOffer2 = volOffer2 / sumVolume
            percentOffer3 = volOffer3 / sumVolume
            percentOffer4 = volOffer4 / sumVolume
            percentOffer5 = volOffer5 / sumVolume
        }
    }

    /**
     * Call this before writing a new book so the old fields hold the previous levels for
     * comparison. oldPrice goes through the price getter, so it stores prior when price is 0.
     */
    fun saveOldBidOffer() {
        oldPrice = price
        oldBid1 = bid1
        oldBid2 = bid2
        oldBid3 = bid3
        oldBid4 = bid4
        oldBid5 = bid5
        oldOffer1 = offer1
        oldOffer2 = offer2
        oldOffer3 = offer3
        oldOffer4 = offer4
        oldOffer5 = offer5
        oldBid1Vol = bid1Vol
        oldBid2Vol = bid2Vol
        oldBid3Vol = bid3Vol
        oldBid4Vol = bid4Vol
        oldBid5Vol = bid5Vol
        oldOffer1Vol = offer1Vol
        oldOffer2Vol = offer2Vol
        oldOffer3Vol = offer3Vol
        oldOffer4Vol = offer4Vol
        oldOffer5Vol = offer5Vol
    }

    /**
     * The base is prior. When prior is 0, the base becomes the current price minus change, which
     * rebuilds the previous price. For example, change 0.5 with prior 10 gives 5.0. The result is
     * written to percentChange as well as returned. A 0 by 0 case returns 0.0 but leaves NaN in
     * the field, and a zero base with a non-zero change gives infinity.
     */
    fun percentChangeByChange(change: Double, prior: Double): Double {
        val price: Double
        if (prior == 0.0) {
            price = this.price - change
        } else {
            price = prior
        }
        this.percentChange = (change / price) * 100.0
        if (this.percentChange.isNaN()) {
            return 0.0
        }

        return this.percentChange
    }

    /**
     * PropertyChangeSupport part
     */
    fun addPropertyChangeListener(listener: PropertyChangeListener) {
        changeSupport.addPropertyChangeListener(listener)
    }

    fun removePropertyChangeListener(listener: PropertyChangeListener) {

        changeSupport.removePropertyChangeListener(listener)
    }

    /**
     * Listeners added here receive only events whose property name matches, such as "hasUpdate".
     */
    fun addPropertyChangeListener(propertyName: String, listener: PropertyChangeListener) {
        changeSupport.getPropertyChangeListeners()
        changeSupport.addPropertyChangeListener(propertyName, listener)
    }

    fun removePropertyChangeListener(propertyName: String, listener: PropertyChangeListener) {
        changeSupport.removePropertyChangeListener(propertyName, listener)
    }

    /**
     * PropertyChangeSupport sends nothing when oldValue and newValue are equal and non-null.
     */
    fun firePropertyChange(propertyName: String, oldValue: Any, newValue: Any) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue)
    }

    /**
     * Each entry is inserted at index 0, so the list ends as slot 5, 4, 3, 2, 1. Every slot is
     * added even when it still holds the empty-string and 0.0 defaults. This list is not capped by
     * maxTickersArraySize.
     */
    fun addDataToTickerArray() {

        this.tickerArray = ArrayList()

        tickerArray.add(
                0, LastExecuteItem(this.time1, this.side1, this.last1, this.vol1, this.last1 - this.prior)
        )
        tickerArray.add(
                0, LastExecuteItem(this.time2, this.side2, this.last2, this.vol2, this.last2 - this.prior)
        )
        tickerArray.add(
                0, LastExecuteItem(this.time3, this.side3, this.last3, this.vol3, this.last3 - this.prior)
        )
        tickerArray.add(
                0, LastExecuteItem(this.time4, this.side4, this.last4, this.vol4, this.last4 - this.prior)
        )
        tickerArray.add(0, LastExecuteItem(this.time5, this.side5, this.last5, this.vol5, this.last5 - this.prior))
    }

    /**
     * The conversion ratio is exerciseRatioOld divided by exerciseRatioNew. For a call the value
     * is (underlying minus exercise) divided by the ratio; for a put the subtraction is reversed.
     * Negative results are clamped to 0. For example, underlying 12, exercise 10 and ratios 2 and
     * 1 give a ratio of 2 and (12 − 10) / 2 = 1.0, which is then passed to
     * UtilFormater.formatValueNotMillion. Any optionType other than the call codes or "P" gives
     * "N/A".
     */
    val instrinsicValue: String
        get() {
            var underlyingStock = StockRadarsAPI.INSTANCE.getStockBySymbol(underlying)
            var status: String = "N/A"
            if (optionType == "C" || optionType == " " || optionType == "") {
                try {
                    var pValue: Double = underlyingStock.price
                    var exercise: Double = exercisePrice?.toDouble() ?: return "N/A"
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var instrinsic: Double = (pValue - exercise) / convertRatio
                    status = UtilFormater.formatValueNotMillion(if (instrinsic < 0) 0.0 else instrinsic)
                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            } else if (optionType == "P") {
                try {
                    var pValue: Double = underlyingStock.price
                    var exercise: Double = exercisePrice?.toDouble() ?: return "N/A"
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var instrinsic: Double = (exercise - pValue) / convertRatio
                    status = UtilFormater.formatValueNotMillion(if (instrinsic < 0) 0.0 else instrinsic)
                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            }
            return status
        }

    /**
     * Percent premium over the underlying. For a call it is (price × ratio + exercise −
     * underlying) / underlying × 100: price 0.5, ratio 2, exercise 10 and underlying 10 give 10.
     * For a put it is (underlying − (exercise − price × ratio)) / underlying × 100. price is this
     * warrant's own price, with the same prior fallback.
     */
    val allInPremium: String
        get() {

            var underlyingStock = StockRadarsAPI.INSTANCE.getStockBySymbol(underlying)

            var status: String = "N/A"
            if (optionType == "C" || optionType == " " || optionType == "") {
                try {
                    var pValue: Double = underlyingStock.price
                    var exercise: Double = exercisePrice?.toDouble() ?: return "N/A"
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var price: Double = price
                    try {
                        status = UtilFormater.formatValueNotMillion(
                            (
                                    ((price * convertRatio + exercise) - pValue) / (pValue) * 100
                                    )
                        )
                    } catch (nef: NumberFormatException) {
                        status = "N/A"
                    }

                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            } else if (optionType == "P") {
                try {
                    var pValue: Double = underlyingStock.price
                    var exercise: Double = exercisePrice?.toDouble() ?: return "N/A"
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var price: Double = price
                    try {
                        status = UtilFormater.formatValueNotMillion(
                            (
                                    ((pValue) - (exercise - (price * convertRatio))) / (pValue) * 100
                                    )
                        )
                    } catch (nef: NumberFormatException) {
                        status = "N/A"
                    }

                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            }
            return status

        }

    /**
     * Break-even level of the underlying, with no underlying lookup. For a call it is exercise +
     * price × ratio, so 10 + 0.5 × 2 = 11. For a put it is exercise − price × ratio.
     */
    val breakingEvent: String
        get() {
            var status: String = "N/A"
            if (optionType == "C" || optionType == " " || optionType == "") {
                try {//Call Warrant
                    var exercise: Double = exercisePrice?.toDouble() ?: return "N/A"
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var price: Double = price

                    status =
                            UtilFormater.formatValueNotMillion(
                                (
                                        exercise + (price * convertRatio)
                                        )
                            )
                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            } else if (optionType == "P") {//Put Warrant
                try {
                    var exercise: Double = exercisePrice?.toDouble() ?: return "N/A"
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var price: Double = price

                    status =
                            UtilFormater.formatValueNotMillion(
                                (
                                        exercise - (price * convertRatio)
                                        )
                            )

                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            }
            return status

        }

    /**
     * Underlying price divided by the warrant's price times the conversion ratio. Calls and puts
     * use the same formula, and exercisePrice is not needed: an underlying of 12 with price 0.5
     * and ratio 2 gives 12.
     */
    val gearingRatio: String
        get() {

            var underlyingStock = StockRadarsAPI.INSTANCE.getStockBySymbol(underlying)
            var status: String = "N/A"
            if (optionType == "C" || optionType == " " || optionType == "") {//CallWarrant
                try {
                    var pValue: Double = underlyingStock.price
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var price: Double = price
                    status = UtilFormater.formatValueNotMillion((pValue / (price * convertRatio)))
                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            } else if (optionType == "P") {//PutWarrant
                try {
                    var pValue: Double = underlyingStock.price
                    var exerciseRatioOld = exerciseRatioOld?.toDouble() ?: return "N/A"
                    var exerciseRatioNew = exerciseRatioNew?.toDouble() ?: return "N/A"
                    var convertRatio: Double = exerciseRatioOld / exerciseRatioNew
                    var price: Double = price
                    status = UtilFormater.formatValueNotMillion((pValue / (price * convertRatio)))
                } catch (e: NumberFormatException) {
                    status = "N/A"
                }

            }
            return status

        }

    /**
     * undefinedTicker is not included in the sum.
     */
    fun sumTickerCount(): Int? {
        if (buyTicker != null && sellTicker != null) {
            return (buyTicker ?: 0) + (sellTicker ?: 0)
        }
        return null
    }
}
