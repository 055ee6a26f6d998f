/*
 * Holds the views of one warrant row, looked up once when the row is inflated so that binding does
 * not search the layout again. Each lookup is asserted non-null, so a layout missing any of these
 * ids fails when the holder is created.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDerivativeWarrant

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView

class DWViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val txtName: BlinkTextView = view.findViewById<BlinkTextView>(R.id.symbol)!!
    val txtBroker: BlinkTextView = view.findViewById<BlinkTextView>(R.id.txtBroker)!!
    val txtExercisePrice: BlinkTextView = view.findViewById<BlinkTextView>(R.id.exercise_txt)!!
    val txtToLastTrade: BlinkTextView = view.findViewById<BlinkTextView>(R.id.to_last_trade_txt)!!
    val iconWarrant: ImageView = view.findViewById<ImageView>(R.id.iconWarrant)!!
    val dwLayout: LinearLayout = view.findViewById<LinearLayout>(R.id.dw_layout)!!
}
