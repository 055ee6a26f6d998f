/*
 * Shows a company's financial ratios as text fields for the symbol that StockRadarsAPI reports as
 * currently showing, with the presenter deciding what text each field gets. The presenter pushes
 * values through the show* methods and switches the no-data state with showNoData and hideNoData.
 * A tap on a value or its header is turned into a fixed label string and passed to the presenter.
 * The presenter then calls openWebView or openSeeMore to start another activity. Resume and pause
 * are forwarded to the presenter after the fragment's own handling.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRatios

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.QuoteV2.Insight.InsightRatiosActivity.InsightRatiosActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import kotlinx.android.synthetic.main.fragment_company_profile_ratios.*

class InsightRatiosFragment(): BaseMvpFragment<InsightRatiosFragmentInterface.Presenter>(), InsightRatiosFragmentInterface.View,
    View.OnClickListener {

    // Assigned in setupInstance; reading it before that throws
    // UninitializedPropertyAccessException.
    internal lateinit var stockRadarsAPI: StockRadarsAPI

    companion object {
        /**
         * Attaches an empty Bundle, so no arguments travel with the fragment; the symbol is read
         * from StockRadarsAPI in setupInstance instead.
         */
        fun newInstance() : InsightRatiosFragment {
            val fragment = InsightRatiosFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_company_profile_ratios
    }

    override fun createPresenter(): InsightRatiosFragmentInterface.Presenter {
        return InsightRatiosFragmentPresenter.create()
    }

    override fun bindView(view: View) {

    }

    override fun initialize() {

    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun setupInstance() {
        // The presenter returned by createPresenter receives the symbol here, and openSeeMore
        // later receives a symbol back from the presenter.
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        getPresenter().setSymbol(stockRadarsAPI.isShowingSymbol)
    }

    override fun setupView() {
        // Each value view and its header share this fragment as the listener, so a tap on either
        // one reaches the same branch in onClick.
        txtPE.setOnClickListener(this)
        txtPEHead.setOnClickListener(this)
        txtPBV.setOnClickListener(this)
        txtPBVHead.setOnClickListener(this)
        txtPESector.setOnClickListener(this)
        txtPESectorHead.setOnClickListener(this)
        txtEPS.setOnClickListener(this)
        txtEPSHead.setOnClickListener(this)
        txtGPM.setOnClickListener(this)
        txtGPMHead.setOnClickListener(this)
        txtNPM.setOnClickListener(this)
        txtNPMHead.setOnClickListener(this)
        txtCurrent.setOnClickListener(this)
        txtCurrentHead.setOnClickListener(this)
        txtDE.setOnClickListener(this)
        txtDEHead.setOnClickListener(this)
        txtROE.setOnClickListener(this)
        txtROEHead.setOnClickListener(this)
        txtROA.setOnClickListener(this)
        txtROAHead.setOnClickListener(this)
        txtYield.setOnClickListener(this)
        txtYieldHead.setOnClickListener(this)
        txtYieldDate.setOnClickListener(this)
        txtYieldDateHead.setOnClickListener(this)
        ratio_seemore_txt.setOnClickListener(this)
    }

    override fun onResume() {
        // The superclass runs first, then the presenter is told, so the presenter only hears about
        // a resume that has already been handled by the fragment.
        super.onResume()
        getPresenter().onResume()
    }

    override fun onPause() {
        super.onPause()
        getPresenter().onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun showPE(pe: String?) {
        txtPE.text = pe
    }

    override fun showPBV(pbv: String?) {
        txtPBV.text = pbv
    }

    override fun showPESector(peSector: String?) {
        txtPESector.text = peSector
    }

    override fun showEPS(eps: String?) {
        txtEPS.text = eps
    }

    override fun showGPM(gpm: String?) {
        txtGPM.text = gpm
    }

    override fun showNPM(npm: String?) {
        txtNPM.text = npm
    }

    override fun showCurrentRatio(currentRatio: String?) {
        txtCurrent.text = currentRatio
    }

    override fun showDE(de: String?) {
        txtDE.text = de
    }

    override fun showRoE(roe: String?) {
        txtROE.text = roe
    }

    override fun showRoA(roa: String?) {
        txtROA.text = roa
    }

    override fun showYield(yieldData: String?) {
        txtYield.text = yieldData
    }

    override fun showYieldDate(yieldDate: String?) {
        txtYieldDate.text = yieldDate
    }

    // The see-more link is hidden together with the no-data message being shown, so the details
    // screen cannot be opened while no ratios are displayed; hideNoData reverses both.
    override fun showNoData() {
        txtNoData.visibility = View.VISIBLE
        ratio_seemore_txt.visibility = View.GONE
    }

    override fun hideNoData() {
        txtNoData.visibility = View.GONE
        ratio_seemore_txt.visibility = View.VISIBLE
    }

    override fun openWebView(ratio: String?) {
        // The clicked label, for example "P/BV", goes into the extras under the key "Ratio".
        var webViewIntent = Intent(getContext(), RatioDescriptionWebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("Ratio", ratio)
        webViewIntent.putExtras(bundle)
        startActivity(webViewIntent)
    }

    override fun onClick(v: View) {
        // Views are matched against the synthetic references, and each value and header pair maps
        // to one fixed label; for example, tapping txtDEHead sends "D/E" to the presenter.
        when (v) {
            txtPE, txtPEHead -> {
                getPresenter().clickLabel("P/E")
            }
            txtPBV, txtPBVHead -> {
                getPresenter().clickLabel("P/BV")
            }
            txtPESector, txtPESectorHead -> {
                getPresenter().clickLabel("P/E Sector")
            }
            txtEPS, txtEPSHead -> {
                getPresenter().clickLabel("EPS")
            }
            txtGPM, txtGPMHead -> {
                getPresenter().clickLabel("GPM")
            }
            txtNPM, txtNPMHead -> {
                getPresenter().clickLabel("NPM")
            }
            txtCurrent, txtCurrentHead -> {
                getPresenter().clickLabel("Current Ratio")
            }
            txtDE, txtDEHead -> {
                getPresenter().clickLabel("D/E")
            }
            txtROE, txtROEHead -> {
                getPresenter().clickLabel("ROE")
            }
            txtROA, txtROAHead -> {
                getPresenter().clickLabel("ROA")
            }
            txtYield, txtYieldHead -> {
                getPresenter().clickLabel("Yield")
            }
            // The see-more link does not open anything here; the presenter decides and answers
            // through openSeeMore.
            ratio_seemore_txt -> {
                getPresenter().onSeeMoreClick()
            }
        }
    }

    override fun openSeeMore(symbol: String) {
        // The symbol is passed to InsightRatiosActivity under the extra key "SYMBOL".
        var parentIntent = Intent(getContext(), InsightRatiosActivity::class.java)
        parentIntent?.putExtra("SYMBOL", symbol)
        startActivity(parentIntent)
    }
}
