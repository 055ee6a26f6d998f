/*
 * Shows the radars page: a RecyclerView of radar cards and six shortcut header buttons, driven by
 * a presenter. On each resume the fragment tells the presenter whether the builder menu item
 * exists and which items were purchased, and the presenter asks it to fetch through
 * callRadarsService and callFilterMyRadars. Responses arrive in mRequestCallBack, where the
 * open-radars request, whether it succeeds or fails, is followed by the all-radars request, and
 * results go to the presenter, which returns the finished list through setResult. Taps on cards
 * lead to sub-radar or signal detail screens.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage.SubRadarsPageActivity
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel
import com.meltatra.stockradars.StockRadarsApi.model.LeftMenuDao
import com.meltatra.stockradars.View.ErrorDialog
import timber.log.Timber
import java.io.Serializable

/**
 * Service type stamped on every entry RadarsConvertor produces.
 */
const val RADAR_LIST = "list_card"
/**
 * Intent extra key under which openRadar passes the radar list.
 */
const val RADARS_LIST = "RADARSLIST"
class RadarsPageFragment : BaseMvpFragment<RadarsPageFragmentInterface.Presenter>(), RadarsPageFragmentInterface.View, View.OnClickListener{
    /**
     * Zero-based index of the last tapped header, kept across recreation under "SELECT"; header 1
     * stores 0.
     */
    private var selectNum = 0

    private var requestModel: StockRadarsRequestModel? = null
    private var stockRadarsAPI: StockRadarsAPI? = null
    val adapter = RadarsCardMenuRecyclerViewAdapter()

