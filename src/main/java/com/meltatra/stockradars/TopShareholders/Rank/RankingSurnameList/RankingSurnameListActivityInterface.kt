/*
 * Sets out the contract between the ranking list presenter and its view. Presenter methods take
 * user and network events. View methods carry out UI work and start requests, and their replies
 * come back to the presenter through onDataCallback.
 */
package com.meltatra.stockradars.TopShareholders.Rank.RankingSurnameList

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.TopShareholders.Model.Shareholder

class RankingSurnameListActivityInterface {

    interface Presenter : BaseMvpInterface.Presenter<View>{
        fun onInitailList()
        fun onRefresh()
        fun onLoadMore()
        fun onDataCallback(dataList: List<Shareholder>)
        fun onInfoClick()
        fun onBackClick()
    }

    interface View : BaseMvpInterface.View {
        fun setSurnameAdapter(surnameList: List<Shareholder>)
        /**
         * Only starts a request. Its result must come back to the presenter through
         * onDataCallback.
         */
        fun callService(start: Int,limit: Int)
        fun showProgressBar()
        fun hideProgressBar()
        fun dismissRefreshProgress()
        fun openInfoActivity()
    }
}
