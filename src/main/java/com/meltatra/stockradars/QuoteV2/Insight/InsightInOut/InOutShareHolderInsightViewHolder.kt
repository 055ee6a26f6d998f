/*
 * Holds the views of one in/out shareholder row so the adapter can fill them without searching the
 * layout again.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightInOut

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView

class InOutShareHolderInsightViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    val txtMethod = view.findViewById<TextView>(R.id.txtMethod)
    /**
     * The name text goes into the view whose id is txtSymbol.
     */
    val txtName = view.findViewById<BlinkTextView>(R.id.txtSymbol)
    val txtDate = view.findViewById<BlinkTextView>(R.id.txtDate)
    val imgView = view.findViewById<ImageView>(R.id.imgView)
    val in_out_layout = view.findViewById<LinearLayout>(R.id.in_out_layout)
}
