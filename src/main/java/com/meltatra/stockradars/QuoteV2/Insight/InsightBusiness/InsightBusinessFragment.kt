/*
 * Shows a stock's company-profile text in a card with a "see more" link, and leaves loading and
 * state decisions to the presenter. newInstance puts the symbol into the arguments, and
 * setupInstance hands it to the presenter. onResume and onPause are forwarded to the presenter,
 * which fetches the data and calls back the text and show/hide setters here. A tap on the link
 * goes through the presenter and back to openDetailView.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightBusiness

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.BlinkTextView

import kotlinx.android.synthetic.main.fragment_company_profile_business.*

class InsightBusinessFragment : BaseMvpFragment<InsightBusinessFragmentInterface.Presenter>(),
        InsightBusinessFragmentInterface.View, View.OnClickListener {

    override fun onClick(v: android.view.View) {

        when (v) {
            business_seemore_txt -> getPresenter().clickSeeMore()
        }
    }

    companion object {

        /**
         * The symbol is stored in the arguments bundle under "SYMBOL" so it survives fragment
         * recreation; setupInstance reads it back with the same key.
         */
        fun newInstance(symbol: String): InsightBusinessFragment {

            val myFragment = InsightBusinessFragment()
            val args = Bundle()
            args.putString("SYMBOL", symbol)
            myFragment.arguments = args
            return myFragment
        }
    }

    override fun getLayoutView(): Int = R.layout.fragment_company_profile_business

    override fun initialize() {}

    override fun bindView(view: android.view.View) {}

    override fun createPresenter(): InsightBusinessFragmentInterface.Presenter {
        return InsightBusinessFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    // An empty symbol is not passed on, so the presenter keeps its default empty symbol.
    override fun setupInstance() {
        if (arguments!!.getString("SYMBOL") != "") {
            getPresenter().setSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    override fun setupView() {
        business_seemore_txt.setOnClickListener(this)
    }

    override fun setBusinessText(text: String?) {
        business_txt.text = text
    }

    override fun showBusinessText() {
        business_txt.visibility = android.view.View.VISIBLE
    }

    override fun hideBusinessText() {
        business_txt.visibility = android.view.View.GONE
    }

    override fun showSeeMore() {
        business_seemore_txt.visibility = android.view.View.VISIBLE
    }

    override fun hideSeeMore() {
        // Unlike the other hide methods, this uses INVISIBLE instead of GONE, so the link keeps
        // its space in the layout.
        business_seemore_txt.visibility = android.view.View.INVISIBLE
    }

    override fun showNoData() {
        txtNoData.visibility = android.view.View.VISIBLE
    }

    override fun hideNoData() {
        txtNoData.visibility = android.view.View.GONE
    }

    override fun openDetailView() {
        startActivity(Intent(activity, ActivityBusiness::class.java))
        Util.trackEvent("insight_see_all_business")
    }

    // On resume the presenter decides whether to fetch; on pause it cancels any request still in
    // flight.
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }
}
