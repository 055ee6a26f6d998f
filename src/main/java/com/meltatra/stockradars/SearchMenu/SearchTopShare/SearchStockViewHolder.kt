/*
 * Holds one search result row's views, looked up once from the inflated row, so
 * SearchTopShareAdapterKt can fill the name, subtitle, description and round photo and can attach
 * a click listener to the root layout.
 */
package com.meltatra.stockradars.SearchMenu.SearchTopShare

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R

import de.hdodenhof.circleimageview.CircleImageView

class SearchStockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: LinearLayout = view.findViewById(R.id.search_holder_layout)
    val txtTitle: TextView = view.findViewById(R.id.search_holder_title)
    val txtSubTitle: TextView = view.findViewById(R.id.search_holder_subtitle)
    val txtDesc: TextView = view.findViewById(R.id.search_holder_desc)
    val imgQuote: CircleImageView = view.findViewById(R.id.search_holder_icon)
}
