/*
 * RecyclerView adapter whose rows come from setRadarsList, which swaps in the whole list and
 * refreshes every row. Each bound row gets its name, its state text and a click listener. The
 * listener reports only a position, so the receiver has to look the radar up in the same list it
 * passed in.
 */
package com.meltatra.stockradars.Quote.QuoteOnradars

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.R

/**
 * The radars that currently show a symbol: one row per radar with its name, marked when the user
 * has purchased it ("1"). A tap reports the row's position to the listener.
 */
class OnRadarsAdapterKt(val context: Context, val listener: OnRadarsListener) :
        RecyclerView.Adapter<OnRadarsAdapterKt.OnRadarsViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setRadarsList runs. The list passed in is kept as
     * is, not copied.
     */
    private var radarsList: List<Radar> = ArrayList()

    fun setRadarsList(radarsList: List<Radar>) {
        this.radarsList = radarsList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = radarsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnRadarsViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.quote_onradars_item, parent, false)
        return OnRadarsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: OnRadarsViewHolder, position: Int) {
        val radar = radarsList[position]
        holder.txtName.text = radar.servicename
        // purchased is compared with the string "1". A purchased radar gets empty state text; any
        // other value, null included, gets the escaped character.
        holder.txtState.text = if (radar.purchased == "1") "" else "\uD83D\uDD12"
        holder.itemView.setOnClickListener {
            // The position is read at click time, not captured at bind, so a row that has moved
            // since binding reports its current place. NO_POSITION, seen while the layout is
            // changing, is ignored.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onSelectedItem(adapterPosition)
            }
        }
    }

    class OnRadarsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.onradars_item_name)
        val txtState: TextView = itemView.findViewById(R.id.onradars_item_state)
    }

    interface OnRadarsListener {
        fun onSelectedItem(position: Int)
    }
}
