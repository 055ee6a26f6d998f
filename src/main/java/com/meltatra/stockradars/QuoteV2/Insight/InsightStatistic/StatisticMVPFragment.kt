/*
 * Shows a grid of per-year company statistics (year, listed shares, par value, market cap and
 * price change) and acts as the view half of an MVP pair. On each resume the fragment asks the
 * presenter to check the user type. That check may show a premium block or a no-data message, and
 * may start a fetch. The presenter then pushes formatted strings into the column text views by
 * index. The five lists filled in setupView map those indices to layout views, so setupView must
 * run before any setText call. Tapping the block opens the host's purchase flow, or a store screen
 * as a fallback.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStatistic

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.View.BlinkTextView
import com.meltatra.stockradars.View.PremiumBlockView

import kotlinx.android.synthetic.main.fragment_company_profile_statistics.*

class StatisticMVPFragment : BaseMvpFragment<StatisticMVPFragmentInterface.Presenter>(),
    StatisticMVPFragmentInterface.View, View.OnClickListener {

    internal lateinit var stockRadarsRequestModel: StockRadarsRequestModel
    // After setupView each list holds three views, and the presenter's position argument indexes
    // straight into it.
    val yearTxt = ArrayList<BlinkTextView>()
    val listedShareTxt = ArrayList<BlinkTextView>()
    val parValueTxt = ArrayList<BlinkTextView>()
    val marketCapTxt = ArrayList<BlinkTextView>()
    val priceChangeTxt = ArrayList<BlinkTextView>()

    override fun onClick(v: View?) {
        // Compares against the synthetic layout view. The listener is attached only through
        // addOnClickBlockListener, so other views never reach this method.
        if (v == radios_block_layout) {
            getPresenter().onClickBlockMessage()
        }
    }

    override fun initialize() {
    }

    override fun restoreView(savedInstanceState: Bundle) {
    }

    override fun createPresenter(): StatisticMVPFragmentInterface.Presenter {

        // The presenter shares the app-wide API singleton for user model, current symbol and
        // endpoint data.
        return StatisticMVPFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    override fun setupView() {

        // Clearing first means a repeated setupView, such as after the view is recreated, leaves
        // exactly three current views per list instead of six with stale ones first.
        yearTxt.clear()
        listedShareTxt.clear()
        parValueTxt.clear()
        marketCapTxt.clear()
        priceChangeTxt.clear()

        // Views are added right to left: position 0 maps to head3 and the views ending in 2, and
        // position 2 maps to head1 and those ending in 0. With the presenter's reversed rows [C,
        // B, A], row C lands in the head3 column.
        yearTxt.add(statistic_head3)
        yearTxt.add(statistic_head2)
        yearTxt.add(statistic_head1)

        listedShareTxt.add(statistic_listshare2)
        listedShareTxt.add(statistic_listshare1)
        listedShareTxt.add(statistic_listshare0)

        parValueTxt.add(statistic_parvalue2)
        parValueTxt.add(statistic_parvalue1)
        parValueTxt.add(statistic_parvalue0)

        marketCapTxt.add(statistic_marketcap2)
        marketCapTxt.add(statistic_marketcap1)
        marketCapTxt.add(statistic_marketcap0)

        priceChangeTxt.add(statistic_price2)
        priceChangeTxt.add(statistic_price1)
        priceChangeTxt.add(statistic_price0)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun setupInstance() {

    }

    override fun bindView(view: View) {

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_company_profile_statistics
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Once rows are cached the presenter skips the network call, so
        // returning here only re-evaluates what is visible.
        getPresenter().checkUserType()
    }

    override fun showNotAvailable() {
        val textNoData = txtNoData
        textNoData.visibility = View.VISIBLE
    }

    override fun hideNotAvailable() {
        val textNoData = txtNoData
        textNoData.visibility = View.GONE
    }

    override fun showBlockMessage() {
        // Looked up by id at call time. requireView throws if this is called before the view
        // exists or after it is destroyed.
        val radios_block_layout = requireView().findViewById<PremiumBlockView>(R.id.radios_block_layout)
        radios_block_layout.visibility = View.VISIBLE
    }

    override fun hideBlockMessage() {
        val radios_block_layout = requireView().findViewById<PremiumBlockView>(R.id.radios_block_layout)
        radios_block_layout.visibility = View.GONE
    }

    override fun addOnClickBlockListener() {
        val radios_block_layout = requireView().findViewById<PremiumBlockView>(R.id.radios_block_layout)
        // The fragment itself is the listener, and onClick routes the tap back to the presenter.
        radios_block_layout.setOnClickListener(this)
    }

    override fun openStoreActivity() {
        showRadarsStoreDialog()
    }

    override fun setTextYear(position: Int, text: String) {
        // position must be 0 to 2, because it indexes the three-entry list built in setupView.
        yearTxt[position].text = text
    }

    override fun setTextListedShare(position: Int, text: String) {
        listedShareTxt[position].text = text
    }

    override fun setTextMarketCap(position: Int, text: String) {
        marketCapTxt[position].text = text
    }

    override fun setTextParValue(position: Int, text: String) {
        parValueTxt[position].text = text
    }

    override fun setTextPriceChange(position: Int, text: String) {
        priceChangeTxt[position].text = text
    }

    private fun showRadarsStoreDialog() {
        try {
            // If the host is not a NewQuoteActivity, this cast throws and the catch opens the
            // store screen instead. A null activity casts to null, and nothing opens.
            val activity = this.activity as NewQuoteActivity?
            if (activity != null) {
                activity.showPurchaseRadars()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val intentStore = Intent(context, NewRadarStoreActivity::class.java)
            startActivity(intentStore)
        }
    }

    companion object {

        /**
         * The arguments bundle is empty, because the presenter reads the symbol from the API
         * singleton.
         */
        fun newInstance(): StatisticMVPFragment {

            val args = Bundle()

            val fragment = StatisticMVPFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
