/*
 * Binds a list of News into news_item rows and passes the position of a tapped row to a
 * NewsListListener. setNewsList replaces the whole list and rebinds every row. Before that first
 * call the list is null, and getItemCount reports zero rows.
 */
package com.meltatra.stockradars.ResearchAndNews.KE.news

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meltatra.stockradars.R
import com.meltatra.stockradars.ResearchAndNews.KE.model.News
import androidx.recyclerview.widget.RecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat

class NewsListAdapterKt (val context: Context, val listener: NewsListListener) : androidx.recyclerview.widget.RecyclerView.Adapter<RevenueViewHolder>() {

    private var newsList:List<News>? = null

    fun setNewsList(newsList: List<News>) {
        this.newsList = newsList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return newsList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevenueViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false)
        return RevenueViewHolder(view)
    }

    override fun onBindViewHolder(holder: RevenueViewHolder, position: Int) {
        // Binding is only requested for positions below getItemCount, which is zero while the list
        // is null.
        val newsList = newsList!!
        val news = newsList[position]
        holder.txtHeader.text = news.stock
        holder.txtHeader.append(" : ")

        holder.txtTitle.text = news.headLine

        // Input is an eight-digit year, month and day. Output is the day, short month name
        // (default locale) and year, then a space and news.time. On ParseException, txtDate is not
        // set in this call.
        val inputDateFormat = SimpleDateFormat("yyyyMMdd")
        try {
            val date = inputDateFormat.parse(news.date)
            val outputDateFormat = SimpleDateFormat("dd MMM yyyy")
            holder.txtDate.text = outputDateFormat.format(date) + " " + news.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        holder.layout.setOnClickListener {
            // The position is read at tap time, so later moves are followed; taps that report
            // NO_POSITION are ignored.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onSelectedNews(adapterPosition)
            }
        }

    }

    interface NewsListListener {
        fun onSelectedNews(position: Int)
    }
}
