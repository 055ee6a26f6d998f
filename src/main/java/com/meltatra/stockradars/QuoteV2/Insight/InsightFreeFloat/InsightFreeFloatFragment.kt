/*
 * Shows a stock's free-float figures: a pie chart, a percentage, market cap, listed shares and
 * free-float volume, or a block panel for restricted users. initialize passes the shown symbol and
 * country code to the presenter and sets the starting panels from the user type. Tapping the block
 * panel goes through the presenter to openStoreActivity. parseJsonData hands parsed strings to the
 * presenter, and the show, hide and set methods are View callbacks for it. onResume and onPause
 * reset visibility first, then forward to the presenter.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightFreeFloat

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import kotlinx.android.synthetic.main.fragment_company_profile_freefloat.*
import org.eazegraph.lib.models.PieModel
import org.json.JSONObject

class InsightFreeFloatFragment : BaseMvpFragment<InsightFreeFloatFragmentInterface.Presenter>() ,InsightFreeFloatFragmentInterface.View ,View.OnClickListener {


    /**
     * One color per pie slice, chosen by index, so setChart can take at most two values.
     */
    private var valueColor = intArrayOf(Color.rgb(225, 85, 0), Color.rgb(44, 62, 80))

    private var stockRadarsAPI: StockRadarsAPI? = null
    override fun onClick(view: View) {
        if (view == radios_block_layout) {
            presenter.onBlockClick()
        }
    }

    override fun createPresenter(): InsightFreeFloatFragmentInterface.Presenter {
        return InsightFreeFloatFragmentPresenter.create()
    }




    override fun bindView(inflatedView: View) {

    }


    override fun setupView() {
        radios_block_layout.setOnClickListener(this)
    }


    override fun getLayoutView(): Int {
        return R.layout.fragment_company_profile_freefloat
    }

    override fun setupInstance() {

    }


    override fun initialize() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE

        // Symbol and country code go to the presenter before the user-type checks. Later calls
        // that read presenter.symbol depend on this.
        presenter.symbol = stockRadarsAPI!!.isShowingSymbol
        presenter.setCountryCode(stockRadarsAPI!!.countryCode)

        // Trace: an "eod" user in "th" only gets the no-data text hidden, then returns. "eod" or
        // "delay" users elsewhere get the block panel. Any other user type gets the block panel
        // hidden.
        if (stockRadarsAPI!!.userModel.isRealtimeUser == "eod" || stockRadarsAPI!!.userModel.isRealtimeUser == "delay") {
            if (stockRadarsAPI!!.userModel.countryCode == "th" || (stockRadarsAPI!!.userModel.isRealtimeUser != "eod" && stockRadarsAPI!!.userModel.isRealtimeUser != "delay")) {
                hideNoData()
                return

            } else {
                if (stockRadarsAPI!!.userModel.isRealtimeUser == "eod") {
                    showBlockLayout()
                }
                if (stockRadarsAPI!!.userModel.isRealtimeUser == "delay") {
                    showBlockLayout()
                }
            }
        } else {
            hideBlockLayout()
            return
        }
    }



    /**
     * Also hides the no-data text so the block panel is the only message shown.
     */
    override fun showBlockLayout() {
        radios_block_layout.visibility = View.VISIBLE
        txtNoData.visibility = View.GONE
    }

    override fun hideBlockLayout() {
        radios_block_layout.visibility = View.GONE
    }

    /**
     * Hides all three data rows so only the no-data text remains.
     */
    override fun showNoData() {
        free_float_layout.visibility = View.GONE
        list_share_layout.visibility = View.GONE
        mktcap_layout.visibility = View.GONE
        txtNoData.visibility = View.VISIBLE
    }

    override fun hideNoData() {
        txtNoData.visibility = View.GONE
    }

    override fun showMarketCap() {
        // Looks the stock up by presenter.symbol, so it relies on the symbol set in initialize.
        freefloat_txt_mkcap.text = Util.formatPriceWithMillionFormat(stockRadarsAPI!!.getStockBySymbol(presenter.symbol).marketCap)
    }

    override fun hideMarketCap() {
        mktcap_layout.visibility = View.GONE
    }

    override fun showListShare() {
        // listShare must be non-null for that stock, as it is force-unwrapped here.
        freefloat_txt_list_share.text = UtilFormater.formatVolumeNotMillion(stockRadarsAPI!!.getStockBySymbol(presenter.symbol).listShare!!.toDouble())
    }

    override fun hideListShare() {
        list_share_layout.visibility = View.GONE
    }

    override fun showFreeFloat(freeFloat: Int) {
        // Differs from showFreeFloatTh only by the " Shares" suffix.
        freefloat_txt_free_float.text = UtilFormater.formatVolumeNotMillion(freeFloat.toDouble()) + " Shares"
    }

    override fun showFreeFloatTh(freeFloat: Int) {
        freefloat_txt_free_float.text = UtilFormater.formatVolumeNotMillion(freeFloat.toDouble())
    }

    override fun hideFreeFloat() {
        free_float_layout.visibility = View.GONE
    }

    /**
     * Both "percent" and "volume" keys are required. For example,
     * {"percent":"42.5","volume":"1200000"} passes the strings "42.5" and "1200000" to the
     * presenter. A missing key or invalid JSON is caught and reported through
     * presenter.errorResponse instead.
     */
    override fun parseJsonData(jsonText: String) {
        try {
            val jObj = JSONObject(jsonText)
            val percent = jObj.getString("percent")
            val volume = jObj.getString("volume")

            presenter.setFreeFloatData(percent, volume)

        } catch (e: Exception) {
            e.printStackTrace()
            presenter.errorResponse()
        }

    }

    override fun onResume() {
        super.onResume()
        // Unlike initialize, this checks no country code: every "eod" or "delay" user, including
        // "th" users, gets the block panel on resume. Every user gets the no-data text hidden
        // before the presenter resumes.
        if (stockRadarsAPI!!.userModel.isRealtimeUser == "eod" || stockRadarsAPI!!.userModel.isRealtimeUser == "delay") {
            hideNoData()
            showBlockLayout()
        } else {
            hideNoData()
        }

        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun openStoreActivity() {
        showRadarsStoreDialog()
    }


    private fun showRadarsStoreDialog() {
        try {
            // If the host activity is not a NewQuoteActivity, the cast throws and the catch opens
            // NewRadarStoreActivity instead. If there is no activity, host is null and nothing
            // opens.
            val host: NewQuoteActivity? = activity as NewQuoteActivity?
            host?.showPurchaseRadars()
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent(context, NewRadarStoreActivity::class.java)
            startActivity(intent)
        }
    }

    override fun setChart(freeFloatPieValue: DoubleArray) {

        pieChartStock.clearChart()

        for (i in freeFloatPieValue.indices) {
            val value = freeFloatPieValue[i]

            // Slice i takes valueColor[i] and has an empty label. context must be attached, since
            // it is force-unwrapped for the padding color.
            pieChartStock.addPieSlice(PieModel("", value.toFloat(), valueColor[i]))

            pieChartStock.setInnerPaddingColor(ContextCompat.getColor(context!!, R.color.theme_card_color))

        }


    }

    override fun setTextPercent(percent: Double) {
        txtPercent.text = UtilFormater.formatValueNotMillion(percent) + " %"
    }

}
