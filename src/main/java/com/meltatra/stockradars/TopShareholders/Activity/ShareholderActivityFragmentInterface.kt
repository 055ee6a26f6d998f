/*
 * Pairs the two contracts of the shareholder activity screen. The presenter asks the view to fetch
 * pages through callService and to toggle progress. The view hands each fetched page back through
 * onDataCallback.
 */
package com.meltatra.stockradars.TopShareholders.Activity

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.TopShareholders.Model.ActivityData

class ShareholderActivityFragmentInterface {

    interface Presenter : BaseMvpInterface.Presenter<View>{
        fun onInitailList()
        fun onLoadMore()
        fun onDataCallback(dataList: List<ActivityData>)
        fun onRefresh()
    }

    interface View : BaseMvpInterface.View{
        fun setActivityAdapter(activityList: List<ActivityData>)
        fun callService(start : Int, limit : Int)
        fun showProgressBar()
        fun hideProgressBar()
        fun dismissRefreshProgress()
    }

}
