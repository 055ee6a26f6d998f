/*
 * Holds the views for one row of a two-sided table: a gainer column and a loser column, each with
 * a symbol label, a percent label and a bar layout. MostGainLossAdapterKt fills these for each
 * position.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView

class GainLoseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvGainerStock: BlinkTextView = view.findViewById(R.id.topgainlose_gain_stock) as BlinkTextView
    val tvGainerPercent: BlinkTextView = view.findViewById(R.id.topgainlose_gain_percent) as BlinkTextView
    val tvLoserStock: BlinkTextView = view.findViewById(R.id.topgainlose_lose_stock) as BlinkTextView
    val tvLoserPercent: BlinkTextView = view.findViewById(R.id.topgainlose_lose_percent) as BlinkTextView
    /**
     * The bar layouts get their width from the layout weight that is set when a row is bound, not
     * here.
     */
    val layoutGainer: LinearLayout = view.findViewById(R.id.topgainlose_gain_graph) as LinearLayout
    val layoutLoser: LinearLayout = view.findViewById(R.id.topgainlose_lose_graph) as LinearLayout
}
