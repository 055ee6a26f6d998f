/*
 * Fills a RecyclerView with warrants, capped at the maxCount given at construction, and shows each
 * symbol. Row taps go back as positions through WarrantInterface. The list is null until
 * setWarrentsList is called, so no rows show before then, and each call replaces the list and
 * redraws every row.
 */
package com.meltatra.stockradars.QuoteV2.Insight

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.QuoteV2.Model.Warrant
import com.meltatra.stockradars.R

class WarrantsAdapterKt(val context: Context, val listener: WarrantInterface, val maxCount: Int) : RecyclerView.Adapter<WarrantViewHolder>() {

    private var warrantList:List<Warrant>? = null

    fun setWarrentsList(warrantList:List<Warrant>) {
        this.warrantList = warrantList
        notifyDataSetChanged()
    }

    // At most maxCount warrants are shown
    override fun getItemCount(): Int {
        // With twelve warrants and a maxCount of 4 the count is 4, and with two warrants it is 2.
        return if (warrantList!=null) Math.min(warrantList!!.size,maxCount) else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarrantViewHolder {
        val itemViewHolder = LayoutInflater.from(context).inflate(R.layout.warrants_itemview, parent, false)
        return WarrantViewHolder(itemViewHolder)
    }

    override fun onBindViewHolder(holder: WarrantViewHolder, position: Int) {
        val warrant = warrantList!![position]
        holder.txtName.text = warrant.symbol
        holder.iconWarrant.text = warrant.symbol

        // The whole row layout takes the click. The position is read when the click happens, so a
        // moved row reports its current index.
        holder.layout_warrant.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition)
            }
        }
    }

    interface WarrantInterface {
        fun onItemClick(position: Int)
    }
}
