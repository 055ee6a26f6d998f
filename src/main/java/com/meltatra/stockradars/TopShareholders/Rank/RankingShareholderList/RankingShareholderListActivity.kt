/*
 * Shows a ranked list of shareholders for the type and period given in the launching intent, as
 * the view side of a presenter pair. The presenter is told about every user action (first load,
 * paging, refresh, period change, info tap, profile result) and calls back into callService, which
 * picks a request on the shared request model by matching the type against header strings. Replies
 * come back through mRequestCallBack, which forwards each list to presenter.onDataCallback, and
 * setShareholderAdapter is how a list reaches the adapter. isRunning, set in onResume and cleared
 * in onPause, gates that delivery, and replies that arrive while paused wait in pendingCallBacks.
 */
package com.meltatra.stockradars.TopShareholders.Rank.RankingShareholderList

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.market_anyware.scbs.R
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.TopShareholders.Model.Shareholder
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity
import com.meltatra.stockradars.TopShareholders.TopShareholderInfo
import com.meltatra.stockradars.View.BlinkTextView
import com.meltatra.stockradars.View.EndlessRecyclerViewScrollListener

import info.hoang8f.android.segmented.SegmentedGroup

class RankingShareholderListActivity : BaseMvpActivity<RankingShareholderListActivityInterface.Presenter>(), RankingShareholderListActivityInterface.View, View.OnClickListener, ShareholderRecyclerViewAdapter.ShareholderListInterface , RadioGroup.OnCheckedChangeListener {


    /**
     * Request code for the profile screen; onActivityResult matches on it to separate that
     * screen's result from others.
     */
    private val REQUEST_SHAREHOLDER: Int = 756
    lateinit var stockRadarsAPI: StockRadarsAPI
    private var isRunning: Boolean = false
    /**
     * Each entry is a closure that re-enters mRequestCallBack with the original arguments;
     * onResume drains them in arrival order.
     */
    private val pendingCallBacks = mutableListOf<() -> Unit>()
    lateinit var stockRadarsRequestModel: StockRadarsRequestModel
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: ShareholderRecyclerViewAdapter
    lateinit var loadingDialog: ProgressDialog


