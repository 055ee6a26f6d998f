/*
 * Keeps the chosen radar's name, description, id and sub-radar list, and drives the view from
 * them. onResume picks the loader by radar name, then updateUI sets the text, the icon and
 * share-icon visibility. setRadarsCount merges incoming counts into the stored list by id and
 * returns the list to the view. The click handlers build a share message or open detail screens
 * from the same fields, so setBundle must run before any of them.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.Model.Util

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class SubRadarsPageActivityPresenter : BaseMvpPresenter<SubRadarsPageActivityInterface.View>(), SubRadarsPageActivityInterface.Presenter {
    var radarName = ""
    var des = ""
    var radarId = ""
    var radarsList: ArrayList<Radar> = ArrayList()

    companion object {

        fun create(): SubRadarsPageActivityInterface.Presenter {
            return SubRadarsPageActivityPresenter()
        }
    }

    override fun setBundle(name: String, des: String, radarId: String, radarsList: ArrayList<Radar>) {
        this.radarName = name
        this.des = des
        this.radarId = radarId
        this.radarsList =radarsList
    }


    fun updateUI(){
        view.setName(radarName)
        view.setDes(des)
        // "My Radars" hides sharing and picks its icon by name; other radars pick their icon by
        // id.
        if(radarName == "My Radars"){
            view.hideShareIcon()
            view.setImageIcon(radarName)
        }else {
            view.showShareIcon()
            view.setImageIcon(radarId)
        }
        // Checked last so that it overrides the branch above and always hides sharing in this
        // build.
        if(Util.isWhiteLabelUpCore()){
            view.hideShareIcon()
        }
    }

    override fun onResume() {
        // Both spellings of the name load the filter list; any other name requests counts for its
        // id.
        if(radarName == "My Radars" || radarName == "MyRadars"){
            view.callFilterList()
        }else {
            view.callRadarsCount(radarId)
        }
        updateUI()
    }

    override fun onPause() {

    }

    override fun onClickShare() {
        // Id and name are encoded separately so characters such as spaces or "&" in a name cannot
        // break the query; "A & B" becomes "A+%26+B".
        val message = radarName+"\n#StockRadars\n" +"http://www.radarsapp.example/radars?id=" + encodeValue(radarId) + "&name=" + encodeValue(radarName)
        view.openShareProvider(message)
    }

    override fun onClickRadarDes() {
        view.openRadarDes(radarName,des,radarId,radarsList)
    }

    private fun encodeValue(value: String): String {
        var value = value
        try {
            value = URLEncoder.encode(value, "utf-8")
        } catch (e: UnsupportedEncodingException) {

        }

        return value
    }

    override fun onClickItem(position: Int) {
        val data = radarsList[position]
        // Position must be inside radarsList, and the non-null assertions throw if the item's
        // name, desc or id is null.
        view.openSignalDetail(data.name!!,data.desc!!,data.id!!,data.count)
    }

    override fun setRadarsCount(radarsCountList: ArrayList<Radar>) {
        // Each incoming entry updates only the first stored radar with a matching id. Unmatched
        // ids are ignored and untouched radars keep their count. Example: stored [a:0, b:0] with
        // incoming [b:5, c:2] gives [a:0, b:5].
        for(i in 0 until radarsCountList.size){
            for(items in 0 until radarsList.size){
                if(radarsList[items].id == radarsCountList[i].id){
                    radarsList[items].count = radarsCountList[i].count
                    break
                }
            }
        }
        view.setResult(radarsList)
    }

}
