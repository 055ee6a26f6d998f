/*
 * Binds VolByDate rows to item_vol_by_date views. setVolByDateList replaces the whole list and
 * redraws every row, and a list that was never set counts as zero items. Each row shows the
 * formatted close price and the change. The volume ratio is displayed in parentheses and is
 * coloured by whether it exceeds 1.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByDate

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.Model.VolByDate
import com.meltatra.stockradars.R

class VolByDateAdapterKt(val context: Context) : RecyclerView.Adapter<VolByDateViewHolder>() {
    private var volByDateList: List<VolByDate>? = null


    fun setVolByDateList(volByDateList: List<VolByDate>) {
        this.volByDateList = volByDateList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (volByDateList != null) volByDateList!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VolByDateViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_vol_by_date, parent, false)
        return VolByDateViewHolder(view)
    }

    override fun onBindViewHolder(holder: VolByDateViewHolder, position: Int) {
        val ann = volByDateList!![position]
        holder.date.text = ann.date
        holder.close.text = UtilFormater.formatPriceNotMillion(ann.close.toDouble())
        holder.change.setChangeWithColor(ann.change.toDouble())
        holder.vol.text = "${ann.volume}"
        // A ratio already in parenthesised form is shown as it is. A bare ratio is formatted, so
        // "1.5" becomes "(1.50x)".
        if (ann.volChange.contains("(")) {
            holder.volChange.text = "${ann.volChange}"
        } else {
            holder.volChange.text = "(${String.format("%.2f", ann.volChange.toDouble())}x)"
        }
        // The ratio is parsed directly, or else after stripping every character except digits, '.'
        // and '-', or else it falls back to 0. For example, "(0.80x)" becomes 0.80 and gets the
        // down colour, and exactly 1 also gets the down colour.
        if ((ann.volChange.toDoubleOrNull() ?: ann.volChange.filter { it.isDigit() || it == '.' || it == '-' }.toDoubleOrNull() ?: 0.0) > 1) {
            holder.volChange.setTextColor(ContextCompat.getColor(context, R.color.up_color))
        } else {
            holder.volChange.setTextColor(ContextCompat.getColor(context, R.color.down_color))
        }

    }
}
