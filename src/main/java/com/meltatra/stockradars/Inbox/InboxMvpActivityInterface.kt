/*
 * Pairs the inbox screen's two contracts: the presenter drives View to show rows, request pages
 * and toggle spinners, and the activity drives Presenter on scroll, refresh and data arrival.
 */
package com.meltatra.stockradars.Inbox

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.QuoteV2.Model.TimeLine

class InboxMvpActivityInterface {

    interface View : BaseMvpInterface.View {

        fun setInboxAdapter(itemList: List<TimeLine>)

        fun callService(page: Int)

        fun dismissRefreshProgress()

        fun showProgressBar()

        fun hideProgressBar()
    }

    interface Presenter : BaseMvpInterface.Presenter<InboxMvpActivityInterface.View> {

        fun onLoadMore()

        fun onRefresh()

        fun onDataCallback(dataList: List<TimeLine>)

        fun onInitailList()
    }
}