    companion object {
        // The fragment takes no parameters, so its arguments are an empty Bundle.
        fun newInstance(): RadarsPageFragment {
            val fragment = RadarsPageFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun createPresenter(): RadarsPageFragmentInterface.Presenter {
        return RadarsPageFragmentPresenter.create()
    }

    /**
     * The callback set on the shared request model here is what receives every response handled in
     * this fragment.
     */
    override fun setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        requestModel = stockRadarsAPI!!.getStockRadarsRequestModel(activity)
        requestModel!!.onRequestCallBack = mRequestCallBack

    }

    override fun setResult(radarsList : ArrayList<Radar>) {
        // The adapter gets the whole new list, so the full data set is redrawn.
        adapter.setRadarsList(radarsList)
        adapter.notifyDataSetChanged()
        // Deep links to a radar are only handled by builds whose application id matches
        if ("com.example.partner.app".contains("stockradars")) {
            if (stockRadarsAPI!!.destination.contains("radars=")) {
                presenter.checkDeeplink(stockRadarsAPI!!.destination.replace("radars=", ""))
                stockRadarsAPI!!.destination = ""
                return
            }
        }

        // For the KSS white label the text after "radars=" goes to the presenter as a radar id,
        // and destination is cleared so the same link is not handled again on the next setResult.
        if (Util.isWhiteLabelKSS()) {
            if (stockRadarsAPI!!.destination.contains("radars=")) {
                presenter.checkDeeplink(stockRadarsAPI!!.destination.replace("radars=", ""))
                stockRadarsAPI!!.destination = ""
            }
        }
    }

    override fun setupView() {
        val btnHeader1 = requireView().findViewById<View>(R.id.btn_header1) as RelativeLayout
        btnHeader1.setOnClickListener(this)

        val btnHeader2 = requireView().findViewById<View>(R.id.btn_header2) as RelativeLayout
        btnHeader2.setOnClickListener(this)

        val btnHeader3 = requireView().findViewById<View>(R.id.btn_header3) as RelativeLayout
        btnHeader3.setOnClickListener(this)

        val btnHeader4 = requireView().findViewById<View>(R.id.btn_header4) as RelativeLayout
        btnHeader4.setOnClickListener(this)

        val btnHeader5 = requireView().findViewById<View>(R.id.btn_header5) as RelativeLayout
        btnHeader5.setOnClickListener(this)

        val btnHeader6 = requireView().findViewById<View>(R.id.btn_header6) as RelativeLayout
        btnHeader6.setOnClickListener(this)

        // The smooth-scrolling layout manager is what moveToPosition scrolls through.
        val layoutManager = LinearLayoutManagerWithSmoothScroller(activity)
        layoutManager.isSmoothScrollbarEnabled = true
        val recyclerView = requireView().findViewById<View>(R.id.recyclerView_editor) as RecyclerView
        recyclerView.layoutManager = layoutManager
        val recyclerView1 = requireView().findViewById<View>(R.id.recyclerView_editor) as RecyclerView
        recyclerView1.adapter = adapter

    }

    override fun onResume() {
        super.onResume()
        // The My Radars flag is reset to false and set true only if a left-menu item's name equals
        // the builder menu string, so it follows the current menu on every resume.
        val prepareListMenu: List<LeftMenuDao> = StockRadarsAPI.INSTANCE.prepareListMenu()
        presenter.setEnableMyRadars(false)
        for (item in prepareListMenu) {
            if (item.name == getString(R.string.MENU_RADARS_BUILDER)) {
                presenter.setEnableMyRadars(true)
            }
        }

        presenter.onResume()

        // Purchased ids come from the shared API object and reach the presenter after its onResume
        // has been called.
        val purchasedItem = stockRadarsAPI!!.purchasedItem
        presenter.setPurchasedItemList(purchasedItem)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("SELECT",selectNum)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores the header index saved in onSaveInstanceState; on a fresh start it stays 0.
        if (savedInstanceState != null) selectNum = savedInstanceState.getInt("SELECT")
    }


    override fun initialize() {

    }

    override fun bindView(view: View?) {

    }

    private val mRequestCallBack: OnRequestCallBack = object : OnRequestCallBack {
        override fun onRequestCallBack(type: String?, state: Boolean, message: String?, result: Any?) {
            if (!state){
                // A failed open-radars request falls back to loading all radars
                if (type == "requestOpenRadarsV3a") {
                    requestModel!!.requestAllRadarsV3a()

                } else {
                    // getString throws when the fragment is no longer attached, so failures while
                    // showing the dialog are swallowed.
                    try {
                        ErrorDialog.showDialog(activity,getString(R.string.ERROR_TITLE), message)
                    }catch (e:Exception){}
                }
            }else{
                if (type == "requestAllRadarsV3a") {
                    // The cast checks only that result is an ArrayList; anything else throws
                    // ClassCastException, which is logged instead of crashing.
                    try {
                        presenter.setRadarsList(result as ArrayList<Radar>)
                    }catch (e:Exception){
                        Timber.e("Error " + e.localizedMessage)
                    }
                } else if (type == "requestOpenRadarsV3a") {
                    // Open radars are stored first and the all-radars request follows, so the
                    // presenter receives the open list before the full list.
                    try {
                        presenter.setOpenRadarsList(result as ArrayList<Radar>)
                        requestModel!!.requestAllRadarsV3a()
                    }catch (e:Exception){
                        Timber.e("Error " + e.localizedMessage)
                    }
                } else if (type == "requestFilterList") {
                    try {
                        presenter.setFilterBuilderList(result as ArrayList<BuilderModel>)
                    }catch (e:Exception){
                        Timber.e("Error " + e.localizedMessage)
                    }
                }
            }
        }
    }

    /**
     * The filter list reaches the presenter through the "requestFilterList" branch of
     * mRequestCallBack.
     */
    override fun callFilterMyRadars() {
        requestModel!!.requestFilterList()
    }

    /**
     * Starts the chain open radars then all radars handled in mRequestCallBack.
     */
    override fun callRadarsService() {
        requestModel!!.requestOpenRadarsV3a()
    }

    /**
     * Opens SubRadarsPageActivity with name, description, id and the radar list; the list is put
     * as Serializable under RADARS_LIST.
     */
    override fun openRadar(name: String , desc: String , id: String , radarsList:  ArrayList<Radar>, index : Int) {
        val intent = Intent(context, SubRadarsPageActivity::class.java)
        intent.putExtra("RADAR_NAME",name)
        intent.putExtra("RADAR_DESC",desc)
        intent.putExtra("RADAR_ID",id)
        intent.putExtra(RADARS_LIST,radarsList as Serializable)
        startActivity(intent)
    }

    override fun openSignal(name: String , desc: String , id: String , index: Int) {
        val intent = Intent(context, SignalDetailActivity::class.java)
        intent.putExtra("ServiceName", name)
        intent.putExtra("ServiceDesc", desc)
        intent.putExtra("ServiceId", id)
        // StockCount is always sent as an empty string from this screen.
        intent.putExtra("StockCount", "")
        startActivity(intent)
    }

    /**
     * Taps are matched by identity against the header views; header n stores selectNum n-1, calls
     * selectHeader(n) and logs its analytics event.
     */
    override fun onClick(view: View) {
        when {
            view === requireView().findViewById<View>(R.id.btn_header1) -> {
                selectNum = 0
                presenter.selectHeader(1)
                Util.trackEvent("radars_shortcut_item_editors_choice")
            }
            view === requireView().findViewById<View>(R.id.btn_header2) -> {
                selectNum = 1
                presenter.selectHeader(2)
                Util.trackEvent("radars_shortcut_item_for_you")
            }
            view === requireView().findViewById<View>(R.id.btn_header3) -> {
                selectNum = 2
                presenter.selectHeader(3)
                Util.trackEvent("radars_shortcut_item_market_activity")
            }
            view === requireView().findViewById<View>(R.id.btn_header4) -> {
                selectNum = 3
                presenter.selectHeader(4)
                Util.trackEvent("radars_shortcut_item_fundamental")
            }
            view === requireView().findViewById<View>(R.id.btn_header5) -> {
                selectNum = 4
                presenter.selectHeader(5)
                Util.trackEvent("radars_shortcut_item_technical")
            }
            view === requireView().findViewById<View>(R.id.btn_header6) -> {
                selectNum = 5
                presenter.selectHeader(6)
                Util.trackEvent("radars_shortcut_item_realtime")
            }
        }
    }

    override fun getLayoutView() = R.layout.fragment_editor_choice

    override fun moveToPosition(position: Int) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView_editor).smoothScrollToPosition(position)
    }
}