    /**
     * Every request in this screen goes through stockRadarsRequestModel, so registering
     * mRequestCallBack here is what routes feed, follow and unfollow replies back to this
     * activity.
     */
    override fun setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this)
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)
    }

    override fun bindView() {

    }

    override fun setupView() {
        //Tool bar
        val toolbar: Toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val toolBarIconImageView = toolbar.findViewById<View>(R.id.logo_icon) as android.widget.ImageView

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        toolbar.setTitle("")
        // The literal value "delay" from the user model selects the delay header icon; any other
        // value gets the normal one.
        if(StockRadarsAPI.INSTANCE.getUserModel().getIsRealtimeUser()=="delay"){
            toolBarIconImageView.setImageResource(R.drawable.ic_header_broker_delay)
        }
        else{
            toolBarIconImageView.setImageResource(R.drawable.ic_header_broker)
        }

        setSupportActionBar(toolbar)

        val segmentedGroup = findViewById<SegmentedGroup>(R.id.segmented)
        segmentedGroup.setOnCheckedChangeListener(this)
        segmentedGroup.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.theme_segment_text_color))
        // The dialog, adapter and layout manager are built before the RecyclerView is wired,
        // because the scroll listener below needs linearLayoutManager.
        loadingDialog = initLoadingDialog()
        adapter = ShareholderRecyclerViewAdapter(this)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val rvShareholder = findViewById<RecyclerView>(R.id.rv_shareholder)
        rvShareholder.layoutManager = linearLayoutManager
        rvShareholder.setHasFixedSize(true)
        rvShareholder.adapter = adapter
        rvShareholder.addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            // The page and totalItemsCount values are ignored; the presenter alone decides what
            // the next page is.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                presenter!!.onLoadMore()
            }
        })

        findViewById<SwipyRefreshLayout>(R.id.swipyrefreshlayout).setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
                presenter!!.onRefresh()
            }
        })

        findViewById<ImageView>(R.id.info_radars).setOnClickListener(this)

        // Starts the first load from the PERIOD and TYPE extras; the header below shows the same
        // TYPE string.
        presenter!!.onInitailList(intent.getStringExtra("PERIOD"),intent.getStringExtra("TYPE"))

        //set header text
        findViewById<BlinkTextView>(R.id.info_name).text = intent.getStringExtra("TYPE")

    }


    /**
     * Built once in setupView and reused by showProgressBar and hideProgressBar; the user can
     * cancel it with back or a touch outside.
     */
    fun initLoadingDialog(): ProgressDialog {
        val progressDialog = ProgressDialog(this, R.style.MyDialogTheme)
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(true)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return progressDialog
    }

    /**
     * Maps each segment button to a period code, for example radio3 sends "3M"; an id outside the
     * six sends nothing.
     */
    override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
        when(p1){
            R.id.radio1 -> presenter!!.onCheckChange("1D")
            R.id.radio2 -> presenter!!.onCheckChange("1M")
            R.id.radio3 -> presenter!!.onCheckChange("3M")
            R.id.radio4 -> presenter!!.onCheckChange("6M")
            R.id.radio5 -> presenter!!.onCheckChange("1Y")
            R.id.radio6 -> presenter!!.onCheckChange("5Y")
        }
    }


    override fun setShareholderAdapter(shareholderList: List<Shareholder>,requestType: String) {
        adapter.setShareholderType(requestType)
        adapter.setShareholderList(shareholderList)
    }


    /**
     * Compares requestType with six header strings in order and sends the first match; start and
     * limit pass through unchanged. The shareholder and institution feeds ignore period and leave
     * the segment bar as it is, while the four gainer and loser feeds show the bar and send
     * period. For example TOP_LOSER_HEADER with start 20, limit 20 and period "1M" shows the bar
     * and calls requestTopLoserFeed(20, 20, "1M"). A type matching none of the six sends no
     * request.
     */
    override fun callService(start: Int, limit: Int,period: String,requestType: String) {
        if(requestType == getString(R.string.TOP_SHAREHOLDER_HEADER)){
            stockRadarsRequestModel.requestTopShareholderFeed(start, limit)
        }
        else if(requestType == getString(R.string.TOP_INSTITUTION_HEADER)){
            stockRadarsRequestModel.requestTopCompanyFeed(start, limit)
        }
        else if(requestType == getString(R.string.TOP_GAINER_HEADER)){
            findViewById<SegmentedGroup>(R.id.segmented).visibility = View.VISIBLE
            stockRadarsRequestModel.requestTopGainerFeed(start, limit,period)
        }
        else if(requestType == getString(R.string.TOP_LOSER_HEADER)){
            findViewById<SegmentedGroup>(R.id.segmented).visibility = View.VISIBLE
            stockRadarsRequestModel.requestTopLoserFeed(start, limit,period)
        }
        else if(requestType == getString(R.string.TOP_GAINER_INSTITUTION_HEADER)){
            findViewById<SegmentedGroup>(R.id.segmented).visibility = View.VISIBLE
            stockRadarsRequestModel.requestInstitutionTopGainerFeed(start, limit,period)
        }
        else if(requestType == getString(R.string.TOP_LOSER_INSTITUTION_HEADER)){
            findViewById<SegmentedGroup>(R.id.segmented).visibility = View.VISIBLE
            stockRadarsRequestModel.requestInstitutionTopLoserFeed(start, limit,period)
        }
    }

    /**
     * The failure path of mRequestCallBack calls this along with hideProgressBar, so a failed
     * reply clears both spinners.
     */
    override fun dismissRefreshProgress() {
        findViewById<SwipyRefreshLayout>(R.id.swipyrefreshlayout).isRefreshing = false

    }

    override fun showProgressBar() {
        // Any exception from show is caught and printed, so a failure to show the dialog does not
        // end the activity.
        try {
            loadingDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun hideProgressBar() {
        try {
            // Same guard as showProgressBar, for dismiss.
            loadingDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An id of 0 opens nothing; any other id opens the profile with it under "ID" and waits for a
     * result under REQUEST_SHAREHOLDER.
     */
    override fun onClickShareholder(shareholderId: Int) {
        if(shareholderId == 0){
            return
        }
        else {
            var shareholderActivity = Intent(this, ShareHolderActivity::class.java)
            shareholderActivity.putExtra("ID", shareholderId)
            startActivityForResult(shareholderActivity, REQUEST_SHAREHOLDER)
        }
    }

    override fun onClickFollow(shareholderId: Int) {
        // The reply arrives through mRequestCallBack like the feed replies.
        stockRadarsRequestModel.requestFollowShareHolder(shareholderId)
    }

    override fun onClickUnFollow(shareholderId: Int) {
        stockRadarsRequestModel.requestUnFollowShareHolder(shareholderId)
    }

    override fun openInfoActivity() {
        startActivity(Intent(this,TopShareholderInfo::class.java))
    }



    /**
     * Results that arrive while the screen is paused are held, failures included, and delivered
     * when the screen resumes.
     */
    private val mRequestCallBack = object : OnRequestCallBack {
        // The paused check comes first, so no reply touches views or the presenter while paused. A
        // failure then only clears the dialog and refresh spinner. On success each of the six feed
        // names casts data to List<Shareholder> and hands it to the presenter; for example a
        // "requestTopGainerFeed" reply with 20 rows while resumed becomes onDataCallback with
        // those 20 rows. Any other name is dropped.
        override fun onRequestCallBack(callbackFunc: String?, isSuccess: Boolean, errorMessage: String?, data: Any?) {

            if (!isRunning) {
                // The closure calls this same method again, so on replay isRunning is checked
                // afresh.
                pendingCallBacks.add { onRequestCallBack(callbackFunc, isSuccess, errorMessage, data) }
                return
            }

            if (!isSuccess) {
                hideProgressBar()
                dismissRefreshProgress()
                return
            }

            if(callbackFunc=="requestTopShareholderFeed"){
                presenter!!.onDataCallback(data as List<Shareholder>)
            }
            else if(callbackFunc=="requestTopCompanyFeed"){
                presenter!!.onDataCallback(data as List<Shareholder>)
            }
            else if(callbackFunc=="requestTopGainerFeed"){
                presenter!!.onDataCallback(data as List<Shareholder>)
            }
            else if(callbackFunc=="requestTopLoserFeed"){
                presenter!!.onDataCallback(data as List<Shareholder>)
            }
            else if(callbackFunc=="requestInstitutionTopGainerFeed"){
                presenter!!.onDataCallback(data as List<Shareholder>)
            }
            else if(callbackFunc=="requestInstitutionTopLoserFeed"){
                presenter!!.onDataCallback(data as List<Shareholder>)
            }
        }

    }

    override fun restoreView(savedInstanceState: Bundle) {
    }

    override fun initialize() {
    }

    override fun onClick(p0: View?) {
        // The info icon is the one view in setupView that registers this listener; the match
        // compares the view by reference.
        if(p0 == findViewById<ImageView>(R.id.info_radars)){
            presenter!!.onInfoClick()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's back arrow arrives as android.R.id.home and is handled as a back
            // press.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The one inflated item gets its icon tinted transparent, so it draws nothing; returning true
     * keeps the menu shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main_appcompat_empty, menu)

        val removableItem = menu.findItem(R.id.action_empty)
        var drawable: Drawable = removableItem.icon
        drawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent))

        menu.findItem(R.id.action_empty).icon = drawable
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For a profile result with RESULT_OK, the id and follow state go to
        // presenter.onUpdateResult, with missing extras read as 0 and false. A REQUEST_SHAREHOLDER
        // result with any other code is ignored, and other request codes go to super.
        if (requestCode == REQUEST_SHAREHOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                val shareholderId = data?.getIntExtra("SHAREHOLDER_ID", 0)
                val isFollow = data?.getBooleanExtra("IS_FOLLOW", false)
                presenter!!.onUpdateResult(shareholderId!!,isFollow!!)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // isRunning is set before the replay so replayed replies pass the paused check instead of
        // being queued again. The queue is copied and cleared first, so the loop runs over a
        // snapshot rather than the list it empties.
        isRunning = true
        val pending = pendingCallBacks.toList()
        pendingCallBacks.clear()
        pending.forEach { it() }
    }

    override fun onPause() {
        super.onPause()
        // From here until the next onResume, replies wait in pendingCallBacks.
        isRunning = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_shareholder_ranking
    }

    override fun createPresenter(): RankingShareholderListActivityInterface.Presenter {
        return RankingShareholderListActivityPresenter.create()
    }


}
