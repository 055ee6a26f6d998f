/*
 * Looks up the row views of one ticker history item once, when the holder is created, so that
 * binding does not search the layout again. Each cast requires the matching id in the layout to
 * exist with that view type.
 */
package com.meltatra.stockradars.Quote.QuoteTickerHistory

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView

class TickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: LinearLayout = view.findViewById(R.id.layout) as LinearLayout
    val time: BlinkTextView = view.findViewById(R.id.time) as BlinkTextView
    val side: BlinkTextView = view.findViewById(R.id.side) as BlinkTextView
    val price: BlinkTextView = view.findViewById(R.id.price) as BlinkTextView
    val vol: BlinkTextView = view.findViewById(R.id.vol) as BlinkTextView
    val chg: BlinkTextView = view.findViewById(R.id.chg) as BlinkTextView
}
