/*
 * Shows news search results in a RecyclerView, using the same list swap and tap reporting as the
 * inbox adapter but with the news item layout and holder. Each row gets the news name as title,
 * its publication time read from a 'T'-separated UTC string as subtitle, its raw text as
 * description, and a source logo loaded by Glide. Taps go out through SearchNewsListInterface by
 * current adapter position.
 */
package com.meltatra.stockradars.SearchMenu.SearchNews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class SearchNewsAdapterKt(val context: Context, val listener: SearchNewsListInterface) :
    RecyclerView.Adapter<SearchStockViewHolder>() {

    private var stockList : List<SearchResultModel>? = null


    override fun getItemCount(): Int {
        return if (stockList != null) stockList!!.count() else 0
    }

    fun setStockList(stockList : List<SearchResultModel>) {
        this.stockList = stockList
        notifyDataSetChanged()
    }

    interface SearchNewsListInterface {
        fun quotePressed(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchStockViewHolder {
        val newsView = LayoutInflater.from(context).inflate(R.layout.view_search_news_item,parent,false)
        return SearchStockViewHolder(newsView)
    }

    override fun onBindViewHolder(holder: SearchStockViewHolder, position: Int) {
        val stock = stockList!![position]

        holder.txtTitle.text = stock.source.getnName()

        // The quoted 'T' must sit between date and time; parse(String) stops after the pattern
        // matches, so a trailing zone suffix is ignored rather than rejected.
        var format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").also {
            it.timeZone = TimeZone.getTimeZone("UTC")
        }

        // Null on parse failure, passed on to Util.getFriendlyTimeWithUTC as is.
        var set: Date? = null
        try {
            set = format.parse(stock.source.getdNews())
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        var dateString = Util.getFriendlyTimeWithUTC(set)

        holder.txtSubTitle.text = dateString
        holder.txtDesc.text = stock.source.getnRawText() ?: ""

        // Uses the position at click time and skips NO_POSITION, so moved or removed rows never
        // report a stale index.
        holder.layout.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener.quotePressed(position)
            }
        }

        // Built from the API image base, then "/images/news_icon/", the source name and ".png";
        // e.g. source "abc" gives base + "/images/news_icon/abc.png".
        var newslogoUrl = StockRadarsAPI.INSTANCE.getImageURL() + "/images/news_icon/" + stock.source.getnSource() + ".png"
        // The news drawable shows while loading and on failure, and loading into imgQuote replaces
        // any earlier request on a recycled holder.
        Glide.with(context)
            .load(newslogoUrl)
            .placeholder(R.drawable.ic_filter_news)
            .error(R.drawable.ic_filter_news)
            .into(holder.imgQuote)

        // Empty or null raw text collapses the description; the else branch shows it again on
        // reused holders.
        if (holder.txtDesc.text.toString() == "") {
            holder.txtDesc.visibility = View.GONE
        } else {
            holder.txtDesc.visibility = View.VISIBLE
        }

    }

}
