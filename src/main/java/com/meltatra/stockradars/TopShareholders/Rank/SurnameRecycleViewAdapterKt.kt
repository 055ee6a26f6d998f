/*
 * Binds Shareholder surname rows into topsurname_item views for a RecyclerView, showing the rank,
 * its ordinal, the person count and the net worth, and reports row taps through SurnameInterface.
 * The list is null until setShareholderList is called, and each call replaces it and redraws all
 * rows.
 */
package com.meltatra.stockradars.TopShareholders.Rank

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.R
import com.meltatra.stockradars.TopShareholders.Model.Shareholder
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder

class SurnameRecycleViewAdapterKt(val context: Context, val listener: SurnameInterface) : RecyclerView.Adapter<SurnameViewHolder>(){
    private var shareholderList: List<Shareholder>? = null
    fun setShareholderList(shareholderList: List<Shareholder>) {
        this.shareholderList = shareholderList
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        // A null list counts as zero rows, so binding never runs before data is set.
        return if (shareholderList != null) shareholderList!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurnameViewHolder {
        val inflater = LayoutInflater.from(context).inflate(R.layout.topsurname_item, parent, false)
        return SurnameViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: SurnameViewHolder, position: Int) {
        val data = shareholderList!![position]
        holder.shareholderImg.setImageResource(R.drawable.ic_top_surname)
        holder.txtRanking.setText(data.rank)
        holder.txtRanking.setTextSize(TopShareholder.checkOrdinalSize(holder.txtRanking))
        // rank must be a numeric string, because it is shown as text and also parsed to Int for
        // the ordinal.
        holder.txtNo.setText(TopShareholder.ordinal(data.rank!!.toInt()))
        holder.txtShareholderName.setText(data.surname)
        holder.surNameCount.setText(Contextor.getInstance().context.getResources().getString(R.string.COUNT) +
               " "+data.count+ " "+Contextor.getInstance().context.getResources().getString(R.string.PERSON))
        // networth must be non-null and parse as a Double before it goes to
        // UtilFormater.formatValueWithMillion.
        var position = data.networth!!.toDouble()
        holder.txtValue.setText(UtilFormater.formatValueWithMillion(position))
        holder.layout.setOnClickListener {
            // The check ignores taps on a row that no longer has an adapter position, and it
            // reports the surname captured at bind time.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                listener.onClickSurname(data.surname)
            }

        }
    }
    interface SurnameInterface {
        fun onClickSurname(surname: String)
    }

}
