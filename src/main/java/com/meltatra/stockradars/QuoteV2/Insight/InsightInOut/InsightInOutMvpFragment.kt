/*
 * Fragment that shows a stock's in/out shareholder list through its presenter. newInstance stores
 * the symbol in the arguments, and setupInstance passes it on. setupView builds the adapter and
 * the RecyclerView. Each onResume asks the presenter for data, and each onPause cancels it. The
 * presenter answers with setupShareholderAdapter or showNoData. Row taps and the see-more link go
 * to the presenter, which calls back openShareholderProfile or openSeeMore.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightInOut

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholderByStock
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity
import com.meltatra.stockradars.View.BlinkTextView

import java.io.Serializable

class InsightInOutMvpFragment : BaseMvpFragment<InsightInOutMvpFragmentInterface.Presenter>(), InsightInOutMvpFragmentInterface.View, InOutShareHolderInsightAdapterKt.InOutShareHolderListener, View.OnClickListener {
    override fun createPresenter(): InsightInOutMvpFragmentInterface.Presenter {
        return InsightInOutMvpFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    override fun setupInstance() {
        // An empty symbol is not forwarded, and the presenter keeps whatever symbol it already
        // had.
        if (arguments!!.getString("SYMBOL") != "") {
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    /**
     * Assigned in setupView, so setupShareholderAdapter must not be called before setupView has
     * run.
     */
    lateinit var adapter: InOutShareHolderInsightAdapterKt


    override fun initialize() {
    }

    override fun bindView(view: View) {
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_company_profile_in_out_shareholder
    }

    override fun restoreView(savedInstanceState: Bundle) {
    }

    override fun setupView() {

        // Requires the fragment to be attached, or the context assertion throws.
        adapter = InOutShareHolderInsightAdapterKt(context!!, this)
        val layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<com.meltatra.stockradars.View.BlinkTextView>(R.id.in_out_head_txt).text = getString(R.string.in_out)
        requireView().findViewById<com.meltatra.stockradars.View.BlinkTextView>(R.id.in_out_desc_txt).text = getString(R.string.IN_OUT_DESCRIPTION)
        // The description text is set but stays hidden.
        requireView().findViewById<com.meltatra.stockradars.View.BlinkTextView>(R.id.in_out_desc_txt).visibility = View.GONE
        requireView().findViewById<com.meltatra.stockradars.View.BlinkTextView>(R.id.in_out_seemore_txt).setOnClickListener(this)

    }

    /**
     * Hides the no-data panel and shows the see-more link, the inverse of showNoData.
     */
    override fun setupShareholderAdapter(showList: List<InOutShareholderByStock>) {
        requireView().findViewById<RelativeLayout>(R.id.txtNoData).visibility = View.GONE
        requireView().findViewById<com.meltatra.stockradars.View.BlinkTextView>(R.id.in_out_seemore_txt).visibility = View.VISIBLE
        adapter.setInOutList(showList)
    }

    override fun onSelectedShareholder(shareHolderId: Int) {
        presenter.onShareholderClick(shareHolderId)
    }

    /**
     * Data is requested again on every resume, paired with the unRegister in onPause.
     */
    override fun onResume() {
        super.onResume()
        presenter.callInOutService()
    }

    override fun onPause() {
        super.onPause()
        presenter.unRegister()
    }

    override fun openShareholderProfile(shareHolderId: Int) {
        val i = Intent(activity, ShareHolderActivity::class.java)
        i.putExtra("ID", shareHolderId)
        startActivity(i)
    }

    /**
     * Passes the full list to the detail screen as one Serializable extra, so the list given here
     * must really be Serializable for the cast to succeed. INSIGHT_TYPE is the label passed to the
     * detail screen.
     */
    override fun openSeeMore(allList: List<InOutShareholderByStock>) {
        val i = Intent(activity, InsightDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString("INSIGHT_TYPE", "In - Out of Shareholding")
        bundle.putSerializable("INSIGHT_OBJECT", allList as Serializable)
        i.putExtras(bundle)
        startActivity(i)
        Util.trackEvent("insight_see_all_in_out_of_shareholding")
    }

    override fun showNoData() {
        requireView().findViewById<RelativeLayout>(R.id.txtNoData).visibility = View.VISIBLE
        requireView().findViewById<com.meltatra.stockradars.View.BlinkTextView>(R.id.in_out_seemore_txt).visibility = View.GONE
    }


    override fun onClick(clickedView: View?) {
        // Matches the clicked view by equality with the see-more text view. Any other view is
        // ignored.
        when (clickedView) {
            requireView().findViewById<com.meltatra.stockradars.View.BlinkTextView>(R.id.in_out_seemore_txt) -> presenter.onSeeMoreClick()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    companion object {
        /**
         * The symbol is stored under "SYMBOL", the same key setupInstance reads back.
         */
        fun newInstance(symbol: String): InsightInOutMvpFragment {
            val fragment = InsightInOutMvpFragment()
            val args = Bundle()
            args.putString("SYMBOL", symbol)
            fragment.arguments = args
            return fragment
        }
    }
}
