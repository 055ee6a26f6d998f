/*
 * Keeps the paging state for a shareholder ranking list and drives the view from it. The initial
 * load, a refresh and a period change all clear the accumulated list, reset the offset to 0 and
 * ask the view to fetch. Load-more only advances the offset. Each page that comes back is appended
 * in onDataCallback, which also ends both progress indicators, and follow changes update a loaded
 * row in place.
 */
package com.meltatra.stockradars.TopShareholders.Rank.RankingShareholderList

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.TopShareholders.Model.Shareholder

class RankingShareholderListActivityPresenter : BaseMvpPresenter<RankingShareholderListActivityInterface.View>(), RankingShareholderListActivityInterface.Presenter {

    var start = 0
    var limit = 20
    var period = "1D"
    var requestType = "Top Shareholders"
    /**
     * One list is passed to the adapter on every update, and pages accumulate in it until the next
     * reset.
     */
    var shareholderList: ArrayList<Shareholder> = arrayListOf()

    companion object {
        fun create(): RankingShareholderListActivityInterface.Presenter {
            return RankingShareholderListActivityPresenter()
        }
    }

    override fun onBackClick() {  }

    override fun onInitailList(period: String, requestType: String) {
        // An empty period falls back to "1D", the same value the field starts with.
        if (period == "") {
             this.period = "1D"
        } else {
            this.period = period
        }
        this.requestType = requestType
        resetData()
    }

    private fun resetData() {
        shareholderList.clear()
        view.setShareholderAdapter(shareholderList, requestType)
        start = 0
        view.showProgressBar()
        view.callService(start, limit, period, requestType)
    }

    override fun onRefresh() {
        shareholderList.clear()
        view.setShareholderAdapter(shareholderList, requestType)
        start = 0
        view.callService(start, limit, period, requestType)
    }

    override fun onLoadMore() {
        // The step is a fixed 20 that matches the default limit, so successive requests start at
        // 0, 20 and 40.
        start += 20
        view.callService(start, limit, period, requestType)
    }

    override fun onDataCallback(dataList: List<Shareholder>) {
        // An empty page leaves the list unchanged but still ends both progress indicators.
        if (!dataList.isNullOrEmpty()) {
            shareholderList.addAll(dataList)
            view.setShareholderAdapter(shareholderList, requestType)
        }
        view.hideProgressBar()
        view.dismissRefreshProgress()
    }

    override fun onInfoClick() {
        view.openInfoActivity()
    }

    override fun onCheckChange(period: String) {
        this.period = period
        resetData()
    }

    override fun onUpdateResult(shareholder: Int, isFollow: Boolean) {
        if (!shareholderList.isNullOrEmpty()) {
            // Ids are strings, so the Int is converted before comparing, and only the first match
            // is updated.
            val tmp = shareholderList.filter { shareholderId -> shareholderId.id == shareholder.toString() }
            if (!tmp.isNullOrEmpty()) {
                tmp[0].following = isFollow
                view.setShareholderAdapter(shareholderList, requestType)
            }
        }
    }
}
