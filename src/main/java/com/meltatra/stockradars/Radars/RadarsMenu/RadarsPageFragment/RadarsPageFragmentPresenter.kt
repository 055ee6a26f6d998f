/*
 * Presents the radar groups on one radars page: it collects the radar, open radar, filter and
 * purchase lists in a RadarsConvertor and pushes the converted result to the view. onResume must
 * run first, because it creates the convertor that every setter writes to; before that, any setter
 * throws on the uninitialized lateinit. Each resume builds a fresh convertor, so lists set earlier
 * must be supplied again. Only setRadarsList triggers a conversion. The presenter also resolves
 * deep-link ids against the loaded radars and maps header tabs to list positions.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel

class RadarsPageFragmentPresenter: BaseMvpPresenter<RadarsPageFragmentInterface.View>(), RadarsPageFragmentInterface.Presenter {

    companion object {
        fun create(): RadarsPageFragmentInterface.Presenter {
            var presenter: RadarsPageFragmentPresenter = RadarsPageFragmentPresenter()
            return presenter
        }
    }

    /**
     * Copied into the convertor only in onResume, so setEnableMyRadars must be called before
     * onResume to take effect.
     */
    private var isEnableMyRadars = false
    private lateinit var radarsConvertor: RadarsConvertor
    private var radarsList = ArrayList<Radar>()
    private var openRadarsList = ArrayList<Radar>()
    private var filterList = ArrayList<BuilderModel>()
    private var purchasedItem = ArrayList<Int>()
    private var pageName: String = ""

    override fun setPurchasedItemList(purchasedItem: ArrayList<Int>) {
        this.purchasedItem = purchasedItem
        radarsConvertor.purchasedItem = purchasedItem
    }

    /**
     * Only this setter recomputes the result; purchased items, open radars and filters passed
     * later reach the convertor but show no change until the radars list is set again.
     */
    override fun setRadarsList(radarsList: ArrayList<Radar>) {
        this.radarsList = radarsList
        radarsConvertor.radarsList = radarsList
        calculateRadarsList()
    }

    override fun setOpenRadarsList(openRadarsList: ArrayList<Radar>) {
        this.openRadarsList = openRadarsList
        radarsConvertor.openRadarsList = openRadarsList
    }

    override fun setFilterBuilderList(filterList: ArrayList<BuilderModel>) {
        this.filterList = filterList
        radarsConvertor.filterList = filterList
    }

    private fun calculateRadarsList() {
        radarsConvertor.convertData()
        getView().setResult(radarsConvertor.resultList)
    }

    override fun setGroupRadarsName(name: String) {
        pageName = name
    }

    override fun setEnableMyRadars(isEnable: Boolean) {
        isEnableMyRadars = isEnable
    }

    override fun onResume() {
        radarsConvertor = RadarsConvertor()
        radarsConvertor.isEnableMyRadar = isEnableMyRadars
        getView().callRadarsService()
        getView().callFilterMyRadars()
    }

    /**
     * Groups with these names are excluded from opening a sub-radar directly in checkDeeplink;
     * their signals can still be opened.
     */
    private fun isSignalSection(name: String): Boolean {
        return name == "Recent" || name == "Following" || name == "Popular"
    }

    /**
     * Searches two levels below each group: a sub-radar whose id matches opens as a radar, but
     * only outside the signal sections and when purchased. Otherwise the search goes on into that
     * sub-radar's signals, which open if purchased. For example, a matching sub-radar under
     * "Popular" is skipped, and a signal with the same id below it can still open. The first hit
     * that opens ends the search. An id that matches nothing, or only locked entries, does
     * nothing.
     */
    override fun checkDeeplink(deepLinkRadarId: String) {
        // This id is ignored without searching.
        if (deepLinkRadarId == "9999")
            return
        for (radar in radarsList) {
            for (subRadar in radar.subRadars!!) {
                if (subRadar.id == deepLinkRadarId) {
                    if (!isSignalSection(radar.name!!)) {
                        if (isPurchased(subRadar.id!!)) {
                            getView().openRadar(subRadar.name!!, subRadar.desc!!, subRadar.id!!, subRadar.subRadars!!, 0)
                            return
                        }
                    }
                }
                for (signal in subRadar.subRadars!!) {
                    if (signal.id == deepLinkRadarId) {
                        if (isPurchased(signal.id!!)) {
                            getView().openSignal(signal.name!!, signal.desc!!, signal.id!!, 0)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Users of type "realtime" or "ais", and any country other than "th", get every radar.
     * Otherwise the id is parsed to an Int and looked up in the purchased list, so a non-numeric
     * id throws.
     */
    private fun isPurchased(radarID: String): Boolean {
        if (StockRadarsAPI.INSTANCE.userType == "realtime"
                || StockRadarsAPI.INSTANCE.userType == "ais"
                || StockRadarsAPI.INSTANCE.countryCode != "th"){
            return true
        }
        else {
            return purchasedItem.indexOf(radarID.toInt())>=0
        }
    }

    // Maps a header tab to its list position; offsets shift when My Radars is enabled
    override fun selectHeader(position: Int) {
        if (isEnableMyRadars) {
            // With My Radars enabled, tabs 3 to 6 land one row further down, e.g. tab 3 goes to
            // row 6 instead of 5; tabs 1 and 2 map the same. Positions outside 1 to 6 do nothing.
            when(position) {
                1 -> { getView().moveToPosition(0) }
                2 -> { getView().moveToPosition(3) }
                3 -> { getView().moveToPosition(6) }
                4 -> { getView().moveToPosition(7) }
                5 -> { getView().moveToPosition(8) }
                6 -> { getView().moveToPosition(9) }
            }
        }
        else {
            when(position) {
                1 -> { getView().moveToPosition(0) }
                2 -> { getView().moveToPosition(3) }
                3 -> { getView().moveToPosition(5) }
                4 -> { getView().moveToPosition(6) }
                5 -> { getView().moveToPosition(7) }
                6 -> { getView().moveToPosition(8) }
            }
        }

    }

    override fun onPause() {
    }

}
