/*
 * Keeps the inbox's page counter and accumulated timeline list, and tells the view what to request
 * and show. onViewCreate starts at page 0 with the progress dialog shown. onRefresh empties the
 * list and restarts at page 0, and onLoadMore asks for the next page.
 */
package com.meltatra.stockradars.Inbox

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.QuoteV2.Model.TimeLine

class InboxMvpActivityPresenter: BaseMvpPresenter<InboxMvpActivityInterface.View>(), InboxMvpActivityInterface.Presenter {

    companion object {
        fun create(): InboxMvpActivityInterface.Presenter {
            return InboxMvpActivityPresenter()
        }
    }

    var page = 0

    var inboxList: ArrayList<TimeLine> = arrayListOf<TimeLine>()

    override fun onViewCreate() {
        super.onViewCreate()
        onInitailList()
    }

    override fun onInitailList() {
        page = 0
        getView().showProgressBar()
        getView().callService(page)
    }

    override fun onRefresh() {
        inboxList.clear()
        getView().setInboxAdapter(inboxList)
        page = 0
        getView().callService(page)
    }

    override fun onLoadMore() {
        page += 1
        getView().callService(page)
    }

    override fun onDataCallback(dataList: List<TimeLine>) {
        // An empty page adds nothing but leaves page advanced, and both spinners still close.
        if(dataList.isNotEmpty()){
            inboxList.addAll(dataList)
            getView().setInboxAdapter(inboxList)
        }
        getView().hideProgressBar()
        getView().dismissRefreshProgress()
    }
}
