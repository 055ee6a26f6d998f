/*
 * Lists shareholders who entered or left a stock, one row each, in a RecyclerView. setInOutList
 * replaces the whole list and redraws every row. Each bound row shows the method (coloured through
 * Util), the date with an optional period, the name and a Glide-loaded portrait. Taps on a row
 * report the shareholder id to the listener.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightInOut

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholderByStock

class InOutShareHolderInsightAdapterKt constructor(val context: Context, val listener: InOutShareHolderListener) :
        RecyclerView.Adapter<InOutShareHolderInsightViewHolder>() {
    /**
     * Stays null until setInOutList runs, and until then getItemCount reports zero rows.
     */
    private var inOutShareholders: List<InOutShareholderByStock>? = null
    fun setInOutList(inOutShareholders: List<InOutShareholderByStock>) {
        this.inOutShareholders = inOutShareholders
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return inOutShareholders?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InOutShareHolderInsightViewHolder {
        return InOutShareHolderInsightViewHolder(LayoutInflater.from(context).inflate(R.layout.shareholder_person_in_out_item, parent, false))
    }

    override fun onBindViewHolder(holder: InOutShareHolderInsightViewHolder, position: Int) {
        // The non-null assertion holds because no row is bound while the list is null and the
        // count is zero.
        val item: InOutShareholderByStock = inOutShareholders!![position]
        holder.txtMethod.text = item.method
        Util.getInOutColor(holder.txtMethod, item.method)
        // A dataDate "D" with period "P" gives "D (P)". An empty period gives just "D".
        val date = String.format("%s%s",
                item.dataDate, if (item.period == "") "" else String.format(" (%s)", item.period))
        holder.txtDate.text = date
        holder.txtName.text = item.fullName
        // Loads through the context held by Contextor rather than the adapter's constructor
        // context, and falls back to the placeholder both while loading and on error.
        Glide.with(Contextor.getInstance().context)
                .load(Util.getShareholderImageUrl(item.id))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder).into(holder.imgView)
        holder.in_out_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The row has no adapter position, for instance after removal, so the tap is
                // ignored.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                // An id of 0 gets no profile navigation, so such rows are not clickable in effect.
                if (item.id != 0) {
                    listener.onSelectedShareholder(item.id)
                }
            }
        })
    }

    interface InOutShareHolderListener {
        fun onSelectedShareholder(shareHolderId: Int)
    }

}
