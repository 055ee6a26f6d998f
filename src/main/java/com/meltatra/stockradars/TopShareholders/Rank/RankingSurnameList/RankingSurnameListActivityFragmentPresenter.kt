/*
 * Keeps the paging offset and the accumulated Shareholder list, and tells the view what to fetch
 * and show. A first load or a refresh empties the list and restarts at offset 0. Each load-more
 * moves the offset forward. Each reply is appended, then the view gets the whole list back and its
 * progress indicators are cleared.
 */
package com.meltatra.stockradars.TopShareholders.Rank.RankingSurnameList

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.TopShareholders.Model.Shareholder

class RankingSurnameListActivityFragmentPresenter : BaseMvpPresenter<RankingSurnameListActivityInterface.View>(),
    RankingSurnameListActivityInterface.Presenter {

    companion object {
        fun create(): RankingSurnameListActivityInterface.Presenter {
            return RankingSurnameListActivityFragmentPresenter()
        }
    }

    var start = 0
    var limit = 20
    /**
     * Grows by one page per reply and is handed to the view whole, so the adapter always sees
     * every loaded row.
     */
    var surnameList = arrayListOf<Shareholder>()

    override fun onViewCreate() {
        super.onViewCreate()
        onInitailList()
    }

    /**
     * Only this first load shows the dialog. A refresh relies on the swipe indicator that is
     * already visible.
     */
    override fun onInitailList() {
        surnameList.clear()
        view.setSurnameAdapter(surnameList)
        start = 0
        view.showProgressBar()
        view.callService(start,limit)
    }

    override fun onRefresh() {
        surnameList.clear()
        view.setSurnameAdapter(surnameList)
        start = 0
        view.callService(start,limit)
    }

    override fun onLoadMore() {
        // Pages advance by a fixed step of 20 items
        start += 20
        view.callService(start,limit)
    }

    /**
     * An empty page leaves the list and adapter untouched, but the indicators are still cleared.
     * For example, after one initial load and two load-mores, start is 40 and the request is (40,
     * 20).
     */
    override fun onDataCallback(dataList: List<Shareholder>) {
        if(dataList.isNotEmpty()){
            surnameList.addAll(dataList)
            view.setSurnameAdapter(surnameList)
        }
        view.hideProgressBar()
        view.dismissRefreshProgress()
    }

    override fun onInfoClick() {
        view.openInfoActivity()
    }

    override fun onBackClick() {

    }
}
