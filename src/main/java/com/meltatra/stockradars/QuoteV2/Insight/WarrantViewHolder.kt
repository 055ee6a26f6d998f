/*
 * Keeps a warrant row's views: two text views that WarrantsAdapterKt fills with the same symbol,
 * and the layout that takes the row's click.
 */
package com.meltatra.stockradars.QuoteV2.Insight

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.TypefaceTextView

class WarrantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtName = view.findViewById<TypefaceTextView>(R.id.symbol)

    val iconWarrant = view.findViewById<TypefaceTextView>(R.id.iconWarrant)
    val layout_warrant = view.findViewById<LinearLayout>(R.id.layout_warrant)

}
