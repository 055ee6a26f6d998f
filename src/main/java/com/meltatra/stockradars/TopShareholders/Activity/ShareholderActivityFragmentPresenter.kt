/*
 * Holds the growing activity list and the paging offset, asks the view to load pages, and appends
 * each non-empty result. The first load starts at offset 0 with the dialog shown. Refresh empties
 * the list and reloads without the dialog. Load-more moves the offset forward.
 */
package com.meltatra.stockradars.TopShareholders.Activity

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.TopShareholders.Model.ActivityData

class ShareholderActivityFragmentPresenter : BaseMvpPresenter<ShareholderActivityFragmentInterface.View>() , ShareholderActivityFragmentInterface.Presenter{

    var start : Int = 0
    var limit : Int = 20
    var activityList : ArrayList<ActivityData> = ArrayList()


    override fun onViewCreate() {
        super.onViewCreate()
        onInitailList()
    }

    override fun onInitailList() {
        start =0
        view.showProgressBar()
        view.callService(start, limit)
    }

    override fun onRefresh() {
        activityList.clear()
        view.setActivityAdapter(activityList)
        start = 0
        view.callService(start, limit)
    }

    override fun onLoadMore() {
        // The step is a fixed 20, which equals limit, so pages request offsets 0, 20, 40 and so
        // on.
        start += 20
        view.callService(start, limit)
    }

    override fun onDataCallback(dataList: List<ActivityData>) {
        // An empty page leaves the adapter untouched but still clears both progress indicators.
        if (!dataList.isEmpty()) {
            activityList.addAll(dataList)
            view.setActivityAdapter(activityList)
        }

        view.hideProgressBar()
        view.dismissRefreshProgress()
    }

    companion object {
        fun create(): ShareholderActivityFragmentInterface.Presenter {
            return  ShareholderActivityFragmentPresenter()
        }
    }


}
