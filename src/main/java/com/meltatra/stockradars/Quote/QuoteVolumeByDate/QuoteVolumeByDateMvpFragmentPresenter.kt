/*
 * Downloads a comma-separated text file of daily prices and volumes for the current symbol and
 * turns it into VolByDate rows for the view. setSymbol must come before callVolByDate, otherwise
 * the request asks for a file named only ".txt". The request carries the user id and token headers
 * and runs asynchronously through OkHttp. The response is parsed on the callback thread by
 * readDataFromTextFileV3, which sends at most 80 rows to updateData. Any parse error sends an
 * empty list instead.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByDate

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.Model.VolByDate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

import io.reactivex.disposables.Disposable

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class QuoteVolumeByDateMvpFragmentPresenter
constructor(val stockRadarsAPI: StockRadarsAPI)
    : BaseMvpPresenter<QuoteVolumeByDateMvpFragmentInterface.View>(), QuoteVolumeByDateMvpFragmentInterface.Presenter {
    override fun unRegister() {
        disposable?.dispose()
    }

    var disposable: Disposable? = null
    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI): QuoteVolumeByDateMvpFragmentInterface.Presenter {
            return QuoteVolumeByDateMvpFragmentPresenter(stockRadarsAPI)
        }
    }

    private var symbol = ""
    private var volList: List<VolByDate> = listOf()

    override fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    override fun callVolByDate() {
        var getSymbol = try {
            // URLEncoder writes spaces as "+", which a path segment would not read as a space, so
            // they become %20. For example, "AB C" becomes "AB%20C.txt".
            URLEncoder.encode(symbol + ".txt", "UTF-8").replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
        // The encoded name is empty only when encoding failed, and in that case no request is
        // made.
        if(getSymbol!= "") {
            var url = StockRadarsAPI.INSTANCE.storageURL + "/stocksymbol/biggraph/" + getSymbol
            try {
                val client = OkHttpClient()
                val request = Request.Builder()
                        .addHeader("User-id", "" + StockRadarsAPI.INSTANCE.userModel.user_id)
                        .addHeader("Token", "" + StockRadarsAPI.INSTANCE.userModel.token)
                        .addHeader("Cache-Control", "no-cache")
                        .url(url)
                        .build()
                val call = client.newCall(request)
                call.enqueue(object : Callback {
                    // A network failure is only logged, so the view keeps its current rows.
                    override fun onFailure(call: Call, e: IOException) {
                        Timber.e("Load Fail")
                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call, response: Response) {
                        val res = response.body!!.string()
                        readDataFromTextFileV3(res)
                    }
                })


            } catch (e: Exception) {
                Timber.e(e.localizedMessage)
            }
        }
    }

    fun readDataFromTextFileV3(data: String) {
        val showStock = ArrayList<VolByDate>()
        try {
            // trimEnd removes a trailing newline, so the last element is never an empty line that
            // would fail to split into six fields.
            val split: List<String> = data.trimEnd().lines()
            // Each line is comma separated: column 0 is the date, 4 the close price, 5 the volume
            for (i in 0 until split.size) {
                val array = split[i].split(",")
                val close = array[4].toDouble()
                val vol = array[5].toDouble()
                var change = 0.0
                var vchange = 1.0
                // The first line has no previous line, so its change stays 0 and its volume ratio
                // stays 1.0. Otherwise, a previous close of 10.0 and volume of 200 against 10.5
                // and 300 gives a change of 0.5 and a ratio of 1.5.
                if (i != 0) {
                    val preArray = split[i - 1].split(",")
                    change = close - preArray[4].toDouble()
                    vchange = vol / preArray[5].toDouble()
                }
                showStock.add(VolByDate(array[0], array[4], change.toString(), UtilFormater.formatVolumeNotMillion(vol), vchange.toString()))
            }
            // The rows are reversed so the file's last line comes first, and only the first 80 are
            // kept.
            volList = showStock.reversed()
            updateData(volList.take(Math.min(80,volList.size)))

        } catch (e: Exception) {
            // A single malformed line, such as one with fewer than six fields or a non-numeric
            // value, aborts the whole parse.
            Timber.e(e.localizedMessage)
            updateData(listOf<VolByDate>())
        }
    }

    private fun updateData(volList: List<VolByDate>) {
        try {
            // If the view is detached when the response arrives, MvpViewNotAttachedException is
            // caught and the data is dropped.
            view.setVolData(volList)
        } catch (e: MvpViewNotAttachedException) {
            Timber.e("View is gone.")
        }
    }
}
