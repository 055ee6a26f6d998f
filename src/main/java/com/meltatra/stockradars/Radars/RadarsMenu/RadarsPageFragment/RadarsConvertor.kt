/*
 * Builds the card list for the radars page from the fetched radars plus, when isEnableMyRadar is
 * set, a synthetic "My Radars" group. Callers fill the public lists first, then call convertData,
 * which rebuilds resultList, marks purchases, sorts by type and reorders "Market Activity".
 */
package com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment

import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel
import java.util.Collections

class RadarsConvertor {
    var isEnableMyRadar = false
    var radarsList : ArrayList<Radar> = ArrayList()
    var openRadarsList : ArrayList<Radar>  = ArrayList()
    var filterList : ArrayList<BuilderModel>  = ArrayList()
    var resultList : ArrayList<Radar> = ArrayList()
    var purchasedItem : ArrayList<Int> = ArrayList()

    /**
     * Every radar needs a non-null subRadars and every sub-radar a numeric id, otherwise the !! or
     * toInt throws.
     */
    fun convertData() {
        resultList = ArrayList()
        for (radar in radarsList) {
            for (subRadar in radar.subRadars!!) {
                subRadar.purchased = isPurchased(subRadar.id!!)
            }

            radar.key = radar.name
            radar.servicetype = RADAR_LIST
            resultList.add(radar)
        }
        if (isEnableMyRadar) {
            val addRadar = Radar()
            addRadar.name = "My Radars"
            addRadar.key = "My Radars"
            addRadar.servicename = "My Radars"
            addRadar.servicetype = RADAR_LIST
            addRadar.type = "1"

            val subRadars: ArrayList<Radar> = ArrayList<Radar>()
            // Each saved builder filter becomes one sub-entry; an empty filterList leaves only the
            // trailing add entry.
            for (builderModel in filterList) {
                val sub = Radar()
                sub.name = builderModel.filterName
                sub.id = "My Radars"
                sub.count = 1
                sub.servicetype = RADAR_LIST
                subRadars.add(sub)
            }

            // Trailing entry that lets the user create a new radar
            val sub = Radar()
            sub.name = "add a new Radars"
            sub.id = "add a new Radars"
            sub.count = 1
            sub.servicetype = RADAR_LIST
            subRadars.add(sub)

            addRadar.subRadars = subRadars
            resultList.add(addRadar)
        }

        // Lexicographic on the type string; equal types keep insertion order, and a null type
        // throws in selector.
        resultList.sortWith(Comparator { o, o1 ->
            compareValues(selector(o), selector(o1))
        })

        // When "My Radars" ends the list, "Market Activity" is moved down past it
        for (i in 0 until resultList.size) {
            // Trace: [A, Market Activity, B, My Radars] becomes [A, B, Market Activity, My Radars]
            // at i=1, then [A, B, My Radars, Market Activity] at i=2; the last name then differs
            // and no further swap happens.
            if (resultList[i].name == "Market Activity" && resultList.last().name == "My Radars") {
                Collections.swap(resultList,i,i+1)
            }
        }
    }

    fun selector(p: Radar): String {
        return p.type!!
    }

    /**
     * Scans purchasedItem for the id parsed as an Int and answers with the string "yes" or "no".
     */
    private fun isPurchased(radarID: String): String? {
        return if (purchasedItem.indexOf(radarID.toInt()) >= 0) "yes" else "no"
    }
}
