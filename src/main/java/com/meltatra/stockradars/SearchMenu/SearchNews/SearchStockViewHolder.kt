/*
 * Holds the views of one news row, looked up by id once when the holder is created so rebinding
 * reuses them; it is a separate class from the inbox holder of the same name and needs the news
 * layout's ids.
 */
package com.meltatra.stockradars.SearchMenu.SearchNews

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R

class SearchStockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout : LinearLayout = view.findViewById(R.id.search_news_layout)
    val txtTitle : TextView = view.findViewById(R.id.search_news_title)
    val txtSubTitle : TextView = view.findViewById(R.id.search_news_subtitle)
    val txtDesc : TextView = view.findViewById(R.id.search_news_desc)
    val imgQuote : AppCompatImageView = view.findViewById(R.id.search_news_icon)
}
