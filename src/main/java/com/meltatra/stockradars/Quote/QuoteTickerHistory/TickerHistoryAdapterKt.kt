/*
 * Binds a list of LastExecuteItem objects to rows inflated from last_execute_item. Each row shows
 * the time, side, formatted price, volume and change, using the BlinkTextView setters that take
 * the side or the change.
 */
package com.meltatra.stockradars.Quote.QuoteTickerHistory

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem

class TickerHistoryAdapterKt(val context: Context) : RecyclerView.Adapter<TickerViewHolder>() {

    /**
     * Stays null until setTickersList is called; until then getItemCount returns 0, so no rows are
     * bound.
     */
    private var tickerList: List<LastExecuteItem>? = null

    fun setTickersList(tickerList: List<LastExecuteItem>) {
        this.tickerList = tickerList
        // Each new list replaces the old one and forces a full rebind.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (tickerList != null) {
            tickerList!!.size
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.last_execute_item, parent, false)
        return TickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: TickerViewHolder, position: Int) {
        // position is always below getItemCount, so the list is non-null whenever a row is bound.
        val lastExecuteItem = tickerList!![position]
        val time = lastExecuteItem.time
        val side = lastExecuteItem.side
        // Only the price goes through Util formatting; vol and change are passed to their views
        // unchanged.
        val price = Util.formatPriceNotToMillion(lastExecuteItem.price)
        val vol = lastExecuteItem.vol
        val chg = lastExecuteItem.change
        holder.time.text = time
        holder.side.setTextWithSide(side!!, side)
        holder.price.setTextWithChange(price, chg)
        holder.vol.setVolumeWithSide(vol, side)
        holder.chg.setChangeWithColor(chg)

    }

}
