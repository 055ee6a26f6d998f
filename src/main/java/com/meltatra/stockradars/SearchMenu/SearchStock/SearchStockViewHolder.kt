/*
 * Holds the stock search row's views, found once for each inflated row so SearchStockAdapterKt can
 * fill them on each bind. Every id must exist in view_search_quote_item. It shares its name with
 * the radar holder but sits in its own package and adds a favourite icon view.
 */
package com.meltatra.stockradars.SearchMenu.SearchStock

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R

class SearchStockViewHolder(view:View) : RecyclerView.ViewHolder(view) {
    val layout:LinearLayout             = view.findViewById(R.id.search_quote_layout)
    val txtTitle: TextView              = view.findViewById(R.id.search_quote_title)
    val txtSubTitle: TextView           = view.findViewById(R.id.search_quote_subtitle)
    val txtDesc: TextView               = view.findViewById(R.id.search_quote_desc)
    val imgQuote: AppCompatImageView    = view.findViewById(R.id.search_quote_icon)
    val imgFav: AppCompatImageView      = view.findViewById(R.id.search_quote_fav)
}
