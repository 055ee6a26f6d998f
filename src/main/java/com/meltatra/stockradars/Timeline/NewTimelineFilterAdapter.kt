/*
 * Binds filter entries to rows that show a name and a remotely loaded icon, and turns a tap into
 * the host activity's result. setFilterList replaces the whole list and redraws every row; until
 * it is called, the item count is zero. A tap puts the row's filter ID and type into an Intent,
 * passes it to setResult with resultCode 1 and finishes the Activity that context must be.
 */
package com.meltatra.stockradars.Timeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.model.FilterList

import de.greenrobot.event.EventBus

class NewTimelineFilterAdapter(val context: Context) : RecyclerView.Adapter<NewTimelineFilterViewHolder>() {

    private var filterList: ArrayList<FilterList>? = null
    private var listener: NewFilterListener? = null
    private val mBus = EventBus.getDefault()
    fun NewFilterAdapter(listener: NewFilterListener?) {
        this.listener = listener
    }
    private var resultCode = 1

    fun setFilterList(listCount: ArrayList<FilterList>) {
        this.filterList = listCount
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewTimelineFilterViewHolder {

        return NewTimelineFilterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_timeline_filter, parent, false))
    }

    override fun onBindViewHolder(holder: NewTimelineFilterViewHolder, position: Int) {
        // filterList is set here because getItemCount returns 0 until setFilterList has run.
        val filterModel = this.filterList!![position]

        /*** TEXT*/
        holder.filterName.text = filterModel.filterName
        // The typeface is built again from the asset path named by font_eng2 each time a row is
        // bound.
        holder.filterName.typeface = Typeface.createFromAsset(context.assets, context.getString(R.string.font_eng2))

        /*** IMAGE */

        this.loadIndexImage(filterModel.filterID, holder.filterIcon, "filter_logo")

        holder.newFilterLayout.setOnClickListener(View.OnClickListener {
            // NO_POSITION means the row is detached or waiting for layout, so such taps are
            // ignored.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                val intent = Intent(this.context, TimelineActivity::class.java)
                intent.putExtra("setFilterTimeline", this.filterList!![position].filterID)
                intent.putExtra("setFilterType", this.filterList!![position].filterType)
                (context as Activity).setResult(resultCode, intent)
                context.finish()
            }
        })
    }

    override fun getItemCount(): Int {
        return if (this.filterList != null) this.filterList!!.size else 0
    }

    interface NewFilterListener {
        fun onSectorSelect(position: Int)
    }

    private fun loadIndexImage(imageName: String, imageView: ImageView, prefixPath: String) {
        // The icon name is filterID lowercased with spaces and '!' removed; for example, "Top
        // Gainers!" gives topgainers.png under the timeline_filter folder.
        Glide.with(context).load("https://image-host.example/images/" + "timeline_filter/" + imageName.toLowerCase().replace(" ", "").replace("!", "") + ".png")
            .centerCrop()
            .placeholder(R.drawable.icon_radar).into(imageView)
    }


}
