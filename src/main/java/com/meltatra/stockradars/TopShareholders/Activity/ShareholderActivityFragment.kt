/*
 * Shows a paged, pull-to-refresh list of shareholder activity and passes user gestures to its
 * presenter. The presenter chooses the offsets and calls back into callService, which sends the
 * feed request through the shared request model. The reply arrives in mRequestCallBack and goes
 * back to the presenter, which pushes the growing list into the adapter. Scrolling toward the end
 * asks for the next page, swiping asks for a refresh, and tapping a row opens the shareholder
 * profile screen. setupInstance and setupView must have run before the presenter first calls
 * callService or showProgressBar, because both use lateinit fields.
 */
package com.meltatra.stockradars.TopShareholders.Activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.TopShareholders.Model.ActivityData
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity
import com.meltatra.stockradars.View.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.fragment_activity.*

class ShareholderActivityFragment : BaseMvpFragment<ShareholderActivityFragmentInterface.Presenter>() , ShareholderActivityFragmentInterface.View , ShareholderActivityRecyclerView.ShareholderActivityInterface{

    lateinit var adapter: ShareholderActivityRecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    // Built in setupView. showProgressBar and hideProgressBar catch any exception, so calling them
    // before this is set only prints a stack trace.
    lateinit var loadingDialog: ProgressDialog
    // Set in setupInstance. callService uses it without a guard, so a call before then throws for
    // an uninitialized property.
    lateinit var stockRadarsRequestModel : StockRadarsRequestModel
    lateinit var stockRadarsAPI : StockRadarsAPI

    companion object {
        /**
         * The argument bundle is attached empty; nothing is put into it.
         */
        fun newInstance(): ShareholderActivityFragment {
            val fragment = ShareholderActivityFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): ShareholderActivityFragmentInterface.Presenter? {
        return ShareholderActivityFragmentPresenter.create()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_activity
    }

    override fun setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(activity)
        // Once the callback is registered, responses from this request model reach
        // mRequestCallBack.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)
    }

    override fun setupView() {
        loadingDialog = initLoadingDialog()
        adapter = ShareholderActivityRecyclerView(true , this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_activity.layoutManager = linearLayoutManager
        rv_activity.setHasFixedSize(true)
        rv_activity.adapter = adapter
        // page and totalItemsCount are ignored, because the presenter keeps its own offset.
        rv_activity.addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                presenter.onLoadMore()
            }
        })
        // The swipe direction is ignored, so either direction restarts the list from offset 0.
        swipyrefreshlayout.setOnRefreshListener { direction -> presenter.onRefresh() }
    }

    // The user can cancel the dialog with back or by touching outside it. No cancel listener is
    // set, so cancelling only hides it.
    fun initLoadingDialog(): ProgressDialog {
        val loadingDialog = ProgressDialog(activity, R.style.MyDialogTheme)
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(true)
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return loadingDialog
    }

    override fun setActivityAdapter(activityList: List<ActivityData>) {
        adapter.setActivityDataList(activityList)
    }

    override fun callService(start : Int,limit : Int) {
        stockRadarsRequestModel.requestShareholderActivityFeed(start, limit)
    }

    override fun dismissRefreshProgress() {
        swipyrefreshlayout.isRefreshing = false
    }

    override fun initialize() {
    }

    override fun showProgressBar() {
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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun restoreView(savedInstanceState: Bundle) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun bindView(view: View) {
    }


    // On failure the loading dialog is hidden and the refresh indicator stopped. The presenter is
    // not called, so its list and offset stay as they were.
    private val mRequestCallBack = object : OnRequestCallBack {
        // Only the feed tag is handled. Successful responses with any other tag fall through and
        // are ignored.
        override fun onRequestCallBack(tag: String?, isSuccess: Boolean, message: String?, response: Any?) {
            if (!isSuccess) {
                hideProgressBar()
                swipyrefreshlayout?.isRefreshing = false
                return
            }
            when (tag) {
                "requestShareholderActivityFeed" ->{
                    // When the fragment is not visible, the page is dropped without reaching the
                    // presenter. The dialog and refresh indicator are then not hidden by this
                    // path, and any offset the presenter already moved stays moved.
                    if(isVisible()){
                        // The generic cast only checks that response is a List, so a null or
                        // non-list response throws here.
                        presenter.onDataCallback(response as List<ActivityData>)
                    }
                }
            }
        }
    }

    override fun onClickShareholder(shareholderId: Int) {
        // An id of 0 is treated as no shareholder, and the tap does nothing.
        if (shareholderId == 0)return

        val intent = Intent(activity, ShareHolderActivity::class.java)
        // The profile screen reads the shareholder id under the key "ID".
        intent.putExtra("ID", shareholderId)
        startActivity(intent)
    }


}
