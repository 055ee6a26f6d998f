/*
 * Shows the sub-radars that belong to one radar and acts as the View half of an MVP pair. Clicks
 * and lifecycle events go to the presenter, and the presenter calls back into the setters, the
 * open methods and the callFilterList or callRadarsCount request methods. Those requests run on a
 * shared request model whose one callback closes the loading dialog and chooses what to do by
 * request name. setupInstance fills the lateinit API and request model, and setupView fills the
 * adapter and dialog, so both must have run before onResume or any callback touches those fields.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.market_anyware.scbs.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel
import com.meltatra.stockradars.StockRadarsApp
import com.meltatra.stockradars.View.InfoRadarDialogActivity

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.ArrayList

/**
 * Implements three roles: the View the presenter drives, the listener for row clicks from
 * SubRadarsAdapter, and the click listener for the header views.
 */
class SubRadarsPageActivity : BaseMvpActivity<SubRadarsPageActivityInterface.Presenter>(), SubRadarsPageActivityInterface.View, SubRadarsAdapter.SubRadarsListener, View.OnClickListener {

    /**
     * Holds the shared StockRadarsAPI singleton, set in setupInstance. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var stockRadarsAPI: StockRadarsAPI
    internal lateinit var requestModel: StockRadarsRequestModel
    /**
     * Set in setupView. setResult swaps its whole list.
     */
    lateinit var adapter: SubRadarsAdapter
    /**
     * Shown by the two request methods and dismissed only by the request callback, because the
     * dialog cannot be cancelled by the user.
     */
    lateinit var loadingDialog: ProgressDialog

