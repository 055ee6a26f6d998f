/*
 * Holds the views of one inbox row, looked up by id once when the holder is created so each rebind
 * reuses them; every id must exist in the inflated inbox item layout.
 */
package com.meltatra.stockradars.SearchMenu.SearchInbox

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R

class SearchStockViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val layout : LinearLayout = view.findViewById(R.id.search_inbox_layout)
    val txtTitle : TextView = view.findViewById(R.id.search_inbox_title)
    val txtSubTitle : TextView = view.findViewById(R.id.search_inbox_subtitle)
    val txtDesc : TextView = view.findViewById(R.id.search_inbox_desc)
    val imgQuote : AppCompatImageView = view.findViewById(R.id.search_inbox_icon)
}
