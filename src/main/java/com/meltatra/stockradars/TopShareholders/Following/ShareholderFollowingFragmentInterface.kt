/*
 * Contract between the following-list fragment and its presenter: the presenter drives paging and
 * progress through View, and the fragment reports pages and gestures back through Presenter.
 */
package com.meltatra.stockradars.TopShareholders.Following

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.TopShareholders.Model.FollowingData

class ShareholderFollowingFragmentInterface {
    interface View: BaseMvpInterface.View {
        fun setFollowingAdapter(activityList: List<FollowingData>)
        /**
         * start is an item offset from 0, and limit is the page size.
         */
        fun callServiceFollowing(start: Int, limit: Int)
        fun dismissRefreshProgress()
        fun showProgressBar()
        fun hideProgressBar()
    }

    interface Presenter: BaseMvpInterface.Presenter<View> {
        fun onInitailList()
        fun onRefresh()
        fun onDataCallback(dataList: List<FollowingData>)
        fun onLoadMore()
    }
}
