/*
 * Shows search results as inbox rows in a RecyclerView. A caller passes a list to setStockList,
 * which swaps the whole list and redraws every row; until then getItemCount reports zero.
 * onCreateViewHolder inflates the inbox item layout into a SearchStockViewHolder. onBindViewHolder
 * fills the title from the push type, the description from the push message and the subtitle from
 * the push send time read as UTC. Taps go out through SearchInboxListInterface as an adapter
 * position, and the listener looks the item up itself.
 */
package com.meltatra.stockradars.SearchMenu.SearchInbox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class SearchInboxAdapterKt(val context: Context, val listener: SearchInboxListInterface) :
    RecyclerView.Adapter<SearchStockViewHolder>() {

    /**
     * Null until setStockList is first called; binding needs it set before any row is shown.
     */
    private var stockList: List<SearchResultModel>? = null

    override fun getItemCount(): Int {
        return if (stockList != null) stockList!!.count() else 0
    }

    /**
     * Keeps the caller's list reference, and notifyDataSetChanged rebinds every visible row
     * because no diff is computed.
     */
    fun setStockList(stockList: List<SearchResultModel>) {
        this.stockList = stockList
        notifyDataSetChanged()
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    interface SearchInboxListInterface {
        fun quotePressed(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchStockViewHolder {
        val newsView = LayoutInflater.from(context).inflate(R.layout.view_search_inbox_item, parent, false)
        return SearchStockViewHolder(newsView)
    }

    override fun onBindViewHolder(holder: SearchStockViewHolder, position: Int) {
        val stock = stockList!![position]

        holder.txtTitle.text = getTitleMessage(stock.source.getnPushType())
        holder.txtDesc.text = stock.source.getnPushMessage() ?: ""

        // The pattern puts a space between date and time, and UTC is fixed so the string is not
        // read in the device's time zone.
        var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").also {
            it.timeZone = TimeZone.getTimeZone("UTC")
        }

        // Stays null when parsing fails, and that null is passed on to
        // Util.getFriendlyTimeWithUTC.
        var set: Date? = null
        try {
            set = format.parse(stock.source.getdSendPush())
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        var dateString = Util.getFriendlyTimeWithUTC(set)

        holder.txtSubTitle.text = dateString

        // Reads adapterPosition at click time instead of the bound position, so a row that has
        // moved reports its current slot; NO_POSITION, as during removal, is ignored.
        holder.layout.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener.quotePressed(position)
            }
        }

        // Hides the description when the message is empty or null, which is mapped to "" above;
        // the else branch is needed because a recycled holder may still be hidden from an earlier
        // row.
        if (holder.txtDesc.text.toString() == "") {
            holder.txtDesc.visibility = View.GONE
        } else {
            holder.txtDesc.visibility = View.VISIBLE
        }

    }

    /**
     * Matches type codes exactly and case-sensitively, e.g. "FLAG_ALERT_XD" gives "Inbox by Cash
     * Dividend" while "flag_alert" gives "Inbox".
     */
    private fun getTitleMessage(nType: String?): String {
        // Null, empty and unknown types fall back to the plain title
        return when (nType) {
            "FLAG_ALERT" -> "Inbox by Flag Alert"
            "TOP SHARE FROM FOLLOW" -> "Inbox by Top  Shareholders"
            "FLAG_ALERT_ST" -> "Inbox by Stock Dividend"
            "FLAG_ALERT_XD" -> "Inbox by Cash Dividend"
            "active" -> "Inbox by Active Radars"
            "ON_RADARS_EOD" -> "Inbox by Daily Radars"
            "BUILDER" -> "Inbox by Radars Builder"
            else -> "Inbox"
        }
    }
}
