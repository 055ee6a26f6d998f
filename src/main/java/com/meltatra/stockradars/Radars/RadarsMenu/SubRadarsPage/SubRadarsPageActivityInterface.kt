/*
 * The contract between the sub-radars screen and its presenter. View lists what the presenter
 * drives: the title, description, icon, share-icon visibility, navigation, the share sheet and the
 * refreshed list. Presenter lists the lifecycle and click entry points that the screen calls.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.Radar

class SubRadarsPageActivityInterface {

    interface View : BaseMvpInterface.View {
        fun callFilterList()
        fun callRadarsCount(radarId: String)
        fun openRadarDes(name: String, des: String, radarId: String, radarsList: ArrayList<Radar>)
        fun showShareIcon()
        fun hideShareIcon()
        fun setName(name: String)
        fun setDes(name: String)
        fun setImageIcon(iconName: String)
        fun openShareProvider(url: String)
        fun openSignalDetail(name: String, des: String, radarId: String, radarCount:Int)
        fun setResult(radarsList: ArrayList<Radar>)
    }

    interface Presenter : BaseMvpInterface.Presenter<SubRadarsPageActivityInterface.View> {
        /**
         * Stores the screen's state. The presenter reads it in onResume and in the click handlers,
         * so call this first.
         */
        fun setBundle(name: String, des: String, radarId: String, radarsList: ArrayList<Radar>)
        fun onClickShare()
        fun onClickRadarDes()
        fun onClickItem(position: Int)
        fun setRadarsCount(radarsCountList: ArrayList<Radar>)
        fun onResume()
        fun onPause()
    }

}
