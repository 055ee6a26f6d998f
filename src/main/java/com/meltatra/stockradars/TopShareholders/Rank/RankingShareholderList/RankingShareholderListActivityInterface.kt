/*
 * Defines the contract between a shareholder ranking screen and its presenter: the presenter
 * decides when to load pages and what list to show, while the view runs the fetch, shows or hides
 * progress, and passes each result back through onDataCallback.
 */
package com.meltatra.stockradars.TopShareholders.Rank.RankingShareholderList

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.TopShareholders.Model.Shareholder

class RankingShareholderListActivityInterface {

    interface View : BaseMvpInterface.View {

        fun callService(start: Int, limit: Int, period: String, requestType: String)

        fun showProgressBar()

        fun hideProgressBar()

        fun setShareholderAdapter(shareholderList: List<Shareholder>, requestType: String)

        fun openInfoActivity()

        fun dismissRefreshProgress()
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {

        fun onInitailList(period: String, requestType: String)

        fun onRefresh()

        fun onLoadMore()

        fun onCheckChange(period: String)

        fun onDataCallback(dataList: List<Shareholder>)

        fun onBackClick()

        fun onInfoClick()

        /**
         * shareholder is a numeric id that the presenter compares against the string ids of loaded
         * rows.
         */
        fun onUpdateResult(shareholder: Int, isFollow: Boolean)

    }
}
