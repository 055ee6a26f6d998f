/*
 * Looks up the four views of a news_item row once per inflated row, so binding never repeats
 * findViewById.
 */
package com.meltatra.stockradars.ResearchAndNews.KE.news

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.meltatra.stockradars.R

class RevenueViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    val txtHeader: TextView = view.findViewById(R.id.txtHeader)
    val txtDate: TextView = view.findViewById(R.id.txtDate)
    val txtTitle: TextView = view.findViewById(R.id.txtTitle)
    val layout: RelativeLayout = view.findViewById(R.id.rl_main)

}
