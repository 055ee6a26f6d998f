/*
 * Looks up the views of one shareholder_in_out_item row once, so InOutActivityAdapterKt fills them
 * on each bind without searching again.
 */
package com.meltatra.stockradars.TopShareholders.Profile

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView

class InOutViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val in_out_layout = view.findViewById<LinearLayout>(R.id.in_out_layout)
    val txtMethod = view.findViewById<TextView>(R.id.txtMethod)
    /**
     * Bound to the R.id.txtSymbol view; the adapter writes the symbol here.
     */
    val txtName = view.findViewById<BlinkTextView>(R.id.txtSymbol)
    val txtDate = view.findViewById<BlinkTextView>(R.id.txtDate)
    val imgView = view.findViewById<ImageView>(R.id.imgView)
}
