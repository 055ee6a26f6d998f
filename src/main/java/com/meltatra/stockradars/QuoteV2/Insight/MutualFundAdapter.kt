/*
 * Fills a RecyclerView with up to five mutual funds, each row showing its fund code, and passes
 * row taps back as positions through MutualFundListener. The list stays null until setFundsList is
 * called, so no rows show before then. Each call replaces the list and redraws every row.
 */
package com.meltatra.stockradars.QuoteV2.Insight

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.QuoteV2.Model.MutualFund
import com.meltatra.stockradars.R

class MutualFundAdapterKt(val context: Context,val listener: MutualFundListener) : RecyclerView.Adapter<MutualFundViewHolder>(){

    private var mutualFundList:List<MutualFund>? = null

    fun setFundsList(mutualFundList:List<MutualFund>) {
        this.mutualFundList = mutualFundList
        notifyDataSetChanged()
    }

    // At most five funds are shown
    override fun getItemCount(): Int {
        // With eight funds the count is five, and with three it is three.
        return if (mutualFundList!=null) Math.min(mutualFundList!!.size,5) else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MutualFundViewHolder {
        val itemViewHolder = LayoutInflater.from(context).inflate(R.layout.mutal_fund_itemview, parent, false)
        return MutualFundViewHolder(itemViewHolder)
    }

    override fun onBindViewHolder(holder: MutualFundViewHolder, position: Int) {
        // The !! holds because getItemCount returns zero while the list is null, so no row is
        // bound before a list is set.
        val mutualFund = mutualFundList!![position]
        holder.txtName.text = mutualFund.fundcode
        holder.txtName.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, so a row
            // that has moved reports its current index.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onSelectedFund(adapterPosition)
            }
        }
    }
    interface MutualFundListener {
        fun onSelectedFund(position: Int)
    }
}
