/*
 * Shows a scrolling list of Shareholder records that is filled page by page from StockRadarsAPI,
 * with a loading dialog, pull-to-refresh and load-on-scroll. The presenter decides what to fetch
 * and calls callService(start, limit). That sends requestTopSurNameFeed, and the reply comes back
 * through mRequestCallBack to presenter.onDataCallback, which pushes the whole accumulated list
 * into the adapter with setSurnameAdapter. Scroll, swipe and info-icon events are forwarded to the
 * presenter. Taps on a row open SurNameActivity directly. setupInstance must run before the first
 * callService, and setupView before the adapter is fed, because both use lateinit fields that
 * would throw if read early.
 */
package com.meltatra.stockradars.TopShareholders.Rank.RankingSurnameList

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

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
import com.meltatra.stockradars.TopShareholders.Profile.SurNameActivity
import com.meltatra.stockradars.TopShareholders.Rank.SurnameRecycleViewAdapterKt
import com.meltatra.stockradars.TopShareholders.TopShareholderInfo
import com.meltatra.stockradars.View.EndlessRecyclerViewScrollListener

class RankingSurnameListActivity : BaseMvpActivity<RankingSurnameListActivityInterface.Presenter>(),RankingSurnameListActivityInterface.View,SurnameRecycleViewAdapterKt.SurnameInterface ,View.OnClickListener{

    override fun bindView() {

    }

    override fun initialize() {

    }

    override fun createPresenter(): RankingSurnameListActivityInterface.Presenter {
        return RankingSurnameListActivityFragmentPresenter.create()
    }

