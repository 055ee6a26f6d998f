/*
 * Looks up the date, close, change, volume and volume-ratio views once per inflated row, so the
 * adapter's binding can reuse them without searching again.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByDate

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView_V2

class VolByDateViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val date: AppCompatTextView = view.findViewById(R.id.tvDate)
    val close: AppCompatTextView = view.findViewById(R.id.tvClose)
    val change: BlinkTextView_V2 = view.findViewById(R.id.tvChg)
    val vol: AppCompatTextView = view.findViewById(R.id.tvVolume)
    val volChange: BlinkTextView_V2 = view.findViewById(R.id.tvVolChg)
}
