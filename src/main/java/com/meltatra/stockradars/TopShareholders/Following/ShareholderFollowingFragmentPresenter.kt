/*
 * Keeps the accumulated following list and the paging offset. View creation loads the first page
 * with the loading dialog, refresh reloads from 0 without it, and load-more requests the next
 * page. Each non-empty response is appended and the whole list is handed back.
 */
package com.meltatra.stockradars.TopShareholders.Following

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.TopShareholders.Model.FollowingData

class ShareholderFollowingFragmentPresenter: BaseMvpPresenter<ShareholderFollowingFragmentInterface.View>(), ShareholderFollowingFragmentInterface.Presenter {
    companion object {
        fun create(): ShareholderFollowingFragmentInterface.Presenter {
            return ShareholderFollowingFragmentPresenter()
        }
    }

    var start = 0
    var limit = 20
    var followingList: ArrayList<FollowingData> = ArrayList()

    override fun onViewCreate() {
        super.onViewCreate()
        onInitailList()
    }

    override fun onInitailList() {
        followingList.clear()
        // Handing over the cleared list empties the adapter before the new request goes out.
        getView().setFollowingAdapter(followingList)

        start = 0
        getView().showProgressBar()
        getView().callServiceFollowing(start, limit)
    }

    override fun onRefresh() {
        followingList.clear()
        getView().setFollowingAdapter(followingList)

        start = 0
        getView().callServiceFollowing(start, limit)
    }

    override fun onLoadMore() {
        // For example, the first call asks start=20, limit=20, and the second asks start=40.
        start += 20
        getView().callServiceFollowing(start, limit)
    }

    override fun onDataCallback(dataList: List<FollowingData>) {
        // An empty page leaves the list untouched but still stops both progress indicators.
        if (dataList.isNotEmpty()) {
            followingList.addAll(dataList)
            getView().setFollowingAdapter(followingList)
        }

        getView().hideProgressBar()
        getView().dismissRefreshProgress()
    }

}
