package com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.meltatra.stockradars.MainActivity
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderActivity
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage.SubRadarsPageActivity
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.TypefaceTextView
import java.io.Serializable

/**
 * The radars page's cards: one card per radar group (from RadarsConvertor) listing its radars.
 * A tap opens what the page's openRadar/openSignal open: a radar's sub-radars page, or for the
 * Recent/Following/Popular sections and My Radars entries the signal detail directly; "add a new
 * Radars" opens the builder. A radar not purchased (RadarsConvertor marks purchased "no") asks the
 * user to visit the store instead, unless the user sees every radar (realtime or ais, or outside
 * th).
 */
class RadarsCardMenuRecyclerViewAdapter : RecyclerView.Adapter<RadarsCardMenuRecyclerViewAdapter.CardViewHolder>() {

    private var radarsList = ArrayList<Radar>()

    fun setRadarsList(radarsList: ArrayList<Radar>) {
        this.radarsList = radarsList
    }

    override fun getItemCount(): Int {
        return radarsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radars_card_menu, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val group = radarsList[position]
        val context = holder.itemView.context
        holder.txtName.text = group.name
        loadIcon(context, holder.imgIcon, group.name!!, StockRadarsAPI.INSTANCE.urlImageServer() + "/images/main_radars/" + group.id + ".png")

        // The rows are rebuilt on every bind, since a recycled card may have held another group.
        holder.layoutRadars.removeAllViews()
        for (radar in group.subRadars) {
            val row = LayoutInflater.from(context).inflate(R.layout.item_sub_radar, holder.layoutRadars, false)
            row.findViewById<TextView>(R.id.servicename).text = radar.name
            row.findViewById<TextView>(R.id.servicedes).text = radar.desc
            row.findViewById<TextView>(R.id.count).text = ""
            loadIcon(context, row.findViewById(R.id.servicethumb), radar.name!!, StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + radar.id + ".png")
            row.setOnClickListener { onRadarClick(context, group, radar) }
            holder.layoutRadars.addView(row)
        }
    }

    private fun onRadarClick(context: Context, group: Radar, radar: Radar) {
        if (radar.name == "add a new Radars") {
            val intent = Intent(context, RadarsBuilderActivity::class.java)
            intent.putExtra("FILTER", "add a new Radars")
            context.startActivity(intent)
        } else if (group.name == "My Radars") {
            // A saved builder radar: 9999 tells the detail screen to load the builder's symbols.
            openSignal(context, radar, 9999)
        } else if (!isPurchased(radar)) {
            if (context is MainActivity) {
                context.showPurchaseRadars()
            } else {
                context.startActivity(Intent(context, NewRadarStoreActivity::class.java))
            }
        } else if (isSignalSection(group.name!!) || radar.subRadars.isEmpty()) {
            openSignal(context, radar, radar.count)
        } else {
            val intent = Intent(context, SubRadarsPageActivity::class.java)
            intent.putExtra("RADAR_NAME", radar.name)
            intent.putExtra("RADAR_DESC", radar.desc)
            intent.putExtra("RADAR_ID", radar.id)
            intent.putExtra(RADARS_LIST, radar.subRadars as Serializable)
            context.startActivity(intent)
        }
    }

    private fun openSignal(context: Context, radar: Radar, stockCount: Int) {
        val intent = Intent(context, SignalDetailActivity::class.java)
        intent.putExtra("ServiceName", radar.name)
        intent.putExtra("ServiceDesc", radar.desc)
        intent.putExtra("ServiceId", radar.id)
        intent.putExtra("StockCount", stockCount)
        context.startActivity(intent)
    }

    private fun isSignalSection(name: String): Boolean {
        return name == "Recent" || name == "Following" || name == "Popular"
    }

    private fun isPurchased(radar: Radar): Boolean {
        return StockRadarsAPI.INSTANCE.userType == "realtime"
                || StockRadarsAPI.INSTANCE.userType == "ais"
                || StockRadarsAPI.INSTANCE.countryCode != "th"
                || radar.purchased != "no"
    }

    private fun loadIcon(context: Context, imageView: ImageView, name: String, url: String) {
        val options = RequestOptions()
                .error(R.drawable.icon_radar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        if (name == "My Radars") {
            val id = context.resources.getIdentifier(Util.getIconName("Your Radars"), "drawable", context.packageName)
            Glide.with(context).load(id).apply(options).into(imageView)
        } else if (name == "add a new Radars") {
            Glide.with(context).load(R.drawable.ic_my_radars_builder).apply(options).into(imageView)
        } else {
            Glide.with(context).load(url).apply(options).into(imageView)
        }
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtName: TypefaceTextView = view.findViewById(R.id.txt_card_name)
        val imgIcon: ImageView = view.findViewById(R.id.img_card_icon)
        val layoutRadars: LinearLayout = view.findViewById(R.id.layout_card_radars)
    }
}
