/*
 * Shows a ranked list of major shareholders, one row per holder with name, rank number and share
 * percentage. Taps on a row pass the holder's person id to the listener. setMajorList replaces the
 * whole list and redraws it, and no rows appear until it is called. For each row, binding uses the
 * holder's position value to pick the rank and percentage text, and Util helpers set the rank
 * image, the text color and the row background.
 */
package com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolder
import com.meltatra.stockradars.R

/**
 * context inflates the rows. listener receives the person id of a tapped row.
 */
class MajorShareInsightAdapterKt(val context: Context, val listener: MajorShareHolderRankListener) : RecyclerView.Adapter<MajorShareInsightViewHolder>() {
    private var majorArrayListLast: List<MajorShareHolder>? = null

    override fun getItemCount(): Int {
        return majorArrayListLast?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MajorShareInsightViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.major_itemview, parent, false)

        return MajorShareInsightViewHolder(view)
    }

    fun setMajorList(majorArrayListLast: List<MajorShareHolder>) {
        this.majorArrayListLast = majorArrayListLast
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MajorShareInsightViewHolder, position: Int) {


        // getItemCount returns 0 while the list is null, so binding only runs after setMajorList
        // has supplied a list.
        val major = majorArrayListLast!![position]
        // Ranks are one-based, so position 0 shows "1.".
        val rank = position + 1
        holder.major_shareholder_layout.setOnClickListener {

            // A row that has been removed but is still on screen reports NO_POSITION, and taps on
            // it are ignored.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                // An id of 0 means there is no person to open, so the tap does nothing.
                if (major.IPERSONID != 0) {
                    listener.onSelectedMajor(major.IPERSONID)
                }
            }


        }
        holder.txtName.text = major.NFULLNAME

        // "exit" rows show "-" and no percentage. A null position clears both texts.
        if (major.position != null && major.position == "exit") {
            holder.txtRanking.text = "-"
            holder.txtPosition.text = ""
        } else {

            if (major.position != null) {
                holder.txtRanking.text = String.format("%d.", rank)
                holder.txtPosition.text = String.format("%s%%", UtilFormater.formatValueNotMillion(major.PSHARE))
            } else {
                holder.txtRanking.text = ""
                holder.txtPosition.text = ""
            }

        }
        // All three helpers run on every row, including "exit" rows and rows with a null position.
        Util.getRankingIndex(holder.imgView, major.position)
        Util.checkTextViewColorAndValue(Contextor.getInstance().context, holder.txtPosition, major.change)
        Util.setListRecyclerViewColor(rank, holder.major_shareholder_layout, Contextor.getInstance().context)

    }

    interface MajorShareHolderRankListener {
        fun onSelectedMajor(id: Int)
    }

}