    /**
     * Matches the clicked view against fresh findViewById lookups. Share goes to onClickShare, and
     * the other four header views all open the radar description.
     */
    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.iconShare)) {
            presenter.onClickShare()
        } else if (v == findViewById<View>(R.id.info_radars)) {
            presenter.onClickRadarDes()
        } else if (v == findViewById<View>(R.id.radarname)) {
            presenter.onClickRadarDes()
        } else if (v == findViewById<View>(R.id.radar_desc)) {
            presenter.onClickRadarDes()
        } else if (v == findViewById<View>(R.id.radar_icon_image)) {
            presenter.onClickRadarDes()
        }
    }

    /**
     * The dialog is non-cancelable and ignores touches outside it, so the spinner stays until code
     * dismisses it.
     */
    fun initLoadingDialog(): ProgressDialog {
        val dialog = ProgressDialog(this, R.style.MyDialogTheme)
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)

            setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }

        return dialog
    }

    override fun bindView() {
    }

    override fun initialize() {

    }

    override fun setDes(name: String) {
        val title = findViewById<TextView>(R.id.radar_desc)
        title.text = name
    }

    override fun setName(name: String) {
        val title = findViewById<TextView>(R.id.radarname)
        title.text = name
        // Names of 21 characters or more drop to 18sp. Shorter names keep the layout size.
        if (name.length >= 21) {
            findViewById<TextView>(R.id.radarname).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
        }
    }

    /**
     * The icon URL is the image server base plus "/images/main_radars/". lazyLoadImage then
     * appends name + ".png", so an icon name "x" loads base/images/main_radars/x.png.
     */
    override fun setImageIcon(iconName: String) {
        val imageView: ImageView = this.findViewById(R.id.radar_icon_image)
        val path = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/main_radars/"
        lazyLoadImage(imageView, iconName, path)
    }

    override fun showShareIcon() {
        val imageView: ImageView = this.findViewById(R.id.iconShare)
        imageView.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the icon's layout space, so the header does not shift when sharing is off.
     */
    override fun hideShareIcon() {
        val imageView: ImageView = this.findViewById(R.id.iconShare)
        imageView.visibility = View.INVISIBLE
    }

    /**
     * Resets the shared API's range-radar settings every time the screen comes back, with
     * dateRangeRadars set to "1". This runs before presenter.onResume, so the presenter works from
     * the reset values.
     */
    override fun onResume() {
        super.onResume()
        StockRadarsApp.activityResumed()
        stockRadarsAPI.isRangeRadarsSetting = false
        stockRadarsAPI.sortRangeRadars = ""
        stockRadarsAPI.arrangeRangeRadars = ""
        stockRadarsAPI.dateRangeRadars = "1"

        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
        StockRadarsApp.activityPaused()
    }

    override fun createPresenter(): SubRadarsPageActivityInterface.Presenter {
        return SubRadarsPageActivityPresenter.create()
    }

    /**
     * Registers the request callback before the presenter can issue requests. If any of the three
     * string extras is missing, the !! throws. If RADARSLIST is absent, the cast fails. With no
     * extras at all, the presenter never receives a bundle.
     */
    override fun setupInstance() {

        stockRadarsAPI = StockRadarsAPI.INSTANCE
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this)
        requestModel.setOnRequestCallBack(mRequestCallBack)

        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            val radarName = bundle.getString("RADAR_NAME")
            val radarDesc = bundle.getString("RADAR_DESC")
            val radarId = bundle.getString("RADAR_ID")
            val radarsList = bundle.getSerializable("RADARSLIST") as ArrayList<Radar>

            presenter.setBundle(radarName!!, radarDesc!!, radarId!!, radarsList)

        }
    }

    override fun setupView() {
        val toolbar = this.findViewById<View>(R.id.toolbar) as Toolbar
        val imageLogo = toolbar.findViewById(R.id.logo_icon) as ImageView
        toolbar.title = ""

            // Uses the delay header logo only when isRealtimeUser is exactly "delay".
            imageLogo.setImageResource(if (StockRadarsAPI.INSTANCE.userModel.isRealtimeUser == "delay") {
                R.drawable.ic_header_broker_delay
            } else {
                R.drawable.ic_header_broker
            })

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        imageLogo.setOnClickListener {
            // Open Trade Application..
            Util.goToTrade(this@SubRadarsPageActivity)
        }

        setSupportActionBar(toolbar)

        loadingDialog = initLoadingDialog()

        // The local adapter is stored in the field, which setResult and the callback use later.
        val adapter = SubRadarsAdapter(this, this)
        this.adapter = adapter

        val layoutManager = LinearLayoutManager(this)
        layoutManager.isSmoothScrollbarEnabled = true

        val rvSubRadars = this.findViewById<RecyclerView>(R.id.rv_subradars)
        rvSubRadars.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_subradars).adapter = adapter

        // All five header views share this activity as their listener, and onClick tells them
        // apart.
        findViewById<ImageView>(R.id.iconShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.info_radars).setOnClickListener(this)
        findViewById<TextView>(R.id.radarname).setOnClickListener(this)
        findViewById<TextView>(R.id.radar_desc).setOnClickListener(this)
        findViewById<ImageView>(R.id.radar_icon_image).setOnClickListener(this)

    }

    /**
     * Errors from dismiss are swallowed. A failed request returns early and leaves the list as it
     * was.
     */
    private val mRequestCallBack: OnRequestCallBack = OnRequestCallBack { requestName, isSuccess, msg, data ->
        try {
            loadingDialog.dismiss()
        } catch (e: Exception) {

        }

        if (!isSuccess) {
            return@OnRequestCallBack
        }

        // Each saved filter becomes a Radar with id "My Radars" and count 1, and a
        // requestFilterItem call is fired for it. Those responses come back through this same
        // callback but match neither branch. Example: three filters give three rows, plus one add
        // row when the broker condition holds.
        if (requestName == "requestFilterList") {
            val list = data as ArrayList<BuilderModel>
            val myRadars = ArrayList<Radar>()
            for (i in 0 until list.size) {
                val radars = Radar()
                radars.name = list[i].filterName
                radars.id = "My Radars"
                requestModel.requestFilterItem(list[i].filterName)
                radars.count = 1
                myRadars.add(radars)
            }
            // "StockRadars" is compared case-sensitively, while the other broker names ignore
            // case.
            if (stockRadarsAPI.userModel.brokerName == "StockRadars"
                || stockRadarsAPI.userModel.brokerName.equals("yuanta", true)
                || stockRadarsAPI.userModel.brokerName.equals("globlex", true)
                || stockRadarsAPI.userModel.brokerName.equals("krungsri", true)
                || Util.isWhiteLabelUpCore()) {
                // This trailing row's name and id equal the "add a new Radars" case in
                // lazyLoadImage.
                val radars = Radar()
                radars.name = "add a new Radars"
                radars.id = "add a new Radars"
                radars.purchased = "My Radars"
                radars.count = 1
                myRadars.add(radars)
            }
            setResult(myRadars)

        } else if (requestName == "requestCountRadars") {
            val radarsList = data as ArrayList<Radar>
            presenter.setRadarsCount(radarsList)
        }
    }

    /**
     * The request is sent first and the dialog is shown after it. The callback's dismiss ends the
     * spinner.
     */
    override fun callFilterList() {
        requestModel.requestFilterList()
        try {
            loadingDialog.show()
        } catch (e: Exception) {

        }
    }

    override fun callRadarsCount(radarId: String) {
        requestModel.requestCountRadars(radarId)
        try {
            loadingDialog.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Replaces the adapter's list outright, and notifyDataSetChanged redraws every row.
     */
    override fun setResult(radarsList: ArrayList<Radar>) {
        adapter.radarsList = radarsList
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_sub_radars
    }

    /**
     * The home arrow set in setupView acts as back. action_settings is consumed and does nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> return true

            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_appcompat_empty, menu)

        // Tints the placeholder icon transparent so the item takes space without being seen. The
        // drawable!! throws if the item has no icon.
        val drawable = menu.findItem(R.id.action_empty)?.getIcon()
        val setColorDrawable = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTint(setColorDrawable, ContextCompat.getColor(this, R.color.transparent))
        val itemIcon_top: MenuItem? = menu.findItem(R.id.action_empty)
        itemIcon_top?.setIcon(setColorDrawable)

        return true
    }

    /**
     * Any load that fails shows icon_radar, and results are disk-cached. The name picks the
     * source: a bundled builder drawable, a drawable resolved by name, or a remote PNG under
     * urlPath.
     */
    fun lazyLoadImage(imageView: ImageView, name: String, urlPath: String) {

        val options = RequestOptions()
                .error(R.drawable.icon_radar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

        when(name) {
            "add a new Radars" -> Glide.with(this)
                    .load(R.drawable.ic_my_radars_builder)
                    .apply(options)
                    .into(imageView)

            "My Radars" -> {
                // getIdentifier returns 0 when no drawable has this name.
                val radarName = com.meltatra.stockradars.Model.Util.getIconName("Your Radars")
                val id = resources.getIdentifier(radarName, "drawable", packageName)
                Glide.with(this)
                        .load(id)
                        .apply(options)
                        .into(imageView)
            }

            else -> Glide.with(this)
                    .load(urlPath+name+".png")
                    .apply(options)
                    .into(imageView)
        }

    }

    override fun onClickItem(position: Int) {
        presenter.onClickItem(position)
    }

    /**
     * Sends the URL as plain text and starts the intent directly, with no chooser.
     */
    override fun openShareProvider(url: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, url)
            type = "text/plain"
        }
        startActivity(sendIntent)
    }

    /**
     * The keys here must match those SignalDetailActivity reads, and StockCount is passed as an
     * Int.
     */
    override fun openSignalDetail(name: String, des: String, radarId: String, radarCount: Int) {
            val intent = Intent(this, SignalDetailActivity::class.java)
            intent.putExtra("ServiceName", name)
            intent.putExtra("ServiceDesc", des)
            intent.putExtra("ServiceId", radarId)
            intent.putExtra("StockCount", radarCount)
            startActivity(intent)
    }

    /**
     * The radars list travels serialized under "list" next to the three string extras.
     */
    override fun openRadarDes(name: String, des: String, radarId: String, radarsList: ArrayList<Radar>) {
            val intent = Intent(this, InfoRadarDialogActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("list", radarsList)
            intent.putExtras(bundle)
            intent.putExtra("serviceName", name)
            intent.putExtra("radarDesc", des)
            intent.putExtra("serviceId", radarId)
            startActivity(intent)
    }

    /**
     * Wraps the base context with ViewPump so layout inflation goes through its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

}
