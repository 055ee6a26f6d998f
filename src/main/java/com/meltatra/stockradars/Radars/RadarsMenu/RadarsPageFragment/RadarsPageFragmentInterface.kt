/*
 * Declares the contract between the radars page and its presenter: the View fetches data, scrolls,
 * navigates and shows the list, while the Presenter takes lifecycle events, fetched lists,
 * purchased ids, header taps and deep-link ids.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel

class RadarsPageFragmentInterface {
    interface View : BaseMvpInterface.View {
        fun callFilterMyRadars()
        fun callRadarsService()
        fun moveToPosition(position: Int)
        fun openRadar(name: String, desc: String, id: String, radarsList:  ArrayList<Radar>,index : Int)
        fun openSignal(name: String, desc: String, id: String, index : Int)
        /**
         * Receives the list built by the presenter; the fragment also handles a pending radar deep
         * link here.
         */
        fun setResult(radarsList : ArrayList<Radar>)
    }

    interface Presenter : BaseMvpInterface.Presenter<View> {
        fun onResume()
        fun setOpenRadarsList(openRadarsList: ArrayList<Radar>)
        fun setRadarsList(radarsList: ArrayList<Radar>)
        fun setFilterBuilderList(filterList: ArrayList<BuilderModel>)
        fun setPurchasedItemList(purchasedItem: ArrayList<Int>)
        fun selectHeader(position: Int)
        fun setGroupRadarsName(name : String)
        fun setEnableMyRadars(isEnable: Boolean)
        fun checkDeeplink(deepLinkRadarId: String)
        fun onPause()

    }
}
