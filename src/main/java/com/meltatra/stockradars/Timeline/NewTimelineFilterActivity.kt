/*
 * Screen that fetches the user's broker-specific timeline filters and lists them vertically.
 * onCreate wires the close button, starts the request and attaches NewTimelineFilterAdapter. The
 * RxJava reply is handled on the main thread and passed to the adapter, which ends this screen
 * with the tapped filter as its result. When TimelineActivity opened the screen for a result, one
 * Market Stat entry is appended. The subscription is disposed in onDestroy.
 */
package com.meltatra.stockradars.Timeline

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.FilterList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_new_timeline_filter.*

import timber.log.Timber

class NewTimelineFilterActivity : AppCompatActivity(), View.OnClickListener{

    private var disposable: Disposable? = null
    private var filterList = ArrayList<FilterList>()
    private lateinit var newTimelineFilterAdapter: NewTimelineFilterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_timeline_filter)
        this.closeBtn.setOnClickListener(this)
        // The reply is posted to a later main-thread pass, so the lateinit adapter assigned below
        // exists before setFilterAdapter runs.
        onLoadData()
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.rv_filters.layoutManager = mLayoutManager
        this.rv_filters.setHasFixedSize(true)
        newTimelineFilterAdapter = NewTimelineFilterAdapter(this)
        this.rv_filters.adapter = newTimelineFilterAdapter
    }

    private fun setFilterAdapter(listCount : ArrayList<FilterList>) {
        this.newTimelineFilterAdapter.setFilterList(listCount)
    }

    private fun onLoadData() {
        // The URL is the radar service base plus a fixed path and the broker name; token and user
        // ID come from the same stored user model.
        val url = StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/list_timeline_filter/" + StockRadarsAPI.INSTANCE.getUserModel().brokerName
        val token = StockRadarsAPI.INSTANCE.getUserModel().token
        val userID = StockRadarsAPI.INSTANCE.getUserModel().user_id
        this.disposable = HttpManager.getInstance().services.requestNewTimelineFilter(url, token, userID)
            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                this.filterList = if (response.dataList.isNotEmpty()) { response.dataList } else { ArrayList<FilterList>() }
                // callingActivity is set only when the screen is started for a result, the same
                // path the adapter's setResult answers.
                if (this.callingActivity!!.className == "com.meltatra.stockradars.Timeline.TimelineActivity") {
                    this.filterList.add(FilterList(15, "", "investor_type", "Market Stat", "main"))
                }
                this.setFilterAdapter(this.filterList)
            }, { e ->
                Timber.d(e.localizedMessage)
            })
    }

    override fun onClick(v: View?) {
        if (v == this.closeBtn) { this.onBackPressed() }
    }

    override fun onDestroy() {
        // Disposing keeps a late reply from reaching a destroyed activity's views.
        this.disposable?.dispose()
        super.onDestroy()
    }

}
