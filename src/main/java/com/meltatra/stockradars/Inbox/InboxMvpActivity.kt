/*
 * Shows the user's inbox timeline in a vertical list and leaves paging state to a presenter.
 * setupInstance registers mRequestCallBack, so replies to requestLandingTimeLine come back through
 * that callback. Scrolling near the end calls presenter.onLoadMore and a swipe calls
 * presenter.onRefresh; both lead to callService with the presenter's page number. Successful
 * replies go to presenter.onDataCallback, which pushes the accumulated list back through
 * setInboxAdapter and closes the spinners.
 */
package com.meltatra.stockradars.Inbox

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.Controller.Setting.Notification.NotificationSettingActivity
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.QuoteV2.Model.TimeLine
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.View.EndlessRecyclerViewScrollListener

import kotlinx.android.synthetic.main.activity_inbox_mvp.*

import timber.log.Timber

class InboxMvpActivity : BaseMvpActivity<InboxMvpActivityInterface.Presenter>(), InboxMvpActivityInterface.View, InboxRecyclerViewAdapter.InboxInterface, View.OnClickListener {


    /**
     * Sent as the filter argument of every timeline request; nothing in this class changes it from
     * "main".
     */
    private var filterType = "main"

    lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var adapter: InboxRecyclerViewAdapter

    lateinit var stockRadarsAPI: StockRadarsAPI

    lateinit var stockRadarsRequestModel: StockRadarsRequestModel

    lateinit var loadingDialog: ProgressDialog

    override fun createPresenter(): InboxMvpActivityInterface.Presenter {
        return InboxMvpActivityPresenter.create()
    }

    override fun setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this)
        // Registers mRequestCallBack as the receiver of this model's request results; callService
        // ignores what the request call returns.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)
    }

    override fun bindView() {
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_inbox_mvp
    }

    override fun initialize() {
    }

    override fun setupView() {

        loadingDialog = initLoadingDialog()

        adapter = InboxRecyclerViewAdapter(this, this)

        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        rv_activity.layoutManager = linearLayoutManager
        rv_activity.setHasFixedSize(true)
        rv_activity.adapter = adapter
        // The listener's own page argument is ignored; the presenter keeps a separate page counter
        // and increments it on each onLoadMore.
        rv_activity.addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                presenter.onLoadMore()
            }
        })

        swipyrefreshlayout.setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
                presenter.onRefresh()
            }
        })
        close.setOnClickListener(this)
    }

    /**
     * On success, tags other than "requestLandingTimeLine" are ignored. On failure the dialog
     * is dismissed and the refresh spinner is stopped.
     */
    private val mRequestCallBack = object : OnRequestCallBack {
        override fun onRequestCallBack(requestTag: String?, isSuccess: Boolean, error: String?, data: Any?) {
            if (!isSuccess) {
                hideProgressBar()
                dismissRefreshProgress()
                return
            }
            when (requestTag) {
                "requestLandingTimeLine" -> {
                    @Suppress("UNCHECKED_CAST")
                    if (isFinishing) {
                        return
                    }
                    presenter.onDataCallback(data as List<TimeLine>)
                }
            }
        }
    }

    fun initLoadingDialog(): ProgressDialog {

        val dialog: ProgressDialog
        dialog = ProgressDialog(this, R.style.MyDialogTheme)

        // Can be cancelled with the back button or an outside touch, so the user can dismiss the
        // spinner while a request is still running.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        return dialog
    }

    override fun setInboxAdapter(itemList: List<TimeLine>) {
        adapter.setTimeLineList(itemList)
    }

    override fun callService(page: Int) {
        // The page index comes from the presenter and starts at 0; the last two arguments are
        // always passed empty.
        stockRadarsRequestModel.requestLandingTimeLine("user_inbox",filterType, page, "", "")
    }

    override fun dismissRefreshProgress() {
        swipyrefreshlayout.isRefreshing = false
    }

    override fun showProgressBar() {

        // Exceptions from show or dismiss are printed and swallowed, so a failed dialog call does
        // not crash the screen.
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

    override fun buttonInboxPressed(url: String?){
        // Skips opening anything when the URL is empty or is the literal text "null".
        if(url != "" && url != "null"){
            try{
                val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(url))
                startActivity(viewIntent)
            }
            catch (e: ActivityNotFoundException){
                Timber.e(e.localizedMessage)
            }
        }
    }

    override fun openNotificationSetting(conditionId: String){
        val intent = Intent(this, NotificationSettingActivity::class.java)
        // toInt throws NumberFormatException if conditionId is not a decimal integer, and that
        // happens before the settings screen starts.
        intent.putExtra("CONDITION_ID",conditionId.toInt())
        startActivity(intent)
        // Tracking runs after the settings screen has been launched, and a NullPointerException
        // from it is swallowed so it does not propagate out of this handler.
        try {
            Util.trackEvent("timeline_item_user_inbox")
        } catch (e: NullPointerException){

        }
    }

    override fun onClick(view: View?) {
        when (view) {
            // Matches the close view by identity; clicks from any other view do nothing.
            close -> finish()
        }
    }

    /**
     * Both state overrides only delegate to super; the presenter's page and list are not saved
     * here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }
}
