/*
 * Lists sub-radars in a RecyclerView, showing name, description, result count and an icon for each
 * row. Icons load through Glide, from the image server by radar id, or from a bundled drawable for
 * "My Radars". Row taps report the current adapter position to the listener. Replacing radarsList
 * does not refresh the list, because this adapter never notifies itself.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

class SubRadarsAdapter(var context: Context, var listener: SubRadarsListener): RecyclerView.Adapter<ViewHolder>() {

    var radarsList = ArrayList<Radar>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_radar, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return radarsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val radar = radarsList[position]
        holder.tvName.setText(radar.name)
        holder.tvDes.setText(radar.desc)
        holder.tvCount.setText(radar.count.toString())
        // The radar id is used as the image file name under the sub_radars folder.
        lazyLoadImage(holder.imIcon, radar.id, StockRadarsAPI.INSTANCE.urlImageServer() +"/images/sub_radars/", context)
        // Dim radars that currently have no results
        if (radar.count == 0) {
            // Both branches set alpha explicitly because holders are recycled; without the reset,
            // a dimmed row would stay faded when reused for a radar with results.
            holder.tvName.alpha = 0.3.toFloat()
            holder.tvDes.alpha = 0.3.toFloat()
            holder.tvCount.alpha = 0.3.toFloat()
            holder.imIcon.alpha = 0.3.toFloat()
        }
        else {
            holder.tvName.alpha = 1.0.toFloat()
            holder.tvDes.alpha = 1.0.toFloat()
            holder.tvCount.alpha = 1.0.toFloat()
            holder.imIcon.alpha = 1.0.toFloat()
        }
        holder.layout.setOnClickListener {
            // Reads adapterPosition at tap time rather than the bound position, so the index
            // reflects later list changes; it can be RecyclerView.NO_POSITION while the list is
            // being updated.
            listener.onClickItem(holder.adapterPosition)
        }

    }

    fun lazyLoadImage(imageView: ImageView, name: String?, urlPath: String, context: Context) {
        // When a load fails, Glide shows the default radar icon; fetched images are cached on
        // disk.
        var options1: RequestOptions = RequestOptions()
                .error(R.drawable.icon_radar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

        if (name == "My Radars") {
            // Resolves the local drawable for "Your Radars" by name at runtime; if no such
            // drawable exists, the id is 0.
            val id = context.getResources().getIdentifier(Util.getIconName("Your Radars"), "drawable", context.getPackageName())
            Glide.with(context)
                    .load(id)
                    .apply(options1)
                    .into(imageView)
        }
        else {
            Glide.with(context)
                    .load(urlPath + name + ".png")
                    .apply(options1)
                    .into(imageView)
        }
    }

    interface SubRadarsListener {
        fun onClickItem(position: Int)
    }
}
