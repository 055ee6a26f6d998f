/*
 * Shows a list of Radar items as rows with a colour swatch, the item's name and its desc value
 * followed by a percent sign. setTrendsList swaps in a new list and redraws every row. A tap on a
 * row's name reports that row's current position to the listener.
 */
package com.meltatra.stockradars.TopTrend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Model.Radar
import com.meltatra.stockradars.R

class TopTrendsAdapterKt(val context: Context, val colorList: IntArray, val listener: TrendsXListListener) : RecyclerView.Adapter<TrendsViewHolder>() {

    private var toptrends: MutableList<Radar>? = null

    interface TrendsXListListener {
        fun onSelectedTrends(position: Int)
    }

    fun setTrendsList(toptrends: MutableList<Radar>) {
        this.toptrends = toptrends
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.toptrends?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendsViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.trends_listview_item, parent, false)
        return TrendsViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrendsViewHolder, position: Int) {
        // Binding only happens for positions below getItemCount, which is 0 while the list is
        // null, so the list is set by the time this runs.
        val model = toptrends!![position]

        // Colours are matched to rows by index, so colorList needs at least as many entries as the
        // list or this throws an index exception.
        holder.mColor.setBackgroundColor(colorList[position])
        holder.mSymbol.text = model.name
        // desc must be non-null; for example, a desc of "2.5" shows as "2.5%".
        holder.mPercent.text = "${model.desc!!}%"

        holder.mSymbol.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so it stays
            // correct after items move; NO_POSITION means a layout is pending and the tap is
            // ignored.
            val adapterPosition = holder.adapterPosition
            if(adapterPosition != RecyclerView.NO_POSITION) {
                listener.onSelectedTrends(adapterPosition)
            }
        }

    }
}
