/*
 * Shows up to three management entries for one stock symbol, taken from the Bundle built by
 * newInstance, along with a see-more link, a premium block and a no-data panel. The fragment only
 * renders views and forwards clicks. setupView caches four parallel lists of row, name, position
 * and image views, indexed 0 to 2. updateData fills them by position, and onClick maps each
 * clicked row back to that same index for the presenter. On each resume the presenter sets
 * visibility and may start a load, and on pause it cancels the request.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightManagement

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity
import com.meltatra.stockradars.QuoteV2.Model.Management
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity
import com.meltatra.stockradars.View.BlinkTextView
import com.meltatra.stockradars.View.PremiumBlockView
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import jp.wasabeef.picasso.transformations.CropCircleTransformation

class InsightManagementMvpFragment : BaseMvpFragment<InsightManagementMvpFragmentInterface.Presenter>(), InsightManagementMvpFragmentInterface.View, View.OnClickListener {

    /**
     * Row containers at indices 0 to 2. Index i here, in the name, position and image lists, and
     * in onClickManagement(i) all refer to the same entry, so the four lists must stay in the same
     * order.
     */
    private val layoutList = ArrayList<LinearLayout>()
    private val nameLayoutList = ArrayList<BlinkTextView>()
    private val positionLayoutList = ArrayList<BlinkTextView>()
    private val imageViewLayoutList = ArrayList<ImageView>()



    /**
     * The presenter gets the shared StockRadarsAPI instance, which it reads for user type,
     * country, credentials and URLs.
     */
    override fun createPresenter(): InsightManagementMvpFragmentInterface.Presenter {
        return InsightManagementMvpFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    override fun setupInstance() {
        // Only a non-empty SYMBOL argument is forwarded; otherwise the presenter keeps the symbol
        // it already holds.
        if(arguments!!.getString("SYMBOL") != "")
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
    }

    override fun setupView() {
        // Each list is cleared first, so a repeated call does not append a second set of views and
        // shift the indices.
        layoutList.clear()
        layoutList.add(requireView().findViewById<View>(R.id.management_item_layout1) as LinearLayout)
        layoutList.add(requireView().findViewById<View>(R.id.management_item_layout2) as LinearLayout)
        layoutList.add(requireView().findViewById<View>(R.id.management_item_layout3) as LinearLayout)

        nameLayoutList.clear()
        nameLayoutList.add(requireView().findViewById<View>(R.id.management_item_name_txt0) as BlinkTextView)
        nameLayoutList.add(requireView().findViewById<View>(R.id.management_item_name_txt1) as BlinkTextView)
        nameLayoutList.add(requireView().findViewById<View>(R.id.management_item_name_txt2) as BlinkTextView)

        positionLayoutList.clear()
        positionLayoutList.add(requireView().findViewById<View>(R.id.management_item_position_txt0) as BlinkTextView)
        positionLayoutList.add(requireView().findViewById<View>(R.id.management_item_position_txt1) as BlinkTextView)
        positionLayoutList.add(requireView().findViewById<View>(R.id.management_item_position_txt2) as BlinkTextView)

        imageViewLayoutList.clear()
        // These are looked up as CircleImageView but stored as ImageView, which is all Picasso's
        // into call needs.
        imageViewLayoutList.add(requireView().findViewById<View>(R.id.management_item_img0) as CircleImageView)
        imageViewLayoutList.add(requireView().findViewById<View>(R.id.management_item_img1) as CircleImageView)
        imageViewLayoutList.add(requireView().findViewById<View>(R.id.management_item_img2) as CircleImageView)

        val txtSeeMore = requireView().findViewById<View>(R.id.management_seemore_txt) as BlinkTextView
        // Rows get their click listener later in updateData, so only rows that receive data become
        // clickable; see-more is wired here once.
        txtSeeMore.setOnClickListener(this)
    }

    override fun bindView(view: View) {

    }

    override fun initialize() {

    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_company_profile_management
    }

    override fun hideBlockMessage() {
        val premiumBlockView = requireView().findViewById<View>(R.id.radios_block_layout) as PremiumBlockView
        premiumBlockView.visibility = View.GONE
    }

    override fun showBlockMessage() {
        var premiumBlockView = requireView().findViewById<View>(R.id.radios_block_layout) as PremiumBlockView
        premiumBlockView.visibility = View.VISIBLE
    }

    override fun showNotAvailable() {
        val txtNodata = requireView().findViewById<View>(R.id.txtNoData) as RelativeLayout
        txtNodata.visibility = View.VISIBLE
    }

    override fun hideNotAvailable() {
        val txtNodata = requireView().findViewById<View>(R.id.txtNoData) as RelativeLayout
        txtNodata.visibility = View.GONE
    }

    override fun hideSeeMore() {
        val txtSeeMore = requireView().findViewById<View>(R.id.management_seemore_txt) as BlinkTextView
        txtSeeMore.visibility = View.GONE
    }

    /**
     * The block view gets this fragment as its listener only when the presenter shows the block,
     * so onClick's first branch fires only after that.
     */
    override fun addOnClickBlockListener() {
        val premiumBlockView = requireView().findViewById<View>(R.id.radios_block_layout) as PremiumBlockView
        premiumBlockView.setOnClickListener(this)
    }

    override fun updateData(dataSet: List<Management>) {
        // dataSet may hold at most three items, because each view list has exactly three entries;
        // the presenter trims to three before calling. Rows beyond dataSet's size keep their
        // previous text and get no listener here.
        for (index in 0..dataSet.size-1) {
            // The photo URL is the image server base, then TopShareholder.IMAGE_URL, then the id
            // and .jpg, so id 42 gives a path ending in 42.jpg. The placeholder shows while
            // loading, and CropCircleTransformation crops the image round.
            Picasso.with(context)
                    .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.IMAGE_URL + dataSet.get(index).id + ".jpg")
                    .transform(CropCircleTransformation())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(imageViewLayoutList.get(index))

            nameLayoutList.get(index).text = dataSet.get(index).n_FULLNAME_TH
            positionLayoutList.get(index).text = dataSet.get(index).n_POSITION_TH
            layoutList.get(index).setOnClickListener(this)
        }
    }

    override fun openStoreActivity() {
        showRadarsStoreDialog()
    }

    /**
     * Views are compared by identity against fresh lookups. Row layouts 1, 2 and 3 map to
     * presenter indices 0, 1 and 2.
     */
    override fun onClick(view: View?) {
        if (view == requireView().findViewById<View>(R.id.radios_block_layout)) {
            presenter.onClickBlockMessage()

        } else if (view == requireView().findViewById<View>(R.id.management_item_layout1)) {
            presenter.onClickManagement(0)

        } else if (view == requireView().findViewById<View>(R.id.management_item_layout2)) {
            presenter.onClickManagement(1)

        } else if (view == requireView().findViewById<View>(R.id.management_item_layout3)) {
            presenter.onClickManagement(2)

        } else if (view == requireView().findViewById<View>(R.id.management_seemore_txt)) {
            presenter.onSeeMoreClick()

        }
    }

    /**
     * The profile screen gets the id as an Int extra named ID, so id must parse as a decimal
     * integer; toInt throws NumberFormatException otherwise.
     */
    override fun openShareholder(id: String) {
        val intent = Intent(context, ShareHolderActivity::class.java)
        intent.putExtra("ID", id.toInt())
        startActivity(intent)
    }

    override fun openSeeMore(allList: List<Management>) {
        // Open the detail screen with the full list as JSON
        val intent = Intent(activity, InsightDetailActivity::class.java)

        val json = Gson().toJson(allList)
        // The payload is a Gson JSON string of the full managementList, not just the three rows
        // shown, tagged with the type Management.
        intent.putExtra("INSIGHT_TYPE", "Management")
        intent.putExtra("INSIGHT_DATA", json)
        startActivity(intent)

        Util.trackEvent("insight_see_all_management")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Each resume re-runs the visibility checks and, for a symbol that CheckStock accepts, sends a
     * new request, so returning to the fragment reloads the data.
     */
    override fun onResume() {
        super.onResume()
        presenter.checkUserType()
    }

    /**
     * Disposing on pause stops a pending response from touching the views while the fragment is
     * not in front.
     */
    override fun onPause() {
        super.onPause()
        presenter.unRegister()
    }

    /**
     * Asks the hosting NewQuoteActivity to show its purchase flow. Under any other host activity
     * the cast throws ClassCastException, and the store activity opens instead. A null activity
     * passes the nullable cast and nothing happens.
     */
    private fun showRadarsStoreDialog() {
        try {
            val newQuoteActivity = activity as NewQuoteActivity?
            newQuoteActivity?.showPurchaseRadars()
        } catch (ex: Exception) {
            ex.printStackTrace()
            val intent = Intent(context, NewRadarStoreActivity::class.java)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * The symbol is stored under SYMBOL, the key that setupInstance reads.
         */
        fun newInstance(symbol: String): InsightManagementMvpFragment {
            val fragment = InsightManagementMvpFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }


}
