/*
 * Shows a company's logo, sector background, ranking with its change indicator and a horizontal
 * list of badges, with the presenter deciding what to show and calling back into the view methods
 * here. The stock symbol travels from newInstance through the fragment arguments into the
 * presenter during setupInstance. setupView builds the adapter that setUpAdapter later fills, and
 * badge taps go back to the presenter, which may open one of the two dialog activities. Resume and
 * pause are forwarded so the presenter follows the fragment's lifecycle.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightLogo

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.CompanyBadgeModel
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.InfoRadarDialogActivity
import com.meltatra.stockradars.View.QuoteInfoDialogActivity
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_company_profile_logo.*

import java.util.ArrayList

class InsightLogoMVPFragment : BaseMvpFragment<InsightLogoFragmentInterface.Presenter>(),
    InsightLogoFragmentInterface.View, DetailLogoRecyclerViewAdapter.DetailLogoClickListener {


    /**
     * Assigned from the shared instance in initialize; the image URL methods below read
     * StockRadarsAPI.INSTANCE directly instead.
     */
    internal lateinit var stockRadarsAPI: StockRadarsAPI
    /**
     * lateinit, so setUpAdapter throws if it runs before setupView has assigned the adapter.
     */
    lateinit var adapterRecyecle: DetailLogoRecyclerViewAdapter
    override fun createPresenter(): InsightLogoFragmentInterface.Presenter {
        return InsightLogoFragmentPresenter.create()
    }

    override fun setupInstance() {
        // An empty symbol is never passed on, so the presenter keeps whatever symbol it had
        // before.
        if (arguments!!.getString("SYMBOL") != "") {
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }


    }

    override fun setupView() {

        recycle_logo.setHasFixedSize(true)
        // Horizontal and not reversed, so badges scroll sideways left to right.
        val LayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycle_logo.layoutManager = LayoutManager
        adapterRecyecle = DetailLogoRecyclerViewAdapter(context, this)
        recycle_logo.adapter = adapterRecyecle

    }

    override fun bindView(view: View) {

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_company_profile_logo
    }

    /**
     * The logo and badge list are hidden together, leaving only the no-data text.
     */
    override fun showNoData() {
        txtNoData.visibility = View.VISIBLE
        company_profile_logo.visibility = View.GONE
        recycle_logo.visibility = View.GONE
    }

    override fun hideNoData() {
        txtNoData.visibility = View.GONE
        company_profile_logo.visibility = View.VISIBLE
        recycle_logo.visibility = View.VISIBLE
    }

    /**
     * The sign of change picks the icon and colour, while the text shows its magnitude; for
     * example, change -3 shows a red down icon and "3", and change 0 hides the difference text but
     * keeps its space (INVISIBLE).
     */
    override fun showStockRanking(ranking: Int, change: Int) {
        txt_Ranking.setVisibility(View.VISIBLE)
        txt_Ranking_No.setVisibility(View.VISIBLE)
        txt_Ranking.text = ranking.toString()
        txt_Ranking_No.text = ordinal(ranking)

        if (change == 0) {
            Glide.with(context!!).load(R.drawable.ic_rank_nochange).into(appCompatImageView)
            appCompatImageView.setVisibility(View.VISIBLE)
            txt_RankingDiff.setVisibility(View.INVISIBLE)
        } else if (change >= 1) {
            Glide.with(context!!).load(R.drawable.ic_ranking_up).into(appCompatImageView)
            appCompatImageView.setVisibility(View.VISIBLE)
            txt_RankingDiff.setTextColor(resources.getColor(R.color.green1))
            txt_RankingDiff.setVisibility(View.VISIBLE)
        } else {
            Glide.with(context!!).load(R.drawable.ic_ranking_down).into(appCompatImageView)
            appCompatImageView.setVisibility(View.VISIBLE)
            txt_RankingDiff.setTextColor(resources.getColor(R.color.red1))

            txt_RankingDiff.setVisibility(View.VISIBLE)
        }
        txt_RankingDiff.text = Math.abs(change).toString()

    }


    /**
     * Picks the English ordinal suffix for the last two digits: 22 gives 22 % 100 = 22, then 22 %
     * 10 = 2, so "nd"; 112 gives 12, so "th".
     */
    private fun ordinal(i: Int): String {
        return try {
            val suffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th")
            when (i % 100) {
                // 11 to 13 take "th" even though their last digit would give "st", "nd" or "rd".
                11, 12, 13 -> "th"
                else -> suffixes[i % 10]
            }
        } catch (e: Exception) {
            ""
        }
    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun initialize() {
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun setBgImage(urlImage: String) {

        // The sector code from the presenter sits between fixed path parts, and the placeholder
        // shows both while loading and when loading fails.
        Picasso.with(context).load(
            StockRadarsAPI.INSTANCE.getImageURL() + "/images/sector/sector" + urlImage + "_iphone.png"
        ).placeholder(R.drawable.sector_placeholder).error(R.drawable.sector_placeholder)
            .into(company_profile_bg)
    }

    override fun setLogoImage(symbol: String) {

        // The logo file is named after the symbol, with the app logo used while loading and on
        // failure.
        Picasso.with(context)
            .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + symbol + ".png")
            .placeholder(R.drawable.logoappstockradars).error(R.drawable.logoappstockradars)
            .into(company_profile_logo)

    }

    override fun openInfoRadarDialog(name: String) {
        val intent = Intent(context, InfoRadarDialogActivity::class.java)
        // Dots are stripped from the name, so a name such as "P.E" gives the service name
        // "fundamental_PE".
        intent.putExtra("serviceName", "fundamental_" + name.replace(".", ""))
        startActivity(intent)
    }

    override fun openQuoteInfoDialog(name: String, position: Int, offset: Int) {
        val intent = Intent(context, QuoteInfoDialogActivity::class.java)
        intent.putExtra("info", name)
        // The dialog gets the combined index, so position 2 with offset 5 sends 7.
        intent.putExtra("position", position + offset)
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun setUpAdapter(companyBadgeList: ArrayList<CompanyBadgeModel>) {
        adapterRecyecle.setCompanyBadgeList(companyBadgeList)
    }

    override fun onItemClick(position: Int) {
        // Only the clicked position goes to the presenter, which keeps the badge data that the
        // position refers to.
        presenter.onClickItem(position)
    }


    companion object {
        /**
         * The symbol is stored under "SYMBOL", the key that setupInstance reads back.
         */
        fun newInstance(symbol: String): InsightLogoMVPFragment {
            val fragment = InsightLogoMVPFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }
}
