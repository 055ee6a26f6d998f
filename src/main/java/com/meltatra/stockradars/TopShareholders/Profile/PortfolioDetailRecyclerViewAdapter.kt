/*
 * Lists ChartData entries from a fixed array given at construction, one portfolio_detail_item row
 * each. Each row shows the source, name, share count, value and update text. Share and value are
 * formatted with UtilFormater.formatValueWithMillion. A null or empty array yields no rows, so
 * binding never happens in that case.
 */
package com.meltatra.stockradars.TopShareholders.Profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.R
import com.meltatra.stockradars.TopShareholders.Model.ChartData

class PortfolioDetailRecyclerViewAdapter(private val stock: Array<ChartData>?) : RecyclerView.Adapter<PortfolioDetailRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortfolioDetailRecyclerViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.portfolio_detail_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: PortfolioDetailRecyclerViewAdapter.ViewHolder, position: Int) {
        // The !! is reached only when getItemCount reported rows, so stock is non-null here.
        val data = stock!!.get(position)
        // txtDate receives the source, while the separate date view receives update.
        holder.txtDate.text = data.source
        holder.txtSymbol.text = data.name
        // share and value must be non-null; a null one throws at bind time.
        holder.volume.text = UtilFormater.formatValueWithMillion(data.share!!.toDouble())
        holder.value.text = UtilFormater.formatValueWithMillion(data.value!!.toDouble())
        holder.date.text = data.update
    }

    override fun getItemCount(): Int {
        // Null and empty arrays both give 0 rows.
        return if (stock != null && stock.isNotEmpty()) stock.size else 0
    }

    /**
     * Ids follow position, not content, so an item's id changes if its position changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * txtVol and txtValue are looked up but never written here, so they keep their layout text.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtSymbol: TextView = itemView.findViewById(R.id.txtSymbol)
        internal var txtVol: TextView = itemView.findViewById(R.id.txtVol)
        internal var volume: TextView = itemView.findViewById(R.id.volume)
        internal var txtValue: TextView = itemView.findViewById(R.id.txtValue)
        internal var value: TextView = itemView.findViewById(R.id.value)
        internal var txtDate: TextView = itemView.findViewById(R.id.txtDate)
        internal var date: TextView = itemView.findViewById(R.id.date)
    }
}
