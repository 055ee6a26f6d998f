/*
 * Holds the row's BlinkTextView, found once by id so that MutualFundAdapterKt can set the fund
 * code when binding.
 */
package com.meltatra.stockradars.QuoteV2.Insight

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView

class MutualFundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtName = view.findViewById<BlinkTextView>(R.id.fundCode)

}