    override fun getLayoutView(): Int {
        return com.meltatra.stockradars.R.layout.activity_sur_name_ranking
    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    /**
     * Set in setupInstance and used by callService for every page request, so the presenter must
     * not request data before setupInstance has run.
     */
    lateinit var stockRadarsRequestModel: StockRadarsRequestModel
    lateinit var stockRadarsAPI: StockRadarsAPI


    /**
     * Only successful "requestTopSurNameFeed" results reach the presenter; a failed request of any
     * name dismisses the loading dialog and the refresh indicator.
     */
    private val mRequestCallBack = object: OnRequestCallBack{
        // requestName tells replies from different requests apart, because one callback serves
        // every request sent through this request model.
        override fun onRequestCallBack(requestName: String?, success: Boolean, message: String?, data: Any?) {
            if(success){
                if(requestName == "requestTopSurNameFeed"){
                    // The presenter appends this page and then hides both the dialog and the swipe
                    // indicator itself, so the success path does not do it here.
                    presenter.onDataCallback(data as List<Shareholder>)
                }
            }else{
                hideProgressBar()
                dismissRefreshProgress()
            }
        }
    }
    /**
     * Created in setupView. setSurnameAdapter writes to it, so data must not arrive before
     * setupView has run.
     */
    lateinit var adapter: SurnameRecycleViewAdapterKt
    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Registering the callback here sends every reply of this request model to mRequestCallBack.
     */
    override fun setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this)
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack)

    }
    /**
     * Returning true makes the inflated menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(com.meltatra.stockradars.R.menu.main_appcompat_empty, menu)
        // The placeholder menu item is tinted transparent so it stays invisible
        val drawable1 = DrawableCompat.wrap(menu.findItem(com.meltatra.stockradars.R.id.action_empty).icon)
        DrawableCompat.setTint(drawable1, ContextCompat.getColor(this, com.meltatra.stockradars.R.color.transparent))
        menu.findItem(com.meltatra.stockradars.R.id.action_empty).icon = drawable1
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // android.R.id.home is the toolbar's navigation arrow, which setupView sets up and
            // makes the action bar.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun setupView() {
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        val logo_icon = toolbar.findViewById(R.id.logo_icon) as ImageView
        toolbar.setNavigationIcon(com.meltatra.stockradars.R.drawable.ic_arrow_back)
        toolbar.setTitle("")
        // The string value "delay" picks the delayed-data header icon. Any other value, including
        // null, picks the standard one.
        if (StockRadarsAPI.INSTANCE.userModel.isRealtimeUser == "delay") {
            logo_icon.setImageResource(com.meltatra.stockradars.R.drawable.ic_header_broker_delay)
        } else {
            logo_icon.setImageResource(com.meltatra.stockradars.R.drawable.ic_header_broker)
        }
        // Setting the toolbar as the action bar makes its navigation arrow deliver
        // android.R.id.home to onOptionsItemSelected.
        setSupportActionBar(toolbar)
        // The dialog is built once and reused by every showProgressBar and hideProgressBar call.
        loadingDialog = initLoadingDialog()


        // The activity is passed for both arguments. It also implements SurnameInterface, whose
        // onClickSurname opens a row's surname.
        adapter = SurnameRecycleViewAdapterKt(this,this)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)

        findViewById<RecyclerView>(com.meltatra.stockradars.R.id.rv_surname).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(com.meltatra.stockradars.R.id.rv_surname).setHasFixedSize(true)
        findViewById<RecyclerView>(com.meltatra.stockradars.R.id.rv_surname).adapter = adapter

        // The page and totalItemsCount values this listener reports are ignored, because the
        // presenter keeps its own offset in start.
        findViewById<RecyclerView>(com.meltatra.stockradars.R.id.rv_surname).addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
              presenter.onLoadMore()
            }
        })


        findViewById<SwipyRefreshLayout>(com.meltatra.stockradars.R.id.swipyrefreshlayout).setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
            // A swipe in either direction is treated the same: the direction is ignored and the
            // list restarts from offset 0.
            override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
                presenter.onRefresh()
            }
        })
        // The activity is the click listener, and onClick routes by comparing the clicked view.
        findViewById<ImageView>(com.meltatra.stockradars.R.id.info_radars).setOnClickListener(this)

    }

    lateinit var loadingDialog: ProgressDialog
    /**
     * Both back and an outside touch can close the spinner while a request is still pending.
     */
    fun initLoadingDialog(): ProgressDialog {
        val progressDialog = ProgressDialog(this, com.meltatra.stockradars.R.style.MyDialogTheme)
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(true)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return progressDialog
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Receives the presenter's full accumulated list each time, not just the newest page.
     */
    override fun setSurnameAdapter(surnameList: List<Shareholder>) {
        adapter.setShareholderList(surnameList)
    }

    /**
     * start is an item offset and limit is the page size. The reply arrives later through
     * mRequestCallBack, not as a return value.
     */
    override fun callService(start: Int, limit: Int) {
        stockRadarsRequestModel.requestTopSurNameFeed(start,limit)
    }


    override fun dismissRefreshProgress() {
        findViewById<SwipyRefreshLayout>(com.meltatra.stockradars.R.id.swipyrefreshlayout).isRefreshing = false
    }

    /**
     * Exceptions are printed rather than rethrown, including the one a lateinit loadingDialog
     * throws if this runs before setupView.
     */
    override fun showProgressBar() {
        try{
            loadingDialog.show()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Like showProgressBar, any failure here is printed, so a failed dismiss does not stop
     * onDataCallback from clearing the swipe indicator.
     */
    override fun hideProgressBar() {
        try{
            loadingDialog.dismiss()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * The surname travels under the extra key "SURNAME", so the opened activity must read that
     * same key.
     */
    override fun onClickSurname(surname: String) {
        val intent =  Intent(this, SurNameActivity::class.java)
        intent.putExtra("SURNAME", surname)
        startActivity(intent)
    }

    override fun openInfoActivity() {
        startActivity(Intent(this,TopShareholderInfo::class.java))
    }

    /**
     * Matches by comparing the view object with the info icon. Clicks on any other view do
     * nothing.
     */
    override fun onClick(view: View?) {
        when(view){
            findViewById<ImageView>(com.meltatra.stockradars.R.id.info_radars) ->{
                presenter.onInfoClick()
            }
        }
    }


}
