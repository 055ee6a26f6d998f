/*
 * Holds the views of one revenue row, looked up once by id so binding can set the product name,
 * the percent text and the ValueBar fill without repeated lookups.
 */
package com.meltatra.stockradars.QuoteV2.Insight.RevenueSharing

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.philjay.valuebar.ValueBar
import com.meltatra.stockradars.R

class RevenueViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    val txtProduct = view.findViewById(R.id.txtProduct) as TextView
    val txtPercent = view.findViewById(R.id.txtPercent) as TextView
    val revenueFill = view.findViewById(R.id.revenueFill) as ValueBar
    val revenueBar = view.findViewById(R.id.revenueBar) as LinearLayout
}
