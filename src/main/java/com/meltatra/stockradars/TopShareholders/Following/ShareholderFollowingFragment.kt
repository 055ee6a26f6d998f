/*
 * Shows a paged list of followed shareholders in a RecyclerView, while the presenter owns the list
 * and the paging offset. The presenter asks for a page through callServiceFollowing, and the
 * shared request model reports back through mRequestCallBack, which hands successful pages to
 * presenter.onDataCallback. The presenter then pushes the whole accumulated list to the adapter.
 * Scrolling near the end calls onLoadMore and a swipe calls onRefresh. Row taps either open the
 * profile screen or send follow and unfollow requests.
 */
package com.meltatra.stockradars.TopShareholders.Following

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.TopShareholders.Model.FollowingData
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity
import com.meltatra.stockradars.View.EndlessRecyclerViewScrollListener

class ShareholderFollowingFragment: BaseMvpFragment<ShareholderFollowingFragmentInterface.Presenter>(), ShareholderFollowingFragmentInterface.View, FollowingRecyclerViewAdapter.ShareholderFollowingInterface{
    companion object {
        /**
         * Sets an empty arguments Bundle, so nothing is passed in at creation.
         */
        fun newInstance(): ShareholderFollowingFragment {
            val followFragment = ShareholderFollowingFragment()
            followFragment.arguments = Bundle()
            return followFragment
        }
    }

    lateinit var adapter: FollowingRecyclerViewAdapter
    lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var loadingDialog: ProgressDialog
    lateinit var stockRadarsAPI: StockRadarsAPI
    lateinit var stockRadarsRequestModel: StockRadarsRequestModel

    /**
     * Every request sent through stockRadarsRequestModel reports here, including follow and
     * unfollow.
     */
    private val mRequestCallBack = object : OnRequestCallBack {
        override fun onRequestCallBack(requestName: String?, success: Boolean, message: String?, data: Any?) {
            // On failure, the loading dialog is hidden and the refresh indicator stopped. The
            // presenter gets no data, so its list and start offset stay as they were.
            if(!success) run {
                hideProgressBar()
                // Safe calls are used because the view may already be destroyed when a late
                // failure arrives.
                view?.findViewById<SwipyRefreshLayout>(R.id.swipyrefreshlayout)?.isRefreshing = false
                // Because run is inline, this return exits onRequestCallBack itself, so the when
                // below is skipped.
                return
            }

            // Only the following-list request is handled. A successful follow or unfollow reply
            // matches no branch and leaves the list unchanged.
            when (requestName) {
                "requestShareholderFollowing" -> {
                    // Results that arrive after the fragment's view is gone are dropped, and the
                    // presenter's list is not extended.
                    if (view != null) {
                        getPresenter().onDataCallback(data as List<FollowingData>)
                    }
                }
            }
        }
    }

    override fun createPresenter(): ShareholderFollowingFragmentInterface.Presenter {
        return ShareholderFollowingFragmentPresenter.create()
    }

    override fun bindView(view: View) {

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_following
    }

    override fun setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        // setupInstance must run before any request is sent, because stockRadarsRequestModel is
        // lateinit.
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(activity)
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)
    }

    override fun setupView() {
        // The adapter and dialog must exist before the presenter's first setFollowingAdapter or
        // showProgressBar call.
        loadingDialog = initLoadingDialog()
        adapter = FollowingRecyclerViewAdapter(this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rv_follow).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_follow).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_follow).adapter = adapter

        // The page and totalItemsCount arguments are ignored, because the presenter tracks the
        // offset itself.
        requireView().findViewById<RecyclerView>(R.id.rv_follow).addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                presenter.onLoadMore()
            }
        })

        // The direction is ignored, so a pull from either edge resets the list to the first page.
        requireView().findViewById<SwipyRefreshLayout>(R.id.swipyrefreshlayout).setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
                presenter.onRefresh()
            }
        })
    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun initialize() {

    }

    fun initLoadingDialog(): ProgressDialog {
        val loadingDialog = ProgressDialog(activity, R.style.MyDialogTheme)
        // The dialog can be dismissed by back or an outside touch. Nothing here cancels the
        // request, so its result still arrives.
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(true)
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return loadingDialog
    }

    override fun setFollowingAdapter(activityList: List<FollowingData>) {
        // Receives the presenter's own list instance on every call, both after clearing and after
        // appending.
        adapter.setFollowingDataList(activityList)
    }

    override fun callServiceFollowing(start: Int, limit: Int) {
        stockRadarsRequestModel.requestShareholderFollowing(start, limit)
    }

    override fun dismissRefreshProgress() {
        // requireView throws if the view is gone. On success this is reached only through
        // onDataCallback, which the callback calls only while view is non-null.
        requireView().findViewById<SwipyRefreshLayout>(R.id.swipyrefreshlayout).isRefreshing = false
    }

    override fun showProgressBar() {
        // Any exception from showing or dismissing is printed and ignored, so a dialog problem
        // does not crash the fragment.
        try {
            loadingDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hideProgressBar() {
        try {
            loadingDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClickShareholder(shareholderId: Int) {
        // An id of 0 is treated as no shareholder, and the tap is ignored.
        if (shareholderId == 0) return

        val intent = Intent(context, ShareHolderActivity::class.java)
        intent.putExtra("ID", shareholderId)
        startActivity(intent)
    }

    override fun onClickFollow(shareholderId: Int) {
        // The reply comes back through mRequestCallBack, where only a failure has a visible
        // effect, hiding the dialog and refresh indicator.
        stockRadarsRequestModel.requestFollowShareHolder(shareholderId)
    }

    override fun onClickUnFollow(shareholderId: Int) {
        stockRadarsRequestModel.requestUnFollowShareHolder(shareholderId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These overrides only delegate; no paging state or list is saved or restored here.
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }
}
