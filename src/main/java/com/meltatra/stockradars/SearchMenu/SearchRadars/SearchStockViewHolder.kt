/*
 * Holds the radar search row's views, found once for each inflated row so SearchRadarsAdapterKt
 * can fill them on every bind without new lookups. Every id must exist in view_search_radars_item,
 * the layout that adapter inflates.
 */
package com.meltatra.stockradars.SearchMenu.SearchRadars

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R

class SearchStockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout:LinearLayout            = view.findViewById(R.id.search_radars_layout)
    val txtTitle: TextView           = view.findViewById(R.id.search_radars_title)
    val txtSubTitle: TextView             = view.findViewById(R.id.search_radars_subtitle)
    val txtDesc: TextView             = view.findViewById(R.id.search_radars_desc)
    val imgQuote: AppCompatImageView  = view.findViewById(R.id.search_radars_icon)

}
